/*
 * Builds and shows a dialog in one call and returns it so the caller can dismiss it later. Two
 * variants use AlertDialog with two buttons; the third is a plain Dialog without a title.
 */
package com.ixvirex.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * 通用对话框
 */
public class OptionDialog {
	/** 标题、内容和两个按钮 */
	public static Dialog showSingleDialog(Context context, String title, String message,
			String okText, String cancelText, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		// Either button dismisses the dialog after running its listener; a null listener just
		// dismisses.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, ok).setNegativeButton(cancelText, cancel).show();
	}

	/** 自定义内容和两个按钮 */
	public static Dialog showCustomViewDialog(Context context, String title, View view,
			String okText, String cancelText, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(context).setTitle(title).setView(view)
				.setPositiveButton(okText, ok).setNegativeButton(cancelText, cancel).show();
	}

	/** 只有自定义内容 */
	public static Dialog showSimpleViewDialog(Context context, View view) {
		Dialog dialog = new Dialog(context);
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
