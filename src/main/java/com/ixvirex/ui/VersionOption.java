/*
 * Asks the server for version information and, when the reply holds a "data" object, shows an
 * upgrade dialog with its "tip" text. Confirming downloads the "apk" address to a file under
 * Global.PHOTO_PATH and opens the package installer on it. The caller's Handler.Callback learns
 * the outcome through Message.what, set to one of the CODE_ values. The dialog and tip text sit in
 * static fields shared by the nested listeners, and a later call overwrites them.
 */
package com.ixvirex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ixvirex.GApp;
import com.ixvirex.Global;
import com.ixvirex.utils.OptionDialog;
import com.ixvirex.utils.ToastUtil;
import com.fentetra.network.http.FileCallBack;
import com.fentetra.network.http.UICallBack;
import com.fentetra.network.http.packet.ResultData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class VersionOption {

	private static String ver = "1";
	/**
	 * Tip text from the last reply, shown as the dialog body.
	 */
	static String content = "";
	
	/**
	 * Values placed in Message.what for the caller's callback.
	 */
	public static int CODE_HAS_NEW = 2;
	public static int CODE_HAS_NO=3;
	public static int CODE_HAS_CANCEL=4;
	public static int CODE_HAS_ERROR=5;
	
	static Dialog updateDialog = null;
	/**
	 * mAc must be an Activity, because the download callback casts it to start the installer and
	 * to finish; callback must not be null, since it is called without a check.
	 */
	public static void showVersion(final Context mAc,final Handler.Callback callback){
		GApp.getInstance().getHttpManager().getVersion(new UICallBack() {
			@Override
			public void onSuccessful( ResultData resultData, int extra,int token) {
				// 23 is the token given to getVersion at the end, so only that reply is handled.
				if(token == 23){
					// A null or unsuccessful reply does nothing at all: no toast and no callback
					// message.
					if(resultData != null){
						if(resultData.isSuccess()){
							try {
								JSONObject obj = new JSONObject(resultData.getDataStr());
								// With no "data" key the user is told the app is up to date; if
								// "data" exists but is not an object, optJSONObject gives null and
								// CODE_HAS_NO is sent.
								if(obj != null && obj.has("data")){
									obj = obj.optJSONObject("data");
									if(obj != null){
										content = obj.optString("tip");
										final String apk = obj.optString("apk");
										updateDialog = OptionDialog.showSingleDialog(
												mAc, "发现新版本，是否要升级？",
												content, "确定", "取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialogInterface,
															int i) {
														// CODE_HAS_NEW is reported as soon as the user
														// confirms, before the download has started or
														// finished.
														updateDialog.dismiss();
														Message m = new Message() ;
														m.what = CODE_HAS_NEW;
														callback.handleMessage(m);
														final ProgressDialog dialog = new ProgressDialog(mAc);
														dialog.setMessage("正在下载....");
														dialog.show();
														// The download carries token 11; when its result
														// arrives, the file's Uri is handed to the
														// installer, started with request code 12.
														GApp.getInstance().getHttpManager().downloadFile(new FileCallBack() {
															
															@Override
															public void onSuccessful(ResultData resultData,
																	int extra, int token) {
																if(dialog != null){
																	dialog.dismiss();
																}
																if(token==11){
																	Intent intent = new Intent();
																	intent.setAction("android.intent.action.VIEW");
																	// Points at the same path the download was written
																	// to.
																	intent.setDataAndType(Uri.parse("file://" + Global.PHOTO_PATH+"/evcharge.apk"), "application/vnd.android.package-archive");  
																	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																	((Activity)mAc).startActivityForResult(intent,12);
																}else if(token==12){
																	// Token 12 closes the dialog and finishes the
																	// hosting Activity.
																	updateDialog.dismiss();
																	((Activity)mAc).finish();
																}
															}
															
															@Override
															public void onProgressUp(int progress, long currentLen, int token) {
															}
															
															public void onNetError(int responseCode, String errorDesc,int token) {
																updateDialog.dismiss();
															}
															
															@Override
															public void onNetError(int responseCode, String errorDesc, int currentLen, int token) {
																// A failed download closes the progress dialog and
																// toasts, but sends no message to the callback.
																dialog.dismiss();
																ToastUtil.showShort("请检查网络！");
															}
															
															@Override
															public void onCancel(int progress, long currentLen,long contentLen, int token) {
															}
														},apk,new File(Global.PHOTO_PATH+"/evcharge.apk"),11);
													}
												},
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialogInterface,int i) {
														// Cancelling reports CODE_HAS_CANCEL before closing
														// the dialog.
														Message m = new Message() ;
														m.what = CODE_HAS_CANCEL;
														callback.handleMessage(m);
														updateDialog.dismiss();
													}
												});
									}else{
										Message m = new Message() ;
										m.what = CODE_HAS_NO;
										callback.handleMessage(m);
									}
								}else{
									ToastUtil.showShort("目前为最新版本");
								}
							
							} catch (JSONException e) {
								// Unparseable JSON is only printed, and the caller gets no
								// message.
								e.printStackTrace();
							}
							
						}
					}
				}
			}
			
			@Override
			public void onNetError(int responseCode, String errorDesc,int currentLen, int token) {
				// A failed version request reports CODE_HAS_ERROR after the toast.
				ToastUtil.showShort("请检查网络！");
				Message m = new Message() ;
				m.what = CODE_HAS_ERROR;
				callback.handleMessage(m);
			}
		}, 23);
	}
}
