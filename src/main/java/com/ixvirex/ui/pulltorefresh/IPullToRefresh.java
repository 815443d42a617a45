/*
 * Declares the controls a pull-to-refresh view offers: enabling pull-down refresh and pull-up
 * loading, starting a refresh, setting header and footer tip texts, and stopping each action.
 * OnRefreshListener receives the two triggers.
 */
package com.ixvirex.ui.pulltorefresh;

public interface IPullToRefresh {
    void setPullRefreshEnable(boolean pullRefreshEnable);
    void setPullLoadEnable(boolean pullLoadEnable);
    void startRefreshing();
    void startRefreshingAndScrollBack();
    void setHeaderTipLabel(String normalTip, String loadingTip);
    void setFooterTipLabel(String normalTip, String loadingTip);
    void stopRefresh();
    void stopLoadMore();
    interface OnRefreshListener {
        void onRefresh();
        void onLoadMore();
    }
}
