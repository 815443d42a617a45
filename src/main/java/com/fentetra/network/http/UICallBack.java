/*
 * Screen-side result contract: success carries a parsed ResultData and failure carries a code and
 * message, each tagged with a token.
 */
package com.fentetra.network.http;

import com.fentetra.network.http.packet.ResultData;

/**
 * 界面回调：请求结果或错误，在主线程调用
 */
public interface UICallBack {
	public void onSuccessful(ResultData result, int extra, int token);

	public void onNetError(int errorCode, String errorString, int currentLen, int token);
}
