/*
 * Entry screen that routes by the stored user record: with one it opens MainActivity, otherwise it
 * starts the first-login flow. In both cases it finishes itself, so Back never returns here.
 */
package com.ixvirex;

import android.content.Intent;
import android.os.Bundle;

import com.ixvirex.base.BaseActivity;
import com.ixvirex.data.KDUserinfoDB;
import com.ixvirex.entry.KDUserInfo;
import com.ixvirex.ui.LoginActivity;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;

public class StartUpActivity extends BaseActivity implements UICallBack {
	public static final int RESULT_LOGIN = 0;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		KDUserInfo u = KDUserinfoDB.getUserInfo();
		if (u != null) {
			startActivity(new Intent(this, MainActivity.class));
			this.finish();
		} else {
			gotoLogin();
		}

	}

	private void gotoLogin() {
		// Started with request code 100, and this screen finishes right after.
		LoginActivity.startLoginActivityFirst(this, 100);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case RESULT_LOGIN:
			if (resultCode == RESULT_OK) {
				gotoLogin();
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public void onNetError(int errorCode, String err, int currentLen, int token) {

	}

	@Override
	public void onSuccessful(ResultData result, int extra, int token) {
		dismissDialog();
	}
}
