/*
 * Resets a forgotten password in two requests that both report back to this activity: first a
 * verification code is sent to the typed phone number, then the code and the new password go to
 * the server. The int token passed with each request tells onSuccessful which reply arrived. An
 * accepted code request starts a one-second Timer that counts `time` down and posts to
 * updateHandler, which redraws the code button on the UI thread. While a countdown runs the code
 * button ignores taps. A successful reset returns RESULT_OK to the caller and closes the screen.
 */
package com.ixvirex.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvirex.GApp;
import com.ixvirex.Global;
import com.ixvirex.base.BaseActivity;
import com.ixvirex.utils.Utils;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.StringUtil;
import com.fentetra.utils.ToastUtil;
import com.valterel.ixvirex.R;

import java.util.Timer;
import java.util.TimerTask;

public class ChargePwdActivity extends BaseActivity implements View.OnClickListener, UICallBack{

	/**
	 * Token for the reset request; onSuccessful compares against it and against TOKEN_SEND_CODE to
	 * route each reply.
	 */
	private static int TOKEN_FORGET = 0x242;

	private static int TOKEN_SEND_CODE = 0x221;

	EditText mobileEt;
	EditText codeEt;
	EditText pwdEt;
	EditText repwdEt ;
	/**
	 * Holds the last number read from the phone field; both the code tap and the submit tap
	 * overwrite it.
	 */
	String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_pwd);
		initView();
	}

	private void initView() {
		findViewById(R.id.include_backBtn).setOnClickListener(this);
		((TextView)findViewById(R.id.include_title_tv)).setText("重设密码");
		((TextView)findViewById(R.id.include_more_tv)).setText("");
		codeTv = (TextView)findViewById(R.id.tv_code);
		codeTv.setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		mobileEt = (EditText)findViewById(R.id.et_tel);
		codeEt = (EditText)findViewById(R.id.et_code);
		pwdEt = (EditText)findViewById(R.id.et_pwd);
		repwdEt = (EditText)findViewById(R.id.et_repwd);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.include_backBtn :
			setResult(RESULT_CANCELED);
			finish();
			break ;
		case R.id.tv_code :
			Utils.hideSoftInputMethod(v);
			// -2 means no countdown is running, so a new code can only be requested once the timer
			// has finished and set it back to -2.
			if(time == -2){
				mobile = mobileEt.getText().toString() ;
				if(mobile == null || "".equals(mobile)){
					ToastUtil.showShort("手机号码不能为空！");
				}else{
					if(!StringUtil.isPhoneNumberValid(mobile)){
						ToastUtil.showShort("手机号码有误，请输入正确的手机号码！") ;
					}else{
						httpSend(mobile) ;
					}
				}
			}
			break ;
		case R.id.tv_submit :
			mobile = mobileEt.getText().toString() ;
			String code = codeEt.getText().toString() ;
			String pwd = pwdEt.getText().toString() ;
			String repwd = repwdEt.getText().toString() ;
			if(mobile == null || "".equals(mobile)){
				ToastUtil.showShort("手机号码不能为空！");
			}else{
				if(!StringUtil.isPhoneNumberValid(mobile)){
					ToastUtil.showShort("手机号码有误，请输入正确的手机号码！") ;
				}else{
					if(code == null || "".equals(code)){
						ToastUtil.showShort("验证码不能为空！");
					}else{
						if(pwd == null || "".equals(pwd)){
							ToastUtil.showShort("新密码不能为空！");
						}else{
							// Only the length is checked here, not which characters are used: 5
							// characters are rejected, and anything from 6 to 20 passes.
							if(pwd.length() < 6 || pwd.length() > 20){
								ToastUtil.showShort("请输入6-20个数字或字母！");
							}else{
								if(repwd == null || "".equals(repwd)){
									ToastUtil.showShort("确认新密码不能为空！");
								}else{
									if(!pwd.equals(repwd)){
										ToastUtil.showShort("密码与确认密码不一致！") ;
									}else{
										// The server gets MD5 digests; because pwd equals repwd at
										// this point, both digests are the same.
										pwd = StringUtil.md5(pwd);
										repwd = StringUtil.md5(repwd);
										httpUpdate(mobile, code, pwd, repwd) ;
									}
								}
							}
						}
					}
				}
			}
			break ;
		default : break;
		}
	}


	private void httpUpdate(String mobile,String code,String pwd, String repwd){
		showProgressDialog("正在重置密码...");
		GApp.getInstance().getHttpManager().resetPwd(this, mobile, code, pwd, repwd, TOKEN_FORGET);
	}

	private void httpSend(String mobile){
		showProgressDialog("正在获取验证码...");
		GApp.getInstance().getHttpManager().getCode(this, mobile,2, TOKEN_SEND_CODE);
	}

	private Timer timer = null ;
	private int time = -2 ;
	/**
	 * Runs with delay 0 and a 1000 ms period, so the first tick happens at once: if Global.TIME
	 * were 60, the button would show 59 straight away. The tick that brings time to 0 or below
	 * resets it to -2 and cancels the timer.
	 */
	private void initTime(){
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time --;
				updateHandler.sendEmptyMessage(1);
				if(time <= 0){
					time = -2 ;
					timer.cancel();	
				}
			}
		}, 0, 1000);
	}

	private TextView codeTv ;
	/**
	 * The timer thread cannot touch views, so it posts message 1 and this handler redraws the
	 * button. Whether it reads the 0 or the -2 set after the last tick, time <= 0 restores the
	 * plain label and the unselected state.
	 */
	private Handler updateHandler = new Handler(){
		public void handleMessage(Message msg ){
			if(msg.what == 1){
				codeTv.setText("重新获取("+time+"秒)");
				codeTv.setSelected(true);
				if(time <= 0){
					codeTv.setText("重新获取");
					codeTv.setSelected(false);
				}
			}
		}
	};

	@Override
	public void onNetError(int errorCode, String error, int currentLen, int token) {
		dismissDialog();
		ToastUtil.showShort("网络异常!");
	}


	@Override
	public void onSuccessful(ResultData result, int extra, int token) {
		dismissDialog();
		if (token == TOKEN_FORGET) {
			if(result !=null){
				if(result.isSuccess()){
					ToastUtil.showShort("重置成功！");
					setResult(RESULT_OK) ;
					finish() ;
				}else{
					ToastUtil.showShort(result.messageDes);
				}
			}
		} else if(token == TOKEN_SEND_CODE){
			if(result.isSuccess()){
				// The countdown starts only after the server has accepted the code request, so a
				// refused request leaves the button usable.
				time = Global.TIME ;
				initTime() ;
				ToastUtil.showShort("请注意查收短信！");
			}else{
				ToastUtil.showShort(result.messageDes);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The countdown ends with the screen.
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}

}
