/*
 * Receives one response from WTHttpEngine. useCache() picks whether the body arrives whole or in
 * chunks, and the chosen httpResponse overload builds a result on the worker thread. onSuccessful,
 * onNetError and onProgressUp are posted to the main thread with the request's token.
 */
package com.fentetra.network.http;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 接收数据接口：WTHttpEngine 把应答交给它解析，再在主线程回调结果
 */
public interface Inpacket {
	/** 整个应答体（useCache() 为 true 时） */
	public Object httpResponse(ByteBuffer responseBytes, String encoding, int token);

	/** 应答体分块（useCache() 为 false 时），最后一块 isOver 为 true */
	public Object httpResponse(byte[] content, int length, boolean isOver, String encoding, int token) throws IOException;

	public void onSuccessful(Object result, int nowLen, int token);

	public void onNetError(int errorCode, String errorString, int currentLen, int token);

	public void onProgressUp(int progress, long contentLength, int token);

	public void onCancel(int token);

	/**
	 * Read on the worker thread after the response arrives; true holds the entire body in memory
	 * before parsing.
	 */
	public boolean useCache();
}
