/*
 * Turns a complete HTTP response body into a ResultData and forwards outcomes to a UICallBack.
 * httpResponse decodes the buffer with the given encoding, parses it as JSON, reads "ret" and
 * "msg", and builds the optional parser from "data" when a parser class was supplied. onSuccessful
 * and onNetError pass results and errors straight to the callback; the streamed variant, progress
 * and cancel do nothing here.
 */
package com.fentetra.network.http;

import android.content.Context;

import com.fentetra.network.http.packet.JsonParser;
import com.fentetra.network.http.packet.ResultData;
import com.fentetra.utils.LogUtil;
import com.fentetra.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseInPacket
 */
public class BaseInPacket implements Inpacket {

	/**
	 * JSON field names for the response code, message and payload.
	 */
	private static final String KEY_CODE = "ret";  // 请求码
	private static final String KEY_MESSAGE = "msg";// 返回提示信息
	private static final String KEY_RESULT = "data"; // 返回信息实体

    final UICallBack mBack;
    final Context mContext;
    final Class<? extends JsonParser> mParserClass;

	public BaseInPacket(UICallBack back, Context context) {
		this(back, context, null);
	}

	public BaseInPacket(UICallBack back, Context context, Class<? extends JsonParser> clazz) {
		this(context, null, back, clazz);
	}

	/**
	 * The key argument is accepted but not stored.
	 */
	public BaseInPacket(Context context, String key, UICallBack back, Class<? extends JsonParser> clazz) {
		super();
		this.mContext = context;
		this.mBack = back;
		this.mParserClass = clazz;
	}

	@SuppressWarnings("unused")
	@Override
	public Object httpResponse(ByteBuffer responseBytes, String encoding, int token) {
		try {

			ResultData resultData = null;
			String result = null;
			// array() needs a heap buffer whose data starts at index 0 of the backing array.
			byte[] dst = responseBytes.array();

			// 数据长度
			int contentLength = responseBytes.position() == 0 ? responseBytes.limit() : responseBytes.position();
			result = new String(dst, 0, contentLength, encoding);

			LogUtil.show(this.getClass(), result);
			// An empty body returns null, so no ResultData reaches onSuccessful.
			if (StringUtil.isEmptyString(result)) {
				return null;
			}
			JSONObject resultJson = new JSONObject(result);
		
			// A missing or non-numeric "ret" reads as 0.
			int code = resultJson.optInt(KEY_CODE);//返回码

			String message = resultJson.optString(KEY_MESSAGE);
			JsonParser parser = null;
			// A parser is built only when "data" is present, not JSON null, and a parser class was
			// given; if it fails, the result is still built with a null parser.
			if (resultJson.has(KEY_RESULT) && !resultJson.isNull(KEY_RESULT)) {
				// 指定了解析类时解析返回数据
				try {
					if (mParserClass != null) {
						parser = mParserClass.newInstance();
						parser.parser(resultJson);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			// The raw response text is kept alongside the parsed fields.
			resultData = new ResultData(code, message, parser, result);
			return resultData;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null is returned when decoding or JSON parsing fails.
		return null;
	}

	@Override
	public Object httpResponse(byte[] content, int length, boolean isOesOver, String encoding, int token) {
		return null;
	}

	@Override
	public void onSuccessful(Object result, int nowLen, int token) {
		if (mBack != null) {
			// The result must be a ResultData or null, otherwise the cast throws.
			mBack.onSuccessful((ResultData) result, nowLen, token);
		}
	}

	@Override
	public void onNetError(int errorCode, String errorString, int currentLen, int token) {
		if (mBack != null) {
			mBack.onNetError(errorCode, errorString, currentLen, token);
		}
	}

	@Override
	public void onProgressUp(int progress, long contentLength, int token) {

	}

	@Override
	public void onCancel(int token) {
	}

	@Override
	public boolean useCache() {
		// Returns true, unlike FileInPacket, which returns false.
		return true;
	}
}
