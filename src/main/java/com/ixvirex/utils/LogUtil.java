/*
 * Wraps android.util.Log behind one switch so every call can be silenced by flipping LOGON.
 * Overloads choose the tag from a class, the literal "test" or a caller's string; only the style
 * variant picks a level other than info.
 */
package com.ixvirex.utils;

import android.util.Log;

public class LogUtil {

    // 备注：以下为日志输出标签
    public static final int DEBUG = 0x6f;
    /**
     * These style codes are matched in show(tag, log, style); any other int logs at info.
     */
    public static final int ERROR = 0x70;
    public static final int INFO = 0x71;
    public static final int VERBOSE = 0x72;
    public static final int WARN = 0x73;

    /**
     * 日志开关
     */
    private static final boolean LOGON = true;

    /**
     * 使用当前类名作为TAG标签
     *
     * @param cl
     * @param log
     */
    public static void show(Class cl, String log) {
        if (LOGON) {
            // Uses the simple name, so LogUtil.class produces the tag "LogUtil".
            Log.i(cl.getSimpleName(), log);
        }
    }

    /**
     * 使用test做为默认TAG标签默认输出info级别
     *
     * @param log
     */
    public static void show(String log) {
        if (LOGON) {
            Log.i("test", log);
        }
    }

    /**
     * 使用传入tag做为TAG标签，默认输出info级别
     *
     * @param tag
     * @param log
     */
    public static void show(String tag, String log) {
        if (LOGON) {
            Log.i(tag, log);
        }
    }

    /**
     * 使用传入tag做为TAG标签，根据传入的style定义输出log级别
     *
     * @param tag
     * @param log
     * @param style
     */
    public static void show(String tag, String log, int style) {
        if (LOGON) {
            switch (style) {
                case DEBUG:
                    Log.d(tag, log);
                    break;
                case ERROR:
                    Log.e(tag, log);
                    break;
                case INFO:
                    Log.i(tag, log);
                    break;
                case VERBOSE:
                    Log.v(tag, log);
                    break;
                case WARN:
                    Log.w(tag, log);
                    break;
                // Unknown styles fall back to info, so passing 0 or any out-of-range code still
                // logs.
                default:
                    Log.i(tag, log);
            }
        }
    }

}
