/*
 * Wraps one response: a code where 0 means success, a message, the parsed object and the raw data
 * string. inflater returns the parsed object cast to the caller's parser type.
 */
package com.fentetra.network.http.packet;

/**
 * 数据返回结果
 */
public class ResultData {
    public static final int SUCCESS = 0;
    public static final int NO_LOGIN = 401;

    /** 返回结果码，0 为成功 */
    public int code = -1;

    /** 返回解析结果错误信息描述 **/
    public final String messageDes;

    /** 解析结果 */
    public Object mParser = null;

    private final String dataStr;

    public ResultData(int ret, String desc, Object obj, String dataStr) {
        code = ret;
        messageDes = desc;
        mParser = obj;
        this.dataStr = dataStr;
    }

    public String getDataStr() {
        return dataStr;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }


    @Override
    public String toString() {
        // For example, code 0 and message "ok" give "ret 0, message ok,".
        return String.format("ret %d, message %s,",
                code, messageDes);
    }

    @SuppressWarnings("unchecked")
    public <E extends JsonParser> E inflater() {
        try {
            if (mParser != null) {
                // The cast is unchecked because of erasure, so a wrong type fails where the caller
                // uses the result, not inside this try.
                return (E) mParser;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
