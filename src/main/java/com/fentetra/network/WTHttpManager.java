/*
 * Builds concrete requests for the app and hands them to the inherited sendPacket, which checks
 * connectivity and starts the engine. Each method pairs a response handler (BaseInPacket for JSON
 * replies, FileInPacket for downloads) with an outgoing packet (GetPacket, MapPostPacket,
 * FileGetPacket). The int returned is sendPacket's result, so -1 means no request was started. The
 * string constants name upload part types.
 */
package com.fentetra.network;

import android.content.Context;

import com.fentetra.network.http.BaseHttpRequest;
import com.fentetra.network.http.BaseInPacket;
import com.fentetra.network.http.FileCallBack;
import com.fentetra.network.http.FileGetPacket;
import com.fentetra.network.http.FileInPacket;
import com.fentetra.network.http.GetPacket;
import com.fentetra.network.http.MapPostPacket;
import com.fentetra.network.http.UICallBack;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * http接口
 */
public class WTHttpManager extends BaseHttpRequest implements HttpAddress {
	//图片接口
	public static final String POST_IMAGE = "image";
	/**
	 * Field names under which single or multiple images and files are sent in upload forms.
	 */
	public static final String POST_IMAGES = "images";
	public static final String POST_OTHER_IMAGE = "_images";
	//文件接口
	public static final String POST_FILE = "file";
	public static final String POST_FILES = "files";

	public WTHttpManager(Context context) {
		super(context);
	}

	/**
	 * 普通的get方法对象
	 * @param back
	 * @param para
	 * @param token
	 * @return
	 */
	public int get(UICallBack back, String para, int token) {
		// No parser class is given, so the ResultData passed to the callback carries a null parser
		// and only code, message and raw text.
		BaseInPacket in = new BaseInPacket(back, mContext, null);
		GetPacket get = new GetPacket("url");
		return sendPacket(in, get, token);
	}

	/**
	 * post请求方式
	 * @param uiCallBack
	 * @param para
	 * @param filePianths
	 * @param token
	 */
	public int post(UICallBack uiCallBack, String para,
			ArrayList<String> filePianths, int token) {
		BaseInPacket in = new BaseInPacket(uiCallBack, mContext, null);
		
		// The map carries the parameter string under "para" and the list of file paths under
		// "files" for MapPostPacket to encode.
		HashMap<String, Object> para_map = new HashMap<String, Object>();
		para_map.put("para", para);
		para_map.put("files", filePianths);
		
		MapPostPacket post = new MapPostPacket("post_url", para_map);
		return sendPacket(in, post, token);
	}
	

	/**
	 * 下载数据文件
	 * @param back
	 * @param url
	 * @param f
	 * @param token
	 * @return
	 */
	public int downloadFile(FileCallBack back, String url, File f, int token) {
		// With no parser class, the finished download yields a ResultData whose message is the
		// saved file's absolute path.
		FileInPacket fip = new FileInPacket(back, f, null);
		// Stays -1 when the URL is malformed, the same value sendPacket returns when there is no
		// network.
		int result = -1;
		try {
			FileGetPacket get = new FileGetPacket(new URL(url), null);
			result = sendPacket(fip, get, token);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
