/*
 * Outgoing plain GET request. The string constructor appends parameters with addUrlGetParam before
 * parsing the URL. getRequest builds an HttpGet with a charset header and "Connection: close",
 * then applies the inherited mHeadProperty headers and clears them, so they apply to one request
 * only. getRequest is final, so subclasses cannot change how the request is built.
 */
package com.fentetra.network.http;

import android.text.TextUtils;

import com.fentetra.utils.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class GetPacket extends OutPacket {

	private URL mURL;

	public GetPacket(String url) {
		try {
			// 拼接url参数
			url = addUrlGetParam(url);
			mURL = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public GetPacket(URL url) {
		mURL = url;
	}

	@Override
	final public HttpUriRequest getRequest() {
		HttpUriRequest hr = null;
		LogUtil.show("GetPacket", " url "+mURL.toString());
		try {
			hr = new HttpGet(mURL.toString());
			// 设置请求的报文头部的编码
			hr.setHeader("Accept-Charset", "GB2312,utf-8;q=0.7,*;q=0.7");
			// 请求完成后关闭连接
			hr.setHeader("Connection", "close");
			// Extra headers are applied after the defaults and override ones with the same name;
			// the map is then cleared.
			HashMap<String, String> property = mHeadProperty;
			if (property != null && !property.isEmpty()) {
				Iterator<String> iter = property.keySet().iterator();
				String temp;
				while (iter.hasNext()) {
					temp = iter.next();
					if (!TextUtils.isEmpty(temp)) {
						hr.setHeader(temp, property.get(temp));
					}
				}
				property.clear();
				property = null;
			}
		} catch (Exception e) {
		}
		return hr;
	}

}
