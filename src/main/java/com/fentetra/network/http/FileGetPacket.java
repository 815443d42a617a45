/*
 * Outgoing GET request for file downloads, built from a URL given at construction or through
 * setUrl. getRequest creates an HttpGet with charset, keep-alive and gzip or deflate
 * Accept-Encoding headers, then applies the inherited mHeadProperty headers on top. Those headers
 * are cleared after use, so they apply to a single request. Errors while building are printed and
 * a null request is returned.
 */
package com.fentetra.network.http;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * FileGetPacket
 */
public class FileGetPacket extends OutPacket {

    private static final String ENCODING_GZIP = "gzip, deflate";
    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private URL mUrl;

    public FileGetPacket() {
        super();
    }

    /**
     * The entity argument is ignored; a malformed URL leaves mUrl null.
     */
    public FileGetPacket(String url, HttpEntity statusHttpEntity) {
        super();
        try {
            this.mUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public FileGetPacket(URL url, HttpEntity statusHttpEntity) {
        super();
        this.mUrl = url;
    }

    @Override
    HttpUriRequest getRequest() {
        HttpUriRequest hr = null;
        try {
            // With a null mUrl this throws inside the try, and getRequest returns null.
            hr = new HttpGet(mUrl.toString());
            // 设置请求的报文头部的编码
            hr.setHeader("Accept-Charset", "GB2312,utf-8;q=0.7,*;q=0.7");

            // 保持连接
            hr.setHeader("Connection", "keep-alive");

            // 接受压缩的响应
            hr.setHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
            // Extra headers are applied after the defaults, so one with the same name replaces the
            // default value.
            HashMap<String, String> property = mHeadProperty;
            if (property != null && !property.isEmpty()) {
                Iterator<String> iter = property.keySet().iterator();
                String temp;
                while (iter.hasNext()) {
                    temp = iter.next();
                    // Null or empty header names are skipped.
                    if (!TextUtils.isEmpty(temp)) {
                        hr.setHeader(temp, property.get(temp));
                    }
                }
                // Clearing the inherited map means a second getRequest call sends only the default
                // headers.
                property.clear();
                property = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hr;
    }

    public void setUrl(String url, boolean isGetMethod) {
        try {
            // Request parameters are appended to the URL only for GET; otherwise the URL is used
            // as given.
            url = isGetMethod ? addUrlGetParam(url) : url;
            this.mUrl = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
