/*
 * Base for response parsers: parser(String) turns raw text into a JSONObject and hands it to the
 * subclass's parser(JSONObject). The static helpers read fields with fallbacks, turning missing,
 * null or malformed values into "", 0 or null instead of throwing. Subclasses call these helpers
 * from their own parser method.
 */
package com.fentetra.network.http.packet;

import android.text.Html;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据解析
 */
public abstract class JsonParser {

    public void parser(String result) {
        // Bad JSON and any exception thrown by the subclass are printed and swallowed, so the
        // caller gets no signal and the subclass keeps any fields it had already set.
        try {
            JSONObject object = new JSONObject(result);
            parser(object);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void parser(JSONObject object) throws Exception;

    /**
     * 空字段 return ""
     */
    public final static String getString(JSONObject jsonObject, String key)
            throws JSONException {
        String value = "";
        if (!jsonObject.has(key)) {
            value = "";
        } else {
            value = jsonObject.getString(key);
            if (TextUtils.isEmpty(value)) {
                value = "";
            } else if (value.trim().toLowerCase().equals("null")) {
                value = "";
            }
        }
        return value;
    }

    String mString;
    int mInt;

    /**
     * The base class always returns null here.
     */
    public Object getResult() {
        return null;
    }


    public final static long getLong(JSONObject jsonObject, String key)
            throws JSONException {
        // A missing key and a value optLong cannot convert both give 0, so a 0 result cannot tell
        // absence from a real zero.
        return jsonObject.has(key) ? jsonObject.optLong(key, 0) : 0;
    }

    public final static int getInteger(JSONObject jsonObject, String key)
            throws JSONException {
        // Same rule as getLong: a missing or unconvertible value reads as 0.
        return jsonObject.has(key) ? jsonObject.optInt(key, 0) : 0;
    }

    /**
     * Returns null, not an empty array, when the key is missing, null, not an array or empty. Each
     * element passes through Html.fromHtml, so "&amp;" becomes "&".
     */
    public final static String[] getStringArray(JSONObject jsonObject,
                                                String key) throws JSONException {
        String[] array = null;
        try {
            // A JSON null value is skipped, so the array stays null.
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                JSONArray jsonArray = jsonObject.optJSONArray(key);
                if (jsonArray != null && jsonArray.length() > 0) {
                    array = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is read through toString, so numbers become text; for
                        // example, 5 gives "5".
                        array[i] = String.valueOf(Html.fromHtml(jsonArray.get(
                                i).toString()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * An element that is not an integer gives null, as a missing key does, so [1,"x",3] gives null.
     */
    public final static int[] getIntegerArray(JSONObject jsonObject, String key)
            throws JSONException {
        int[] array = null;
        try {
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                JSONArray jsonArray = jsonObject.optJSONArray(key);
                if (jsonArray != null && jsonArray.length() > 0) {
                    array = new int[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // parseInt on the text form rejects decimals, so 2.0 throws and the catch
                        // turns the whole result into null.
                        array[i] = Integer.parseInt(jsonArray.get(i).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing here drops any elements already parsed, so a failure gives null rather than
            // a partly filled array.
            array = null;
        }
        return array;
    }

    public final static long[] getLongArray(JSONObject jsonObject, String key)
            throws JSONException {
        long[] array = null;
        try {
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                JSONArray jsonArray = jsonObject.optJSONArray(key);
                if (jsonArray != null && jsonArray.length() > 0) {
                    array = new long[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Same rule as the int version: a decimal, or a value beyond the long
                        // range, throws and the method returns null.
                        array[i] = Long.parseLong(jsonArray.get(i).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            array = null;
        }
        return array;
    }

    public final static boolean isEmpty(JSONObject jsonObject, String key) {
        boolean isEmpty = true;
        try {
            // optJSONObject yields null for a missing key or any non-object value, which keeps the
            // default of true.
            JSONObject tmp = jsonObject.optJSONObject(key);
            if (tmp != null) {
                String value=tmp
                        .toString()
                        .trim();
                // A present object prints as at least "{}", so it is neither blank nor "null";
                // only a missing key or a non-object value counts as empty.
                isEmpty =TextUtils.isEmpty(value);
                if (!isEmpty){
                    isEmpty="null".equalsIgnoreCase(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * 从有key的数组中，找出第一个
     */
    public final static String findKey(JSONObject jsonObject, String... key) {
        // Keys are tried in the order given, so findKey(o, "a", "b") with both present returns
        // "a"; with none present, or no keys given, it returns null.
        for (String k : key) {
            if (jsonObject.has(k)) {
                return k;
            }
        }
        return null;
    }

}
