/*
 * Logs a user in with a phone number and a password, which is sent as an MD5 digest, and stores
 * the returned user in GApp. The "ismain" extra picks where a successful login goes: 2 opens
 * MainActivity, while the default 0 returns RESULT_OK to the caller. The mobile of the last
 * successful login is saved in preferences and filled into the phone field next time. Registration
 * is opened with request code 11 or 22 depending on the same flag. Only a RESULT_OK under code 22
 * closes this screen as logged in.
 */
package com.ixvirex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvirex.GApp;
import com.ixvirex.Global;
import com.ixvirex.MainActivity;
import com.ixvirex.base.BaseActivity;
import com.ixvirex.data.pref.PrefManager;
import com.ixvirex.network.http.packet.UserParser;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.StringUtil;
import com.fentetra.utils.ToastUtil;
import com.valterel.ixvirex.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener, UICallBack{

	private static String FLAG = "ismain" ;
	/**
	 * 2 only when started through startLoginActivityFirst; any other start leaves the default 0.
	 */
	int flag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView(){
		flag = getIntent().getIntExtra(FLAG, 0) ;
		findViewById(R.id.include_backBtn).setVisibility(View.GONE);
		findViewById(R.id.include_backBtn).setOnClickListener(this);
		((TextView)findViewById(R.id.include_title_tv)).setText("登录");
		((TextView)findViewById(R.id.include_more_tv)).setText("注册");
		findViewById(R.id.include_more_tv).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
		// Prefills the phone field with the mobile saved after the last successful login, or with
		// nothing the first time.
		String uname = PrefManager.getPrefString(Global.LOGIN_NAME, "") ;
		((EditText)findViewById(R.id.et_tel)).setText(uname);
		findViewById(R.id.tv_reset_pwd).setOnClickListener(this);
	}

	public static void startLoginActivity(Activity activity, int code){
		Intent it = new Intent (activity, LoginActivity.class) ;
		activity.startActivityForResult(it, code);
	}

	public static void startLoginActivityFirst(Activity activity, int code){
		Intent it = new Intent (activity, LoginActivity.class);
		it.putExtra(FLAG, 2) ;
		activity.startActivityForResult(it, code);
	}

	private void startMain(){
		Intent it = new Intent (LoginActivity.this, MainActivity.class);
		startActivity(it) ;
		finish() ;
	}

	private static final  int TOKEN_LOGIN = 0x623 ;
	/**
	 * 登录请求
	 * @param mobile 用户手机号
	 */
	private void httpLogin(String mobile, String pwd){
		showProgressDialog("登录中...");
		GApp.getInstance().getHttpManager().login(this, mobile,"2", pwd,TOKEN_LOGIN);
	}


	@Override
	public void onNetError(int errorCode, String error, int currentLen, int token) {
		dismissDialog();
		ToastUtil.showShort("网络故障");
	}

	@Override
	public void onSuccessful(ResultData result, int extra, int token) {
		dismissDialog();
		// Replies with another token, or a null result, only close the dialog.
		if(token == TOKEN_LOGIN && result != null){
			if(result.isSuccess()){
				UserParser parser = (UserParser) result.inflater() ;
				parser.parser(result.getDataStr()) ;
				// A successful reply that parses to no user leaves the screen open with no
				// message.
				if(parser.userInfo != null){
					GApp.getInstance().saveUserInfo(parser.userInfo);
					// Saved here so that initView can prefill this number next time.
					PrefManager.setPrefString(Global.LOGIN_NAME, parser.userInfo.mobile) ;
					ToastUtil.showShort("登录成功！");
					if(flag == 2){
						startMain() ;
					}else{
						setResult(RESULT_OK);
						finish();
					}
				}
			}else{
				com.ixvirex.utils.ToastUtil.showShort(result.messageDes);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_login :
			EditText mobileView = (EditText)findViewById(R.id.et_tel) ;
			EditText pwdView = (EditText)findViewById(R.id.et_pwd);
			String mobile = mobileView.getText().toString();
			String pwd = pwdView.getText().toString();
			if(mobile == null || "".equals(mobile)){
				ToastUtil.showShort("账号不能为空");
			}else{
				if(!StringUtil.isPhoneNumberValid(mobile)){
					ToastUtil.showShort("手机号码有误，请输入正确的手机号码");
				}else{
					if(pwd == null || "".equals(pwd)){
						ToastUtil.showShort("密码不能为空");
					}else{
						// The server receives only the MD5 digest of the typed password.
						pwd = StringUtil.md5(pwd) ;
						httpLogin(mobile, pwd) ;
					}
				}
			}
			break ;
		case R.id.tv_reset_pwd :
			Intent it = new Intent (this, ChargePwdActivity.class);
			startActivity(it) ;
			break ;
		case R.id.include_backBtn :
			setResult(RESULT_CANCELED);
			finish() ;
			break ;
		case R.id.include_more_tv :
			// With flag 2, onActivityResult ignores code 11, so a registration finishing there
			// leaves this screen open. With code 22 and RESULT_OK, onActivityResult passes
			// RESULT_OK on to whoever opened the login.
			if(flag == 2){
				RegeditActivity.startRegeditActivity(this, 11) ;
			}else{
				RegeditActivity.startRegeditActivity(this, 22) ;
			}
			break ;
		default: break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 11 :
			break ;
		case 22 :
			if(resultCode == RESULT_OK){
				// A successful registration under code 22 counts as a login and returns RESULT_OK
				// to the caller.
				ToastUtil.showShort("登录成功！");
				setResult(RESULT_OK) ;
				finish() ;
			}
			break ;
		default : break;
		}
	}
}
