/*
 * Base for request managers that sends each request through HttpEngineManager after checking
 * connectivity. Every request that is started pushes back a delayed RELEASE_HC message; when it is
 * finally handled, the callback destroys the engine's shared HTTP client. The client is therefore
 * released 60 seconds after the most recent request.
 */
package com.fentetra.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentetra.MApp;
import com.fentetra.network.WTNetWork;

/**
 * WTHttpRequest
 */
public class BaseHttpRequest {
	public MApp mContext;
	protected String mKey;
	protected Handler mHandler;
	
	protected static final int RELEASE_HC = 0x1; 
	/**
	 * Only RELEASE_HC is sent to this handler, so every message it receives releases the client.
	 */
	private final Handler.Callback mCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			BaseHttpRequest.this.releaseHttpClient();
			return true;
		}
	};
	
	public BaseHttpRequest(Context context) {
		// The context must be the MApp instance; any other Context type throws ClassCastException
		// here.
		mContext =  (MApp) context;
		// The handler binds to the looper of the thread that constructs this object, so that
		// thread must have one.
		mHandler = new Handler(mCallback);
	}
	/**
	 * 释放多线程请求的网络连接
	 */
	public void releaseHttpClient() {
		try{
			WTHttpEngine.destroyHC();
		}catch(Exception e){
		}
	}

	/**
	 * 发送网络请求
	 * 
	 * @param inpacket
	 *            输入数据接口
	 * @param packet
	 *            发送数据接口
	 * @param token
	 *            数据校验标识
	 * @return 无网络时返回-1，否则返回创建请求的结果
	 */
	public int sendPacket(Inpacket inpacket, OutPacket packet, int token) {
		int result = -1;
		// 检查网络状态
		if (!WTNetWork.isConnected(MApp.instance())) {
			try {
				// With no network the callback is invoked synchronously on the caller's thread
				// with code -1000, and -1 is returned.
				inpacket.onNetError(-1000, "没有网络！", -1, token);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 采用多线程执行网络请求,60秒之后自动关闭多线程未完成的网络连接
			if (mHandler.hasMessages(RELEASE_HC)) {
				mHandler.removeMessages(RELEASE_HC);
			}
			mHandler.sendEmptyMessageDelayed(RELEASE_HC, 1000 * 60);
			result = HttpEngineManager.createHttpEngine(packet, inpacket, token);
		}
		return result;
	}
}
