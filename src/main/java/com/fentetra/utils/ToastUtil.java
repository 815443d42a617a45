/*
 * Shows short text messages. The show overloads reuse one shared Toast, updating its text and
 * duration, so a new message replaces the one on screen instead of queuing behind it. showCenter
 * builds a fresh centred Toast with its own TextView on each call. The showLong and showShort
 * helpers only fix the duration.
 */
package com.fentetra.utils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fentetra.MApp;

/**
 * Toast提示工具类
 */
public class ToastUtil {
    /**
     * Created lazily on the first show and then kept in this static field, tied to the application
     * context.
     */
    private static Toast sToast = null;

    /**
     * 显示普通文字信息
     *
     * @param text     内容
     * @param duration 持续时间，取值为Toast.LENGTH_LONG或Toast.LENGTH_SHORT
     */
    public static Toast show(String text, int duration) {
        // Failures here are printed, and the current shared Toast, possibly still null, is
        // returned.
        try {
            if (sToast == null) {
                sToast = Toast.makeText(MApp.instance(), text, duration);
            } else {
                sToast.setDuration(duration);
                sToast.setText(text);
            }
            sToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sToast;
    }

    /**
     * 显示普通文字信息
     *
     * @param resId    内容ID(string)
     * @param duration 持续时间，取值为Toast.LENGTH_LONG或Toast.LENGTH_SHORT
     */
    public static Toast show(int resId, int duration) {
        // Unlike the text version, this one has no try, so an exception such as an unknown
        // resource id reaches the caller.
        if (sToast == null) {
            sToast = Toast.makeText(MApp.instance(), resId, duration);
        } else {
            sToast.setDuration(duration);
            sToast.setText(resId);
        }
        sToast.show();
        return sToast;
    }

    /**
     * 显示普通文字信息，时间较长
     */
    public static Toast showLong(final String text) {
        return show(text, Toast.LENGTH_LONG);
    }

    /**
     * 居中显示文字信息，时间较长
     */
    public static Toast showCenter(final String text) {
        // A new Toast per call keeps this custom view off the shared sToast.
        Toast mToast = new Toast(MApp.instance());
        TextView msgTv = new TextView(MApp.instance());
        msgTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Padding is given in pixels, so its visual size varies with screen density.
        msgTv.setPadding(30, 20, 30, 20);
        msgTv.setBackgroundColor(MApp.instance().getResources()
                .getColor(android.R.color.transparent));

        msgTv.setText(text);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(msgTv);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
        return mToast;
    }

    /**
     * 显示普通文字信息，时间较短
     */
    public static Toast showShort(final String text) {
        return show(text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示普通文字信息，时间较长
     *
     * @param resId 内容ID(string)
     */
    public static Toast showLong(final int resId) {
        return show(resId, Toast.LENGTH_LONG);
    }

    /**
     * 显示普通文字信息，时间较短
     *
     * @param resId 内容ID(string)
     */
    public static Toast showShort(final int resId) {
        return show(resId, Toast.LENGTH_SHORT);
    }
}
