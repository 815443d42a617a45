/*
 * Central handling for server status codes and HTTP errors: code only logs the pair and has no
 * per-code branch yet, while onErrorCode maps a few HTTP and negative codes to a description and
 * reports whether one was found.
 */
package com.fentetra.network.http.packet;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentetra.MApp;
import com.fentetra.utils.LogUtil;

import java.net.HttpURLConnection;

/**
 * 所有通信状态码及异常捕捉
 */
public class CodeFilter {
    private static final String TAG = "CodeFilter";

    public static final int CODE_JUMP_LOGIN = 80001;

    // 这里定义需要统一处理的状态码
    public static void code(int code, String msg) {
        // Every code is logged before the switch, whatever its value.
        LogUtil.show(TAG, "code=" + code + ",msg=" + msg);
        switch (code) {
            default:
                return;
        }
    }


    private static void toast(int code, final String msg) {
        // A Handler built with no arguments posts to the calling thread's looper, so this must run
        // on a thread that has a looper.
        Handler hand = new Handler();
        hand.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(MApp.instance(), msg,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static boolean onErrorCode(int errorCode, String msg) {
        // Starting from a non-empty default means every path ends non-empty, so the result is true
        // for any code; for example, 500 gives true.
        String des = "404";
        switch (errorCode) {
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                des = "请求超时";
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                des = "404";
                break;

            case -999:
                des = "其他错误";
                break;

            case -1000:
                des = "连接网络失败";
                break;
        }
        return !TextUtils.isEmpty(des);
    }

}
