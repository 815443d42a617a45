/*
 * Entry point for sending a request: it wraps the packet pair in a WTHttpEngine and starts it
 * without waiting for the reply.
 */
package com.fentetra.network.http;

/**
 * 创建并启动网络请求
 */
public class HttpEngineManager {
	/**
	 * @return 0，请求已交给后台线程；结果和错误都回调给 inpacket
	 */
	public static int createHttpEngine(OutPacket packet, Inpacket inpacket, int token) {
		new WTHttpEngine(packet, inpacket, token).start();
		return 0;
	}
}
