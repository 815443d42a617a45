/*
 * Response handler for uploads that adds progress and cancel reporting to BaseInPacket's JSON
 * handling. The upload stream reports byte counts through fileUpProgress, which converts them to a
 * percentage and sends them to the callback. The last progress, byte count and total are kept so a
 * cancel can report them. Progress and cancel reach the callback only when it is a FileCallBack.
 */
package com.fentetra.network.http;

import android.content.Context;

import com.fentetra.network.http.packet.JsonParser;

import java.nio.ByteBuffer;

/**
 * 文件上传类
 *
 */
public class FileUpInPacket extends BaseInPacket {

    /**
     * Last reported progress, bytes sent and total, passed to the callback on cancel.
     */
    private int progress;
    private long current = 0;
    private long total = 0;

    /**
     * Stored because the byte counter's listener receives no token of its own.
     */
    private int mToken;

    public FileUpInPacket(UICallBack back, Context context, int token) {
        super(back, context);
        this.mToken = token;
    }

    public FileUpInPacket(UICallBack back, Context context, Class<? extends JsonParser> clazz, int token) {
        super(back, context, clazz);
        this.mToken = token;
    }

    @Override
    public Object httpResponse(ByteBuffer responseBytes, String encoding, int token) {

        return super.httpResponse(responseBytes, encoding, token);
    }

    @Override
    public Object httpResponse(byte[] bytes, int count, boolean isOver, String encoding, int token) {

        return super.httpResponse(bytes, count, isOver, encoding, token);
    }

    @Override
    public void onCancel(int token) {
        // Reports the last known progress to the callback before the base cancel, which does
        // nothing.
        onCancel(progress, current, total, token);
        super.onCancel(token);
    }

    @Override
    public void onSuccessful(Object result, int nowLen, int token) {

        super.onSuccessful(result, nowLen, token);
    }

    @Override
    public void onNetError(int errorCode, String errorString, int currentLen, int token) {

        super.onNetError(errorCode, errorString, currentLen, token);
    }

    @Override
    public void onProgressUp(int progress, long contentLength, int token) {
        // A plain UICallBack receives no progress, and then the stored progress and total are not
        // updated either.
        if (mBack != null && (mBack instanceof FileCallBack)) {
            FileCallBack back = (FileCallBack) mBack;

            this.progress = progress;
            this.total = contentLength;
            back.onProgressUp(progress, contentLength, token);
        }
    }

    public void onCancel(int progress, long currentLen, long contentLen, int token) {
        if (mBack != null && (mBack instanceof FileCallBack)) {
            FileCallBack back = (FileCallBack) mBack;
            back.onCancel(progress, currentLen, contentLen, token);
        }
    }

    @Override
    public boolean useCache() {
        return super.useCache();
    }

    /**
     * Listener to hand to a CountingOutputStream wrapping the upload body.
     */
    CountingOutputStream.FileCountListener fileUpProgress = new CountingOutputStream.FileCountListener() {

        @Override
        public void onFileCountChange(long total, long current) {
            // Divides by twice the total, so sending all bytes reaches only 50; e.g. 500 of 1000
            // bytes gives 500/2000*100 = 25.
            int progress = (int) (((float) current / (float) (total * 2)) * 100);
            FileUpInPacket.this.current = current;
            onProgressUp(progress, total, mToken);
        }
    };

    public CountingOutputStream.FileCountListener getFileUpProgress() {
        return fileUpProgress;
    }

}
