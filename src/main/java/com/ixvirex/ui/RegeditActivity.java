/*
 * Registration screen that collects a phone number, an SMS code, agreement to the terms and extra
 * driver details from MoreInfoActivity, then submits them. The code button requests an SMS code.
 * On success, a Timer counts time down once a second and posts to updateHandler, which updates the
 * button text on the main thread. A time value of -2 means no countdown is running, and the code
 * button sends a request only in that state. A successful registration saves the returned user
 * info and finishes with RESULT_OK.
 */
package com.ixvirex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvirex.GApp;
import com.ixvirex.Global;
import com.ixvirex.base.BaseActivity;
import com.ixvirex.entry.DriverInfo;
import com.ixvirex.network.http.packet.UserParser;
import com.ixvirex.utils.Utils;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.StringUtil;
import com.fentetra.utils.ToastUtil;
import com.valterel.ixvirex.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */
public class RegeditActivity extends BaseActivity implements View.OnClickListener,
		UICallBack {

	TextView moreTv = null;

	EditText mobileEt;
	EditText codeEt;

	/**
	 * Toggled by tv_check and must be true before submit goes ahead.
	 */
	boolean isSelect = false;
	/**
	 * Stays null until MoreInfoActivity returns RESULT_OK for request 34, and submit refuses to
	 * run without it.
	 */
	DriverInfo driver = null;

	private static int TOKEN_REGEDIT = 579;
	private static int TOKEN_SEND_CODE = 547;// 发送验证码

	private Timer timer = null;
	/**
	 * -2 marks no countdown running. Any other value means a countdown is in progress and code
	 * requests are ignored.
	 */
	private int time = -2;
	private TextView codeTv;

	/**
	 * A Handler created on the main thread handles its messages there. This lets the Timer thread
	 * update codeTv through it.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				codeTv.setText("重新获取(" + time + "秒)");
				codeTv.setSelected(true);
				// Because the check is time <= 0, the plain label is shown whether the handler
				// reads the last 0 or the -2 set after it.
				if (time <= 0) {
					codeTv.setText("重新获取");
					codeTv.setSelected(false);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regedit);
		initView();

	}

	private void initView() {
		findViewById(R.id.include_backBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_tv)).setText("注册");
		((TextView) findViewById(R.id.include_more_tv)).setText("");
		codeTv = (TextView) findViewById(R.id.tv_code);
		codeTv.setOnClickListener(this);
		mobileEt = (EditText) findViewById(R.id.et_tel);
		codeEt = (EditText) findViewById(R.id.et_code);
		moreTv = (TextView) findViewById(R.id.tv_more_add);
		moreTv.setOnClickListener(this);
		findViewById(R.id.tv_check).setOnClickListener(this);
		findViewById(R.id.tv_service).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);

	}

	public static void startRegeditActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, RegeditActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			String mobile = mobileEt.getText().toString();
			String code = codeEt.getText().toString();
			// Checks run in a fixed order: terms, phone, code, driver details. The first one that
			// fails shows its message and stops the submit.
			if (!isSelect) {
				ToastUtil.showShort("你还没有同意条款！");
				return;
			}
			if (null == mobile || "".equals(mobile)) {
				ToastUtil.showShort("手机号码不能为空！");
				return;
			} else {
				if (mobile.length() < 11
						|| !StringUtil.isPhoneNumberValid(mobile)) {
					ToastUtil.showShort("手机号码有误，请输入正确的手机号码！");
					return;
				}
			}

			if (null == code || "".equals(code)) {
				ToastUtil.showShort("验证码不能为空！");
				return;
			}
			if (null == driver) {
				ToastUtil.showShort("您还没填写完整信息！");
				return;
			}
			// The phone number is copied into the details object returned by MoreInfoActivity, so
			// it is sent as part of driver.
			driver.mobile = mobile;
			httpRegedit(driver, code);
			break;
		case R.id.include_backBtn:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_more_add:
			// Request code 34 matches the branch in onActivityResult that stores the returned
			// driver.
			MoreInfoActivity
					.startMoreInfoActivity(this, 34);
			break;
		case R.id.tv_check:
			if (isSelect) {
				isSelect = false;
			} else {
				isSelect = true;
			}
			v.setSelected(isSelect);
			break;
		case R.id.tv_service:
			Intent intent = new Intent(this, ServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_code:
			Utils.hideSoftInputMethod(v);
			// Any value other than -2 means a countdown is running, so taps during it do nothing.
			if(time == -2){
           String phone = mobileEt.getText().toString();
           
			if (null != phone && !"".equals(phone)) {
				if (phone.length() < 11 || !StringUtil.isPhoneNumberValid(phone)) {
					ToastUtil.showShort("手机号码有误，请输入正确的手机号码！");
					return;
				} else {
					httpSend(phone);
				}
			}else{
			    ToastUtil.showShort("手机号码不能为空！");
			}
			}
			
			break;
		}
	}

	private void httpRegedit(DriverInfo driver, String code) {
		showProgressDialog("正在注册...");
		GApp.getInstance().getHttpManager()
				.regedit(this, driver, code, TOKEN_REGEDIT);
	}

	private void httpSend(String phone) {
		showProgressDialog("正在获取验证码...");
		GApp.getInstance().getHttpManager()
				.getCode(this, phone, 1, TOKEN_SEND_CODE);

	}

	/**
	 * Runs with no delay and then once every 1000 ms. If time starts at 3, the ticks show 2, 1 and
	 * 0, then time resets to -2 and the timer cancels itself.
	 */
	private void initTime() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				updateHandler.sendEmptyMessage(1);
				if (time <= 0) {
					time = -2;
					timer.cancel();
				}
			}
		}, 0, 1000);
	}

	@Override
	public void onNetError(int errorNo, String message, int currentLen, int token) {
		dismissDialog();
		ToastUtil.showShort("网络异常!");

	}

	@Override
	public void onSuccessful(ResultData resultData, int extra, int token) {
		dismissDialog();
		if (token == TOKEN_REGEDIT) {
			if (null != resultData) {
				if (resultData.isSuccess()) {
					UserParser p = (UserParser) resultData.inflater();
					p.parser(resultData.getDataStr());
					if (null != p.userInfo) {
						// Saves the returned user info and closes the screen. A success reply
						// without user info falls through to the "registration error" message.
						GApp.getInstance().saveUserInfo(p.userInfo);
						ToastUtil.showShort("提交成功，后台正在为您审核，若通过审核我们将密码发到您注册的手机上！");
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						ToastUtil.showShort("注册异常");
					}
				} else {
					ToastUtil.showShort(resultData.messageDes);
				}
			}
		} else if (token == TOKEN_SEND_CODE) {
			if (resultData.isSuccess()) {
				ToastUtil.showShort("请注意查收短信！");
				// time must be set before initTime, because the first tick runs at once and
				// decrements it.
				time = Global.TIME;
				initTime();
			} else {
				ToastUtil.showShort(resultData.messageDes);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK for request 11 is passed on to this screen's caller and closes this screen
		// too.
		if (requestCode == 11) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		} else if (requestCode == 34) {
			if (resultCode == Activity.RESULT_OK) {
				moreTv.setText("已填写");
				driver = (DriverInfo) data
						.getSerializableExtra(MoreInfoActivity.DRIVER);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The countdown ends with the screen.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
