/*
 * Builds a POST to a fixed URL from a parameter map. Any File or List value switches the body from
 * a URL-encoded form to multipart. Pending extra headers are copied onto the request and then
 * cleared.
 */
package com.fentetra.network.http;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * 表单 post；有 File 或文件路径列表的值时用 multipart 上传
 */
public class MapPostPacket extends OutPacket {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private final String mUrl;
	/**
	 * Values may be null (skipped), a File, a List of path objects, or anything else sent as text
	 * through String.valueOf.
	 */
	private final Map<String, Object> mParams;

	public MapPostPacket(String url, Map<String, Object> params) {
		mUrl = url;
		mParams = params;
	}

	@Override
	HttpUriRequest getRequest() {
		HttpPost post = new HttpPost(mUrl);
		post.setHeader("Accept-Charset", "GB2312,utf-8;q=0.7,*;q=0.7");
		for (Map.Entry<String, String> head : mHeadProperty.entrySet()) {
			post.setHeader(head.getKey(), head.getValue());
		}
		// Clearing after copying means headers added to mHeadProperty apply to one getRequest call
		// only; a second call sends just Accept-Charset.
		mHeadProperty.clear();
		post.setEntity(hasFiles() ? multipart() : form());
		return post;
	}

	/**
	 * One File or List value anywhere in the map is enough, and any List counts, even an empty
	 * one.
	 */
	private boolean hasFiles() {
		for (Object value : mParams.values()) {
			if (value instanceof File || value instanceof List) {
				return true;
			}
		}
		return false;
	}

	private HttpEntity form() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> e : mParams.entrySet()) {
			if (e.getValue() != null) {
				// Null values are dropped rather than sent as the text "null".
				pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
			}
		}
		return new UrlEncodedFormEntity(pairs, UTF_8);
	}

	private HttpEntity multipart() {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF_8);
		ContentType text = ContentType.create("text/plain", UTF_8);
		for (Map.Entry<String, Object> e : mParams.entrySet()) {
			Object value = e.getValue();
			if (value instanceof File) {
				builder.addBinaryBody(e.getKey(), (File) value);
			} else if (value instanceof List) {
				// Each element becomes a path through String.valueOf, so the same key repeats once
				// per file.
				for (Object path : (List<?>) value) {
					builder.addBinaryBody(e.getKey(), new File(String.valueOf(path)));
				}
			} else if (value != null) {
				builder.addTextBody(e.getKey(), String.valueOf(value), text);
			}
		}
		return builder.build();
	}
}
