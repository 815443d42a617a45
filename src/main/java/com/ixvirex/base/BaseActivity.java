/*
 * Base screen that owns one reusable progress dialog: showProgressDialog creates it on first use
 * and replaces its message, and dismissDialog hides it only if it is showing.
 */
package com.ixvirex.base;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类，带进度对话框
 */
public class BaseActivity extends FragmentActivity {
	private ProgressDialog mProgressDialog;

	public void showProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			// Set once at creation; later calls reuse the same dialog.
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	public void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
