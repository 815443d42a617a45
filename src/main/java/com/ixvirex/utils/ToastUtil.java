/*
 * Shows toasts using the application context. The String and resource-id variants share one Toast,
 * updating its text and duration, so repeated calls reuse a single toast rather than creating a
 * new one each time. showCenter builds a separate centred toast with a plain text view on every
 * call.
 */
package com.ixvirex.utils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvirex.GApp;

public class ToastUtil {

    /**
     * Created lazily by the first show call and kept afterwards, so later messages change this one
     * object.
     */
    private static Toast sToast = null;

    public static Toast show(String msg, int duration) {
        // Failures are printed and swallowed; the method then returns sToast, which stays null if
        // makeText threw on the first call.
        try {
            if (sToast == null) {
                sToast = Toast.makeText(GApp.instance(), msg, duration);
            } else {
                sToast.setDuration(duration);
                sToast.setText(msg);
            }

            sToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sToast;
    }

    /**
     * Unlike the String version this has no try/catch, so an unknown resource id throws to the
     * caller.
     */
    public static Toast show(int msg, int duration) {
        if (sToast == null) {
            sToast = Toast.makeText(GApp.instance(), msg, duration);
        } else {
            sToast.setDuration(duration);
            sToast.setText(msg);
        }

        sToast.show();
        return sToast;
    }

    public static Toast showLong(String msg) {
        return show(msg, Toast.LENGTH_LONG);
    }
    
    public static Toast showCenter(String msg) {
    	// A new Toast that is independent of sToast, so it does not replace a message shown
    	// through show.
    	Toast mToast = new Toast(GApp.instance());
        TextView toastTxt = new TextView(GApp.instance());
        toastTxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toastTxt.setPadding(30, 20, 30, 20);
        // The background is transparent, so only padded text appears at the screen centre, always
        // for the long duration.
        toastTxt.setBackgroundColor(GApp.instance().getResources().getColor(android.R.color.transparent));
        toastTxt.setText(msg);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(toastTxt);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
		return mToast;
    }
    
    
    public static Toast showShort(String msg) {
        return show(msg, Toast.LENGTH_SHORT);
    }

    public static Toast showLong(int msg) {
        return show(msg, Toast.LENGTH_LONG);
    }

    public static Toast showShort(int msg) {
        return show(msg, Toast.LENGTH_SHORT);
    }
}
