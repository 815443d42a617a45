/*
 * Lets the signed-in user change either the password or the nickname, depending on the "flag"
 * extra that startUserInfo puts in the Intent. initView inflates only the ViewStub for that mode
 * and wires its controls. onClick validates the input and sends a request through the HTTP
 * manager, tagged with a token. onSuccessful sorts replies by that token; on success it sets
 * RESULT_OK and finishes. If no user is stored, login is opened with request code 11, and
 * onActivityResult either reloads the user or cancels and finishes.
 */
package com.ixvirex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvirex.GApp;
import com.ixvirex.base.BaseActivity;
import com.ixvirex.entry.KDUserInfo;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.ToastUtil;
import com.valterel.ixvirex.R;

/**
 * 修改用户信息
 */
public class UserInfoActivity extends BaseActivity  implements View.OnClickListener, UICallBack{

	/**
	 * Mode values carried in the "flag" extra; initView switches on them to choose which stub to
	 * inflate.
	 */
	public static final int FLAG_CHG_PWD =1;
	public static final int FLAG_CHG_NIKE =2;
	int flag = 0;
	/**
	 * Request tokens passed to the HTTP manager and handed back in onSuccessful, so a reply can be
	 * matched to the request that caused it.
	 */
	private static final int TOKEN_CHG_NIKE=306;
	private static final int TOKEN_CHG_PWD=310;
	
	TextView moreTv;
	EditText nikeEt;
	EditText oldPwdEt;
	EditText newPwdEt;
	EditText repwdEt;
	
	/**
	 * Holds the nickname that was sent, so onSuccessful can store that same text once the server
	 * confirms it.
	 */
	String uname = "";
	
