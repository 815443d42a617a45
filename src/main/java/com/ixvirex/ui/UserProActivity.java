/*
 * Personal centre screen: shows the stored user's nickname, mobile and on/off-duty status, and
 * opens the edit, order list, charge, version-check and logout actions. With no stored user it
 * opens login (request 11) and builds the view only after login returns OK. The duty toggle and
 * logout go through the HTTP manager tagged TOKEN_STATUS and TOKEN_EXIT, and replies come back to
 * onSuccessful or onNetError. Logout clears the stored user on a server reply and also on a
 * network error, then returns RESULT_OK.
 */
package com.ixvirex.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.GApp;
import com.ixvirex.base.BaseActivity;
import com.ixvirex.data.KDUserinfoDB;
import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.utils.OptionDialog;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.ToastUtil;
import com.valterel.ixvirex.R;

/**
 * 个人中心
 */
public class UserProActivity extends BaseActivity  implements View.OnClickListener, UICallBack{
	/**
	 * Tokens that tell the logout reply from the duty-status reply in the callbacks.
	 */
	private static final int TOKEN_EXIT=0x24;
	private static int TOKEN_STATUS=0x673;
	TextView unameTv;
	TextView idTv;
	TextView statusTv;
	ImageView headerIv;

	/**
	 * Cached user; a successful status change flips its isOnline and saves it back to GApp.
	 */
	KDUserInfo user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upro);
		initView();	
	}

	/**
	 * Runs from onCreate and again after login returns OK; running it twice only replaces the
	 * listeners and texts.
	 */
	private void initView(){
		user = GApp.getInstance().getUserInfo();
		if(user == null){
			LoginActivity.startLoginActivity(this, 11);
		}else{
			findViewById(R.id.include_backBtn).setOnClickListener(this);
			((TextView)findViewById(R.id.include_title_tv)).setText("个人中心");
			((TextView)findViewById(R.id.include_more_tv)).setText("");
			unameTv = (TextView) findViewById(R.id.tv_uname);
			idTv = (TextView) findViewById(R.id.tv_id);
			statusTv = (TextView) findViewById(R.id.tv_driver_status);
			statusTv.setOnClickListener(UserProActivity.this);
			// The view's selected state mirrors isOnline, and onClick reads it to choose which
			// value to send.
			statusTv.setText(user.isOnline ?"上班":"下班");
			statusTv.setSelected(user.isOnline);
			headerIv = (ImageView) findViewById(R.id.iv_user_header);
			findViewById(R.id.item_mobile).setOnClickListener(this);
			findViewById(R.id.item_update).setOnClickListener(this);
			findViewById(R.id.tv_exit).setOnClickListener(this);
			findViewById(R.id.item_charge).setOnClickListener(this);
			findViewById(R.id.item_record).setOnClickListener(this);
			findViewById(R.id.item_nickname).setOnClickListener(this);
			if(user != null){
				unameTv.setText(user.nikeName);
				idTv.setText(user.mobile);
			}else{
				unameTv.setText("未登录");
				idTv.setText("");
			}
		}
	}
	
	/**
	 * Updates only the nickname; unameTv is still null if initView stopped at the login check.
	 */
	private void refresh(){
		if(unameTv != null){
			unameTv.setText(user.nikeName);
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_backBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_driver_status:
			// On duty (selected) sends 0 and off duty sends 1; tapping while on duty calls
			// updateStatus(0).
			if(v.isSelected()){
				updateStatus(0);
			}else{
				updateStatus(1);
			}
			break;
		case R.id.item_nickname://修改昵称
			setResult(RESULT_CANCELED);
			// Both edit modes use request code 12, and a RESULT_OK answer triggers refresh in
			// onActivityResult.
			UserInfoActivity.startUserInfo(this, UserInfoActivity.FLAG_CHG_NIKE, 12);
			break;
		case R.id.item_mobile://修改密码
			UserInfoActivity.startUserInfo(this, UserInfoActivity.FLAG_CHG_PWD,12);
			break;
		case R.id.item_record://订单记录
			Intent record = new Intent(this,OrderListActivity.class);
			 startActivity(record);
			break;
		case R.id.item_charge://充值
			 Intent charge = new Intent(this,ChargeActivity.class);
			 startActivity(charge);
			break;
		case R.id.item_update://更新版本
			showVersion();
			break;
		case R.id.tv_exit://退出
			exit();
			break;

		default:
			break;
		}
	}
	


	private void updateStatus(int flag){
		if(user != null){
			showProgressDialog("正在操作....");
			GApp.getInstance().getHttpManager().updateWorkStatus(this, user.uid, user.utoken, flag, TOKEN_STATUS);
		}
	}
	
	@Override
	public void onNetError(int responseCode, String errorDesc, int currentLen,
			int token) {
		dismissDialog();
		// The logout finishes locally even when the server cannot be reached.
		if(token == TOKEN_EXIT){
			GApp.getInstance().saveUserInfo(null);
			clearUser();
		}else{
			ToastUtil.showShort("网络故障");
		}
	}

	/**
	 * Clears the user held by GApp and the KDUserinfoDB store, then reports RESULT_OK and closes.
	 */
	private void clearUser(){
		GApp.getInstance().saveUserInfo(null);
		KDUserinfoDB.clearUserInfo();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onSuccessful(ResultData resultData, int extra, int token) {
		dismissDialog();
		if(token == TOKEN_EXIT){
			GApp.getInstance().saveUserInfo(null);
			clearUser();
		}else if(token == TOKEN_STATUS){
			// For example, off duty sends 1; on success isOnline turns true and updateView shows
			// 上班 as selected before the user is saved.
			if(resultData != null){
				if(resultData.isSuccess()){
					ToastUtil.showShort("操作成功！");
					user.isOnline=!user.isOnline;
					updateView();
					GApp.getInstance().saveUserInfo(user);
				}else{
					ToastUtil.showShort(resultData.messageDes);
				}
			}else{
				ToastUtil.showShort("请求错误");
			}
		}
	}

	/**
	 * Toggles from the view's current selected state rather than from user.isOnline; both are
	 * flipped on the same success, so they stay in step.
	 */
	private void updateView() {
		if (statusTv.isSelected()) {
			statusTv.setSelected(false);
			statusTv.setText("下班");
		}else {
			statusTv.setSelected(true);
			statusTv.setText("上班");
		}		
	}

	/**
	 * The callback ignores every result code and returns false.
	 */
	private void showVersion(){
		VersionOption.showVersion(this, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
	}
	
	/**
	 * Kept in a field so both button listeners can dismiss the dialog that showSingleDialog
	 * returned.
	 */
	Dialog exitDialog = null;
	private void exit(){
		exitDialog = OptionDialog.showSingleDialog(UserProActivity.this, "退出提示", "是否要完全退出？", "退出", "不", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				httpExit();
				exitDialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitDialog.dismiss();
			}
		});
	}

	private void httpExit(){
		showProgressDialog("正在安全退出");
		// Only the uid is sent for logout, with no token.
		GApp.getInstance().getHttpManager().exit(this, user.uid, TOKEN_EXIT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the login request, which rebuilds the whole view; 12 is the profile editor, which
		// refreshes only the name.
		if(requestCode == 11){
			if(resultCode == RESULT_OK){
				user = GApp.getInstance().getUserInfo();
				initView();
			}
		}else if(requestCode == 12){
			if(resultCode == RESULT_OK){
				user = GApp.getInstance().getUserInfo();
				refresh();
			}
		}
	}

}
