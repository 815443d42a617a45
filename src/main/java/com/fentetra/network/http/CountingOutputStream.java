/*
 * Output stream wrapper that counts bytes written to the wrapped stream and reports upload
 * progress to a listener. Each write forwards the data, adds its size to the running count, then
 * notifyFileCountChange decides whether enough has changed to report. FileUpInPacket supplies the
 * listener that turns these counts into a percentage.
 */
package com.fentetra.network.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

	private long transferred = 0;
	private FileCountListener fileCountListener = null;
	private long totalLength;
	/**
	 * Byte count at the last report, used to limit how often the listener is called.
	 */
	private long oldTotalLength = 0;

	public CountingOutputStream(OutputStream out, long totalLength, FileCountListener fileCountListener) {
		super(out);
		this.totalLength = totalLength;
		this.fileCountListener = fileCountListener;
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		// Writes to the wrapped stream directly, because FilterOutputStream's array writes go
		// through write(int) one byte at a time, which would count every byte twice here.
		out.write(buffer);
		transferred += buffer.length;
		notifyFileCountChange();
	}

	@Override
	public void write(byte[] buffer, int index, int length) throws IOException {
		out.write(buffer, index, length);
		transferred += length;
		notifyFileCountChange();
	}

	@Override
	public void write(int oneByte) throws IOException {
		// FilterOutputStream.write(int) forwards to the wrapped stream without calling the other
		// overrides, so this counts the byte once.
		super.write(oneByte);
		transferred++;
		notifyFileCountChange();
	}

	/**
	 * 通知文件上传的当前大小和上传总大小
	 */
	public void notifyFileCountChange() {
		// Reports after more than 100 bytes since the last report, or when the count equals the
		// total; e.g. with total 1000 and single-byte writes it reports at 101, 202 and so on up
		// to 909, then at 1000. The listener must be non-null.
		if (totalLength == transferred || (transferred - oldTotalLength) > 100) {
			fileCountListener.onFileCountChange(totalLength, transferred);
			oldTotalLength = transferred;
		}
	}

	public interface FileCountListener {
		/**
		 * 
		 * @param total
		 *            上传文件的总长度
		 * @param current
		 *            上传文件的当前长度
		 */
		void onFileCountChange(long total, long current);
	}

}
