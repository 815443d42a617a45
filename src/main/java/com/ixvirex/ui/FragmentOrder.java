/*
 * Shows one tab of the logged-in user's order history in a pull-to-refresh list. Each refresh
 * calls getHttpOrderBy. With no stored user it opens LoginActivity instead, and a RESULT_OK from
 * there starts the refresh again. Otherwise it requests getHisOrder with type 1 for tab 0 and type
 * 2 for any other tab, using token 11. onSuccessful and onNetError stop the list indicators and
 * close the progress dialog. They then either replace orderInfos and notify OrderAdapter, or show
 * the no-data view. OrderAdapter binds each KdOrderInfo into a recycled row through the OrderTemp
 * holder, colouring the value part of each label.
 */
package com.ixvirex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.GApp;
import com.ixvirex.base.BaseFragment;
import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.entry.KdOrderInfo;
import com.ixvirex.network.http.packet.OrderRecordParser;
import com.ixvirex.ui.pulltorefresh.IPullToRefresh;
import com.ixvirex.ui.pulltorefresh.PullToRefreshListView;
import com.ixvirex.utils.ToastUtil;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valterel.ixvirex.R;

import java.util.ArrayList;

public class FragmentOrder extends BaseFragment implements UICallBack{

	/**
	 * Read from the arguments bundle in onCreateView, so the fragment must be created with
	 * arguments; a missing "tab" key reads as 0.
	 */
	private int tabInt = 0 ;
	private View noDataView ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vs = inflater.inflate(R.layout.activity_order_fragment, container, false) ;
		tabInt = getArguments().getInt("tab") ;
		init(vs) ;
		return vs;
	}

	private void getHttpOrderBy(){
		KDUserInfo u = GApp.getInstance().getUserInfo() ;
		if(u == null){
			// Asked from this fragment, so the result comes back to onActivityResult below.
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 11);
		}else{
			// Hides the no-data view before each request, so an earlier empty result does not stay
			// on screen while the new request runs.
			showData(true) ;
			if(prodialog != null){
				prodialog.show();
			}
			// Both tabs use token 11, the only token onSuccessful handles.
			if(tabInt ==0){
				GApp.getInstance().getHttpManager().getHisOrder(this, u.uid, u.utoken,1, 11);
			}else{
				GApp.getInstance().getHttpManager().getHisOrder(this, u.uid, u.utoken, 2, 11);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The refresh that ran into the missing user is stopped in every case. Only a successful
		// login starts a new one, which calls getHttpOrderBy again now that a user is stored.
		lv.stopRefresh();
		if(requestCode == 11 && resultCode == Activity.RESULT_OK){
			lv.startRefreshing();
		}
	}

	ProgressDialog prodialog = null;
	private PullToRefreshListView lv = null;
	OrderAdapter adapter = null ;
	private ArrayList<KdOrderInfo> orderInfos = new ArrayList<KdOrderInfo>();
	private void init(View v) {
		lv = (PullToRefreshListView) v.findViewById(R.id.fragment_list);
		prodialog = new ProgressDialog(getActivity());
		prodialog.setMessage("正在请求中...");
		noDataView = v.findViewById(R.id.view_nodata);
		adapter = new OrderAdapter();
		lv.setAdapter(adapter);
		lv.setOnRefreshListener(new IPullToRefresh.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getHttpOrderBy();
			}

			@Override
			public void onLoadMore() {
			}
		});
		// Puts the list into its refreshing state once the adapter and listener are set, so the
		// fragment begins in the loading state.
		lv.startRefreshing();
	}

	public class OrderAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return orderInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return orderInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			OrderTemp temp = null ;
			// A recycled row without a tag gets a fresh layout and holder. Otherwise the holder
			// stored in the tag saves the findViewById lookups.
			if(convertView == null || convertView.getTag() == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_myorder, null);
				temp = new OrderTemp();
				temp.cmtTv = (TextView)(convertView.findViewById(R.id.item_comment));
				temp.driverNameTv = (TextView)(convertView.findViewById(R.id.item_driver_name));
				temp.finishTv = (TextView)(convertView.findViewById(R.id.item_finish_date));
				temp.driverMobileTv = (TextView)(convertView.findViewById(R.id.item_driver_mobile));
				temp.orderDateTv = (TextView)(convertView.findViewById(R.id.item_order_date));
				temp.orderAddrTv = (TextView)(convertView.findViewById(R.id.item_order_addr));
				temp.orderStatusTv = (TextView)(convertView.findViewById(R.id.item_driver_status));
				temp.picIv = (ImageView)(convertView.findViewById(R.id.item_order_pic)) ;
				temp.picTag = (TextView)(convertView.findViewById(R.id.tv_pic_tag)) ;
				temp.orderSelectTv = (TextView)(convertView.findViewById(R.id.item_order_select));
				convertView.setTag(temp);
			}else{
				temp = (OrderTemp)convertView.getTag();
			}
			KdOrderInfo orderInfo = orderInfos.get(position);
			// cmtId 1, 2 and 3 choose the rating text; any other value keeps the default, which is
			// the same text as case 1.
			String commentStr = "好评" ;
			switch(orderInfo.cmtId){
			case 1 : commentStr = "好评";break;
			case 2 : commentStr = "中评";break;
			case 3 : commentStr = "差评";break;
			default:break;
			}
			temp.orderSelectTv.setText("选择类别："+orderInfo.cardType);
			String cmtStr = "用户评价："+commentStr;
			SpannableString cmtSp = new SpannableString(cmtStr) ;
			// The span starts after the 5-character prefix, so only the rating word after it takes
			// the main colour.
			cmtSp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main)), "用户评价：".length(), cmtStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			temp.cmtTv.setText(cmtSp);
			temp.finishTv.setText(orderInfo.finishDate);
			temp.orderDateTv.setText(getTextColorSp("交易时间："+orderInfo.orderDate, "交易时间"));
			temp.orderAddrTv.setText(getTextColorSp("交易地点："+orderInfo.orderAddr, "交易地点"));
			KDUserInfo uInfo = orderInfo.user ;
			if(uInfo != null){
				String nameStr = "用户昵称："+uInfo.uname ;
				temp.driverNameTv.setText(getTextColorSp(nameStr, "用户昵称："));
				temp.driverMobileTv.setText(getTextColorSp("手机号码："+uInfo.mobile, "手机号码："));
			}
			// A status of 0 shows as in progress; every other value shows as completed.
			temp.orderStatusTv.setText(getTextColorSp("状态："+(orderInfo.status == 0?"进行中":"已完成"), "状态："));
			// The image is loaded and shown only when picUrl is non-empty. Otherwise the view is
			// hidden and the label reads as having no picture.
			if(orderInfo.picUrl != null && !"".equals(orderInfo.picUrl)){
				ImageLoader.getInstance().displayImage(orderInfo.getImage(), temp.picIv) ;
				temp.picTag.setText("图片：");
				temp.picIv.setVisibility(View.VISIBLE);
			}else{
				temp.picTag.setText(getTextColorSp("图片：无", "图片："));
				temp.picIv.setVisibility(View.GONE);
			}
			// The listener is set again on every bind, and it reads orderInfos when clicked, so a
			// recycled row opens the image of the position it currently shows.
			temp.picIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					ShowPicActivity.showUrlPic(getActivity(), orderInfos.get(position).getImage());
				}
			});
			return convertView;
		}
	}

	/**
	 * Both branches leave the list visible; the flag only decides whether the no-data view is
	 * shown over it.
	 */
	private void showData(boolean show){
		if(show){
			if(lv != null){
				lv.setVisibility(View.VISIBLE);
			}
			if(noDataView != null){
				noDataView.setVisibility(View.GONE);
			}
		}else{
			if(lv != null){
				lv.setVisibility(View.VISIBLE);
			}
			if(noDataView != null){
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Colours from pre.length() to the end. For "状态：" (3 characters) that is the text after the
	 * colon. For "交易时间" (4 characters, no colon) the colouring starts at the colon itself.
	 */
	private SpannableString getTextColorSp(String content, String pre){
		SpannableString dnSp = new SpannableString(content) ;
		dnSp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), pre.length(), dnSp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return dnSp ;
	}


	/**
	 * View holder kept in each row's tag by getView.
	 */
	public class OrderTemp{
		TextView finishTv  ;
		TextView cmtTv   ;
		TextView driverNameTv  ;
		TextView driverMobileTv  ;
		TextView driverIdsTv  ;
		TextView orderDateTv  ;
		TextView orderAddrTv   ;
		TextView orderStatusTv   ;
		TextView driverType   ;
		ImageView picIv ;
		TextView picTag ;
		TextView orderSelectTv ;
	}

	@Override
	public void onNetError(int errorCode, String error, int currentLen, int token) {
		if(lv != null){
			lv.stopRefresh();
			lv.stopLoadMore();
		}
		if(prodialog != null){
			prodialog.dismiss();
		}
		showData(false);
		ToastUtil.showShort("网络故障");
	}

	@Override
	public void onSuccessful(ResultData result, int extra, int token) {
		if(lv != null){
			lv.stopRefresh();
			lv.stopLoadMore();
		}
		if(prodialog != null){
			prodialog.dismiss();
		}
		// Only token 11 is handled; replies with any other token just stop the indicators and the
		// dialog.
		switch(token){
		case 11 :
			if(result != null){
				if(result.isSuccess()){
					// The cast relies on result.inflater() returning an OrderRecordParser for the
					// order-history request.
					OrderRecordParser parser = (OrderRecordParser)result.inflater() ;
					parser.parser(result.getDataStr()) ;
					ArrayList<KdOrderInfo> orders = parser.orders ;
					// A non-null list, even an empty one, replaces the whole data set. On failure
					// orderInfos is left unchanged and the no-data view is shown over it.
					if(orders != null ){
						orderInfos.clear();
						orderInfos.addAll(orders) ;
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil.showShort("暂无订单记录！");
						showData(false) ;
					}
				}else{
					ToastUtil.showShort("暂无订单记录！");
					showData(false);
				}
			}else{
				ToastUtil.showShort("暂无订单记录！");
				showData(false);
			}
			break ;
		default: break;
		}
	}

}
