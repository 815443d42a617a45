/*
 * Loads a single order from the server by id and shows its time, place, customer nickname and
 * mobile, status, type, optional picture and audio length. initView reads the logged-in user and
 * the order id from the intent, and starts the request before binding views. The reply arrives
 * through the UICallBack methods: a parsed order fills the views through initData, and a missing
 * order closes the screen. Taps dial the customer, open the picture full screen, or play the
 * audio.
 */
package com.ixvirex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.GApp;
import com.ixvirex.base.BaseActivity;
import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.entry.KdOrderInfo;
import com.ixvirex.network.http.packet.SigleOrderParser;
import com.ixvirex.utils.TimeUtil;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.StringUtil;
import com.fentetra.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valterel.ixvirex.R;

public class MyOrderListActivity extends BaseActivity implements
		View.OnClickListener, UICallBack {
	KDUserInfo user;
	TextView ordDateTv, ordPlaceTv, unameTv, mobileTv, statusTv, typeTv,
			audioTv, driveNoTv;
	/**
	 * Intent extra key for the order id, written by startActivity and read in initView.
	 */
	private static String KEY_ORDERING = "itemid";
	String mobile = "";
	ImageView picIv;
	String picUrl, audioUrl;
	/**
	 * Sent with the request and checked in onSuccessful, so only this request's reply is handled.
	 */
	private static int TOKEN_GET_ORDERING = 561;
	private long itemId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initView();
	}

	private void initView() {
		user = GApp.getInstance().getUserInfo();
		// A missing extra yields id 0, which is still sent to the server.
		itemId = getIntent().getLongExtra(KEY_ORDERING, 0);
		httpGetOrdering();
		// init title tv
		findViewById(R.id.include_backBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_tv)).setText("交易进行中");
		((TextView) findViewById(R.id.include_more_tv)).setText("");
		ordDateTv = (TextView) findViewById(R.id.tv_ord_date);
		ordPlaceTv = (TextView) findViewById(R.id.tv_ord_place);
		unameTv = (TextView) findViewById(R.id.tv_ord_uname);
		mobileTv = (TextView) findViewById(R.id.tv_ord_mobile);
		mobileTv.setOnClickListener(this);
		statusTv = (TextView) findViewById(R.id.tv_ord_status);
		typeTv = (TextView) findViewById(R.id.tv_car_type);
		picIv = (ImageView) findViewById(R.id.tv_ord_pic);
		picIv.setOnClickListener(this);
		audioTv = (TextView) findViewById(R.id.item_play);
		audioTv.setOnClickListener(this);
	}

	String mmpic = "";
	int len = 0;

	/**
	 * Shows the root view only once an order has arrived, and replaces itemId with the server's
	 * order id. The status line always reads the fixed unfinished text.
	 */
	private void initData(final KdOrderInfo kd) {
		itemId = kd.orderId;
		findViewById(R.id.rootv).setVisibility(View.VISIBLE);
		ordDateTv.setText(getTextColorSp(
				"交易时间：" + kd.orderDate, "交易时间："));
		// place:
		ordPlaceTv.setText(getTextColorSp("交易地点："
				+ kd.orderAddr, "交易地点："));
		// user
		unameTv.setText(getTextColorSp("客户昵称："
				+ kd.user.nikeName, "客户昵称："));
		// mobile
		mobile = kd.user.mobile;
		mobileTv.setText(getTextColorSp("手机号码：" + mobile,
				"手机号码："));
		// status
		statusTv.setText(getTextColorSp("状态：" + "未完成",
				"状态："));
		// 类型
		typeTv.setText(getTextColorSp("选择类别：" + kd.cardType,
				"选择类别："));
		picUrl = kd.picUrl;
		audioUrl = kd.getAudio();
		// 语音

		Drawable left;
		// The icon depends on the raw kd.audioUrl, while playback in onClick uses the
		// kd.getAudio() value kept in the audioUrl field.
		if (kd.audioUrl == null || "".equals(kd.audioUrl)) {
			left = this.getResources().getDrawable(R.drawable.icon_audio_stop);
			audioTv.setCompoundDrawablesWithIntrinsicBounds(left, null, null,
					null);
			// 显示禁用状态
		} else {
			left = this.getResources().getDrawable(R.drawable.icon_audio_play);
			audioTv.setCompoundDrawablesWithIntrinsicBounds(left, null, null,
					null);
		}

		audioTv.setText("" + TimeUtil.getTimeStr(kd.audioLen));
		// 图片
		if (picUrl == null || "".equals(picUrl)) {
			((TextView) findViewById(R.id.tv_ord_pic_tag)).setText("图片：无");
			picIv.setVisibility(View.GONE);
		} else {
			// The view loads kd.getImage(), and mmpic keeps that same value for the full-screen
			// view. Emptiness is still judged by picUrl.
			ImageLoader.getInstance().displayImage(kd.getImage(), picIv);
			picIv.setVisibility(View.VISIBLE);
			mmpic = kd.getImage();
		}
	}

	/**
	 * Greys the text from the end of the prefix to the end of the content, so the label keeps its
	 * default colour. For example, a 5-character prefix in 12 characters greys characters 5 to 11.
	 */
	private SpannableString getTextColorSp(String content, String pre) {
		SpannableString dnSp = new SpannableString(content);
		dnSp.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.color_999999)), pre.length(), dnSp.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return dnSp;
	}

	public static void startActivity(Activity activity, long itemid) {
		Intent it = new Intent(activity, MyOrderListActivity.class);
		it.putExtra(KEY_ORDERING, itemid);
		activity.startActivity(it);
	}

	private void httpGetOrdering() {
		showProgressDialog("正在加载订单...");
		GApp.getInstance().getHttpManager()
				.getOrdering(this, user.uid, itemId, TOKEN_GET_ORDERING);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_backBtn:
			finish();
			break;
		case R.id.tv_ord_mobile:
			// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
			Intent tel = new Intent(Intent.ACTION_DIAL);
			tel.setData(Uri.parse("tel:" + mobile));
			startActivity(tel);
			break;
		case R.id.tv_ord_pic:
			if (!StringUtil.isEmptyString(picUrl)) {
				ShowPicActivity.showUrlPic(this, mmpic);
			}
			break;
		case R.id.item_play:
			// play
			if (!StringUtil.isEmptyString(audioUrl)) {
				CallOption.instance().startPlay(audioUrl);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetError(int errorCode, String errorMsg, int currentLen,
			int token) {
		// Both callbacks dismiss the progress dialog opened in httpGetOrdering.
		dismissDialog();
		ToastUtil.showShort("网络故障");
	}

	@Override
	public void onSuccessful(ResultData result, int extra, int token) {
		dismissDialog();
		if (token == TOKEN_GET_ORDERING) {
			// A failed or null result leaves the views unfilled and the screen open.
			if (result != null && result.isSuccess()) {
				// The result's parser object fills p.order from the data string; a null order
				// closes the screen.
				SigleOrderParser p = (SigleOrderParser) result.inflater();
				p.parser(result.getDataStr());
				KdOrderInfo kdord = p.order;
				if (kdord != null) {
					initData(kdord);
				} else {
					finish();
				}
			}
		}
	}
}