	/**
	 * User read from GApp during setup; its uid and utoken go with every request, and while it is
	 * null no request is sent.
	 */
	KDUserInfo user; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chg_userinfo);
		initView();	
	}

	@SuppressLint("CutPasteId")
	private void initView(){
		// Defaults to 0, which matches neither mode, so only the back button gets wired and no
		// stub is inflated.
		int flag = getIntent().getIntExtra("flag", 0);
		findViewById(R.id.include_backBtn).setOnClickListener(this);
		switch (flag) {
		case FLAG_CHG_PWD:// 修改密码
			((TextView)findViewById(R.id.include_title_tv)).setText("修改密码");
			moreTv = (TextView) findViewById(R.id.include_more_tv);
			moreTv.setVisibility(View.INVISIBLE);

			// A ViewStub can be inflated only once; each mode inflates its own stub exactly once
			// here.
			View pwdView =  ((ViewStub)findViewById(R.id.view_pwd)).inflate();
			TextView okTv = (TextView) pwdView.findViewById(R.id.tv_submit);
			okTv.setOnClickListener(this);
			oldPwdEt = (EditText) pwdView.findViewById(R.id.et_pwd_old);
			newPwdEt = (EditText) pwdView.findViewById(R.id.et_pwd_new);
			repwdEt = (EditText) pwdView.findViewById(R.id.et_re_pwd);
			
			// Without a stored user the form stays on screen, and login opens with request code
			// 11, answered in onActivityResult.
			user = GApp.getInstance().getUserInfo();
			if(user == null){
				LoginActivity.startLoginActivity(this, 11);
			}
			break;
		case FLAG_CHG_NIKE:// 修改昵称
			((TextView)findViewById(R.id.include_title_tv)).setText("修改资料");
			View nickView =  ((ViewStub)findViewById(R.id.view_nick)).inflate();
			nikeEt = (EditText) nickView.findViewById(R.id.edit_nike);
			moreTv = (TextView) findViewById(R.id.include_more_tv);
			// In nickname mode the title-bar button becomes "save" and submits; in password mode
			// it is hidden and tv_submit submits instead.
			moreTv.setVisibility(View.VISIBLE);
			moreTv.setText("保存");
			moreTv.setOnClickListener(this);
			user = GApp.getInstance().getUserInfo();
			if(user  != null){
				nikeEt.setText(user.nikeName);
			}else{
				LoginActivity.startLoginActivity(this, 11);
			}
			break;
		}
	}
	
	/**
	 * Starts for a result, so the caller gets RESULT_OK or RESULT_CANCELED back under its own
	 * code; UserProActivity passes 12.
	 */
	public static void startUserInfo(Activity mAc,int flag,int code){
		Intent intent = new Intent(mAc, UserInfoActivity .class);
		intent.putExtra("flag", flag);
		mAc.startActivityForResult(intent,code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order and each failure shows a toast and breaks, so only the first broken
		// rule is reported. For example, a new password of 5 characters fails the length check
		// before the confirmation is compared.
		case R.id.tv_submit:
			String oldPwd = oldPwdEt.getText().toString();
			if (oldPwd == null || "".equals(oldPwd)) {
				ToastUtil.showShort("请填写原来密码！");
				break;
			}
			String newpwd = newPwdEt.getText().toString();
			if (newpwd == null || "".equals(newpwd)) {
				ToastUtil.showShort("新密码不能为空！");
				break;
			}
			// 密码格式，6-20个数字或字母
			if (newpwd.length() < 6 || newpwd.length() > 20) {
				ToastUtil.showShort("密码长度应该在6-20个数字或字母");
				break;
			}
			String renewpwd = repwdEt.getText().toString();
			if (renewpwd == null || "".equals(renewpwd)) {
				ToastUtil.showShort("确认密码不能为空！");
				break;
			}
			if (!newpwd.equals(renewpwd)) {
				ToastUtil.showShort("密码与确认密码不一致！");
				break;
			}
			// Runs after the confirmation matched, so the two typed copies agree before being
			// compared with the old password.
			if (newpwd.equals(oldPwd)) {
				ToastUtil.showShort("新密码与原密码相同，请重新输入!");
				break;
			}
			httpUpdatePwd(oldPwd, newpwd);
			break;
		case R.id.include_backBtn:
				// Going back reports RESULT_OK even when nothing was saved.
				setResult(RESULT_OK);
				finish();
				break;
		case R.id.include_more_tv:
			// An empty nickname is not sent and only produces a toast.
			uname = nikeEt.getText().toString();
			if(uname != null && !"".equals(uname)){
				httpUpdateNike(uname);
			}else{
				ToastUtil.showShort("您还没提交昵称呢！");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * With no user, neither the progress dialog nor a request happens; otherwise the dialog stays
	 * up until onNetError or onSuccessful dismisses it.
	 */
	private void httpUpdateNike(String nike){
		if(user != null){
			showProgressDialog("修改资料...");
			GApp.getInstance().getHttpManager().updateNikeName(this, user.uid, user.utoken, nike, TOKEN_CHG_NIKE);
		}
	}
	
	private void httpUpdatePwd(String old,String newpwd){
		if(user != null){
			showProgressDialog("修改密码...");
			GApp.getInstance().getHttpManager().updatePwd(this, user.uid, user.utoken, old,newpwd, TOKEN_CHG_PWD);
		}
	}
	
	
	/**
	 * Any network failure for either token only closes the dialog and toasts, leaving the form
	 * open for another try.
	 */
	@Override
	public void onNetError(int responseCode, String errorDesc, int currentLen,
			int token) {
		dismissDialog();
		ToastUtil.showShort("网络故障");
	}

	@Override
	public void onSuccessful(ResultData resultData, int extra, int token) {
		dismissDialog();
		// A null resultData for either token closes the dialog but shows nothing and keeps the
		// screen open.
		switch (token) {
		case TOKEN_CHG_PWD:
			if(resultData != null){
				if(resultData.isSuccess()){
					ToastUtil.showShort("修改成功");
					setResult(RESULT_OK);
					finish();				
				}else{
					ToastUtil.showShort(resultData.messageDes);
				}
			}
			break;
		case TOKEN_CHG_NIKE:
			if(resultData != null){
				if(resultData.isSuccess()){
					// Updates the user held by GApp with the sent nickname and saves it, so other
					// screens read the new name.
					KDUserInfo u = GApp.getInstance().getUserInfo();
					u.nikeName = uname;
					GApp.getInstance().saveUserInfo(u);
					ToastUtil.showShort("修改成功");
					setResult(RESULT_OK);
					finish();
				}else{
					ToastUtil.showShort(resultData.messageDes);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the login request code from initView. Without a successful login this screen
		// cannot send anything, so it cancels and closes.
		if(requestCode == 11){
			if(resultCode == RESULT_OK){
				// The stubs are inflated already, so only the user is taken up again.
				user = GApp.getInstance().getUserInfo();
				if(nikeEt != null){
					nikeEt.setText(user.nikeName);
				}
			}else{
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}


}
