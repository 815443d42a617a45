/*
 * Subclass of FileUpInPacket that redefines the four-argument onCancel with the same body it
 * inherits, forwarding the last progress and byte counts to the callback when it is a
 * FileCallBack.
 */
package com.fentetra.network.http;

import android.content.Context;

public class FileUploadContiuPacket extends FileUpInPacket {

	public FileUploadContiuPacket(UICallBack back, Context context, int token) {
		super(back, context, token);
	}

	/**
	 * The one-argument onCancel inherited from FileUpInPacket calls this version.
	 */
	public void onCancel(int progress, long currentLen, long contentLen, int token) {
		if (mBack != null && (mBack instanceof FileCallBack)) {
			FileCallBack back = (FileCallBack) mBack;
			back.onCancel(progress, currentLen, contentLen, token);
		}
	}

	}
