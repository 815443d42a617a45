/*
 * Base for outgoing requests: subclasses build the request and may use mHeadProperty, and the
 * app's auth query string can be appended to a URL.
 */
package com.fentetra.network.http;

import android.text.TextUtils;

import com.fentetra.MApp;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 发送数据接口：生成一次请求
 */
public abstract class OutPacket {
	/** 附加的请求头，只用于下一次 getRequest */
	public HashMap<String, String> mHeadProperty = new HashMap<String, String>();

	abstract HttpUriRequest getRequest();

	/**
	 * 拼接认证参数（MApp.getAuthParams()），没有设置时原样返回
	 */
	public String addUrlGetParam(String url) {
		String params = MApp.instance().getAuthParams();
		if (TextUtils.isEmpty(params)) {
			return url;
		}
		// The separator depends on whether the URL already has a query: "a?x=1" gets "&" and "a"
		// gets "?".
		return url + (url.contains("?") ? "&" : "?") + params;
	}
}
