/*
 * Extends UICallBack with progress and cancel callbacks that carry the byte counts of a file
 * transfer.
 */
package com.fentetra.network.http;

/**
 * FileCallBack
 */
public interface FileCallBack extends UICallBack {
	public void onProgressUp(int progress, long currentLen, int token);
	public void onCancel(int progress, long currentLen, long contentLen,int token);
}
