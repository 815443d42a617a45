/*
 * Writes a download to a file chunk by chunk and reports the outcome to a FileCallBack. The engine
 * calls the streamed httpResponse for each chunk; the first chunk replaces any existing file and
 * opens the stream, and the last syncs and closes it, optionally runs a FileParser, and returns a
 * ResultData. Intermediate chunks return null. Errors and cancels close the open stream before the
 * callback is told.
 */
package com.fentetra.network.http;

import com.fentetra.network.http.packet.FileParser;
import com.fentetra.network.http.packet.ResultData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 文件下载类
 */
public class FileInPacket implements Inpacket {
    /**
     * Open while a download is being written. It is null before the first chunk, after the last
     * and after an error or cancel.
     */
    private FileOutputStream mFos;
    private FileCallBack mBack;
    private File mFile;
    /**
     * Optional parser class run on the finished file; null skips parsing.
     */
    private final Class<? extends FileParser> mParser;

    public FileInPacket(FileCallBack back, File file, Class<? extends FileParser> mParser) {
        mBack = back;
        this.mFile = file;
        this.mParser = mParser;
    }

    public void setUICallBack(FileCallBack back) {
        this.mBack = back;
    }

    @Override
    public Object httpResponse(ByteBuffer responseBytes, String encoding, int token) {
        return null;
    }

    @Override
    public Object httpResponse(byte[] bytes, int count, boolean isOver, String encoding, int token) throws IOException {
        ResultData data = null;
        // The first chunk deletes any existing file, so a new download overwrites rather than
        // appends.
        if (mFos == null) {
            if (mFile.exists()) {
                mFile.delete();
            }
            mFos = new FileOutputStream(mFile);
        }
        // Only the first count bytes of the array are written.
        mFos.write(bytes, 0, count);
        // Sync, flush and close must happen in this order, because the file descriptor is no
        // longer valid once the stream is closed.
        if (isOver) {
            //同步到磁盘
            mFos.getFD().sync();
            mFos.flush();
            //关闭流
            mFos.close();
            mFos = null;
            //生成文件对象实体
            FileParser parser = null;
            // A parser failure is reported to the callback as an error, not as a success.
            try {
                if (mParser != null) {
                    parser = mParser.newInstance();
                    parser.parserFile(mFile);
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            // Code 0 marks success, and the message field carries the file's absolute path.
            data = new ResultData(0, mFile.getAbsolutePath(), parser, null);
        }

        // Null for every chunk except the last.
        return data;
    }

    @Override
    public void onSuccessful(Object result, int nowLen, int token) {
        if (mBack != null) {
            mBack.onSuccessful((ResultData) result, nowLen, token);
        }
    }

    @Override
    public void onNetError(int errorCode, String errorString, int currentLen, int token) {
        // The stream is closed before the callback hears of the error, so the partial file is no
        // longer held open.
        onCancel(token);
        if (mBack != null) {
            mBack.onNetError(errorCode, errorString, currentLen, token);
        }
    }

    @Override
    public void onProgressUp(int progress, long contentLength, int token) {
        if (mBack != null) {
            mBack.onProgressUp(progress, contentLength, token);
        }
    }

    @Override
    public void onCancel(int token) {
        // A download that stops part way releases its file.
        if (mFos != null) {
            try {
                mFos.close();
            } catch (IOException e) {
            }
            mFos = null;
        }
    }

    @Override
    public boolean useCache() {
        // Returns false, unlike BaseInPacket, which returns true.
        return false;
    }

}
