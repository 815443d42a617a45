/*
 * Shows a pull-to-refresh list of new orders fetched from the server and lets the user grab one.
 * Each pull calls getNewOrder, and the HTTP manager reports back through onSuccessful or
 * onNetError with a token that tells a list load from a grab request. A list load replaces the
 * shared data list, which the inner adapter reads to build each row. A row's grab button first
 * checks the app-wide status and, if it is free, sends a grab request for that row's order. A
 * successful grab sets the status to STATUS_CALL, saves the order id to preferences and finishes
 * with RESULT_OK for the caller.
 */
package com.ixvirex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.GApp;
import com.ixvirex.Global;
import com.ixvirex.MainActivity;
import com.ixvirex.base.BaseActivity;
import com.ixvirex.data.pref.UserPrefManager;
import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.entry.KdOrderInfo;
import com.ixvirex.network.http.packet.NewOrderParser;
import com.ixvirex.ui.pulltorefresh.IPullToRefresh;
import com.ixvirex.ui.pulltorefresh.PullToRefreshListView;
import com.ixvirex.utils.TimeUtil;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.StringUtil;
import com.fentetra.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valterel.ixvirex.R;

import java.util.ArrayList;

/**
 * 新订单提醒
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener,
		UICallBack {
	PullToRefreshListView plv;
	OrderAdapter adapter;
	KdOrderInfo order;
	KDUserInfo user = null;
	private static final String key = "item_id";
	/**
	 * Starts as the intent extra under key, or 0 when absent. It is overwritten with the tapped
	 * order's id just before a grab request, and that value is what gets saved once the grab
	 * succeeds.
	 */
	private long item_id = 0;
	/**
	 * Shared with OrderAdapter, which reads it on every getCount and getView. Each successful list
	 * load clears it and refills it in full.
	 */
	ArrayList<KdOrderInfo> data = new ArrayList<KdOrderInfo>();

	String daysStr = "";
	String timeStr = "";
	int len = 0;

	/**
	 * Request tokens are passed to the HTTP manager and handed back in the callbacks, so
	 * onSuccessful can tell which request finished.
	 */
	private static int TOKEN_GETLIST = 564;

	private static final int TOKEN_ORDER_CALL = 562;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();
	}

	private void initView() {
		item_id = getIntent().getLongExtra(key, 0);
		// getNewOrder and the grab click both read user.uid, so a missing user info object throws
		// there.
		user = GApp.getInstance().getUserInfo();
		findViewById(R.id.include_backBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_tv)).setText("新单提醒");
		((TextView) findViewById(R.id.include_more_tv)).setText("");
		plv = (PullToRefreshListView) findViewById(R.id.orderlv);
		adapter = new OrderAdapter();
		plv.setAdapter(adapter);
		plv.setOnRefreshListener(new IPullToRefresh.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getNewOrder();
			}

			// Left empty, so there is no paging: each pull reloads the whole list.
			@Override
			public void onLoadMore() {
			}
		});
		// Puts the list into its refreshing state when the screen opens. Loading itself runs
		// through the onRefresh listener above.
		plv.startRefreshing();
	}

	private void getNewOrder() {
		GApp.getInstance().getHttpManager()
				.getNewOrderList(this, user.uid, TOKEN_GETLIST);
	}

	/**
	 * Adds no item_id extra, so item_id starts at 0 when the screen is opened this way.
	 */
	public static void startOrderActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, OrderActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_backBtn:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		}
	}

	@Override
	public void onNetError(int errorNo, String message, int currentLen, int token) {
		dismissDialog();
		// Stops the spinner on every outcome. Without this, a failed load would leave the list
		// stuck refreshing.
		if (plv != null)
			plv.stopRefresh();
		ToastUtil.showShort("网络故障！");
	}

	@Override
	public void onSuccessful(ResultData resultData, int extra, int token) {
		dismissDialog();
		if (plv != null)
			plv.stopRefresh();
		if (TOKEN_GETLIST == token) {
			if (resultData != null) {
				if (resultData.isSuccess()) {
					NewOrderParser parser = (NewOrderParser) resultData
							.inflater();
					parser.parser(resultData.getDataStr());
					ArrayList<KdOrderInfo> list = parser.orders;
					// The list is cleared before the result is checked. An empty or null result
					// therefore hides the list view instead of redrawing it.
					data.clear();
					if (list != null && list.size() > 0) {
						data.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						plv.setVisibility(View.GONE);
					}
				} else
					ToastUtil.showShort(resultData.messageDes);
			}
		} else if (token == TOKEN_ORDER_CALL) {
			if (null != resultData && resultData.isSuccess()) {
				// With STATUS_CALL set, the grab button on every row refuses further grabs.
				GApp.getInstance().isfree = MainActivity.STATUS_CALL;
				// Saves item_id, which the click handler set just before the request.
				UserPrefManager.setPrefLong(Global.PREFERENCES_ORDER_ID, item_id);
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Uses the row position as the item id. Row click handlers look up data.get(position) when
	 * clicked, not when the row was bound.
	 */
	public class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			OrderTemp t = null;
			// Reuses the view holder stored in the tag of a recycled row. Only rows without a tag
			// are inflated fresh.
			if (null != convertView && convertView.getTag() != null) {
				t = (OrderTemp) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(OrderActivity.this).inflate(
						R.layout.item_new_order, null);
				t = new OrderTemp();
				t.doTv = (TextView) convertView.findViewById(R.id.item_do);
				t.userNameTv = (TextView) convertView
						.findViewById(R.id.item_driver_name);
				t.orderAddrTv = (TextView) convertView
						.findViewById(R.id.item_order_addr);
				t.picIv = (ImageView) convertView
						.findViewById(R.id.item_order_pic);
				t.picTag = (TextView) convertView.findViewById(R.id.tv_pic_tag);
				t.orderSelectTv = (TextView) convertView
						.findViewById(R.id.item_order_select);
				t.playTv = (TextView) convertView.findViewById(R.id.item_play);
				t.orderDateTv = (TextView) convertView
						.findViewById(R.id.item_order_date);
				convertView.setTag(t);
			}
			KdOrderInfo info = data.get(position);
			String audio = info.audioUrl;
			// A missing or empty audio URL shows the stop icon. The play handler also skips
			// playback for such rows.
			if (null == audio || "".equals(audio)) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_audio_stop);
				t.playTv.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_audio_play);
				t.playTv.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			}
			t.playTv.setText("" + TimeUtil.getTimeStr(data.get(position).audioLen));
			t.playTv.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String aurl = data.get(position).getAudio();
					if (!StringUtil.isEmptyString(data.get(position).audioUrl)) {
						CallOption.instance().startPlay(aurl);
					}

				}
			});
			t.doTv.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String itemId = String.valueOf(data.get(position).orderId);
					// Grabbing is blocked while an order is in progress (STATUS_DOING) or while a
					// grab is waiting (STATUS_CALL). Only other status values send the request.
					if (GApp.getInstance().isfree == MainActivity.STATUS_DOING) {
						ToastUtil.showShort("您还有未完成的订单！");
					}else if(GApp.getInstance().isfree==MainActivity.STATUS_CALL){
						ToastUtil.showShort("您暂时处于等待状态，暂不能抢单！");
					}	else {
						if (!StringUtil.isEmptyString(itemId)) {
							showProgressDialog("抢单中...");
							// Set before the request so that onSuccessful can save the id of the
							// order that was tapped.
							item_id = data.get(position).orderId;
							GApp.getInstance()
									.getHttpManager()
									.grabOrder(OrderActivity.this, user.uid, itemId,
											TOKEN_ORDER_CALL);
						}
					}
				}
			});
			t.orderSelectTv.setText("选择类别：" + info.cardType);
			// Only the text after the label is coloured. Here the label "交易时间" is 4 characters
			// long, so the span starts at index 4 and covers the colon too. For the nickname row
			// the colon is part of the label and stays uncoloured.
			t.orderDateTv.setText(getTextColorSp("交易时间：" + info.orderDate, "交易时间"));
			t.orderAddrTv.setText(getTextColorSp("交易地点：" + info.orderAddr, "交易地点"));
			KDUserInfo uInfo = info.user;
			if (null != uInfo) {
				String dn = "用户昵称：" + uInfo.uname;
				t.userNameTv.setText(getTextColorSp(dn, "用户昵称："));
			} else {
				t.userNameTv.setText("");
			}
			// 卡图片
			if (null == info.picUrl || "".equals(info.picUrl)) {
				// With no picture, the tag reads "none" and the image is hidden. The click handler
				// below repeats the same check, so a hidden image never opens the viewer.
				t.picTag.setText(getTextColorSp("图片：无", "图片："));
				t.picIv.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance()
						.displayImage(info.getImage(), t.picIv);
				t.picTag.setText("图片：");
				t.picIv.setVisibility(View.VISIBLE);
			}
			t.picIv.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != data.get(position).picUrl
							&& !"".equals(data.get(position).picUrl)) {
						ShowPicActivity.showUrlPic(OrderActivity.this,
								data.get(position).getImage());
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * View holder kept in each row's tag, so getView can rebind a recycled row without calling
	 * findViewById again.
	 */
	public class OrderTemp {
		TextView userNameTv;
		TextView orderAddrTv;
		TextView orderSelectTv;
		TextView playTv;
		TextView doTv;
		TextView orderDateTv;
		ImageView picIv;
		TextView picTag;
	}

	/**
	 * Splits a "-" separated value that must have exactly three parts and returns part 1, 2 or 3
	 * as an int. For example, "7-8-9" with index 2 returns 8. Any other index, a null or empty
	 * value, or a different part count returns -1. A part that is not numeric throws
	 * NumberFormatException.
	 */
	private int getYearDate(String time, int index) {

		if (time != null && !"".equals(time)) {
			String[] temp = time.split("-");
			if (temp != null && temp.length == 3) {
				if (index == 1) {
					return Integer.valueOf(temp[0]);
				} else if (index == 2) {
					return Integer.valueOf(temp[1]);
				} else if (index == 3) {
					return Integer.valueOf(temp[2]);
				}
			}
		}
		return -1;
	}

	/**
	 * Splits on ":" and needs at least two parts. Index 1 or 2 returns that part, so "10:30:15"
	 * with index 2 returns 30. Any other case returns -1.
	 */
	private int getTime(String time, int index) {

		if (time != null && !"".equals(time)) {
			String[] temp = time.split(":");
			if (temp != null && temp.length >= 2) {
				if (index == 1) {
					return Integer.valueOf(temp[0]);
				} else if (index == 2) {
					return Integer.valueOf(temp[1]);
				}
			}
		}
		return -1;
	}

	/**
	 * Colours the text from preStr.length() to the end with color_666666, leaving the prefix in
	 * its default colour. preStr must not be longer than src, or setSpan rejects the range.
	 */
	private SpannableString getTextColorSp(String src, String preStr) {
		SpannableString sp = new SpannableString(src);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				getResources().getColor(R.color.color_666666));
		sp.setSpan(foregroundColorSpan, preStr.length(), sp.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
}
