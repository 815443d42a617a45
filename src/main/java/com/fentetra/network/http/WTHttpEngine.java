/*
 * Runs one request per instance on a four-thread pool shared by all instances, through a lazily
 * built HttpClient that all requests share until destroyHC. The worker builds the request from
 * OutPacket and, when the receiver is a FileUpInPacket, wraps the upload body to count bytes. It
 * then executes the request and hands the body to Inpacket either whole or in 8 KB chunks. Parsing
 * runs on the worker thread, while success, error and progress callbacks are posted to the main
 * looper in the order they were posted. An exception from building, sending or reading becomes a
 * network-error callback.
 */
package com.fentetra.network.http;

import android.os.Handler;
import android.os.Looper;

import com.fentetra.network.WTRequestCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 在后台线程上用共享的 HttpClient 执行一次请求，结果、进度和错误都在主线程交给 inpacket
 */
@SuppressWarnings("deprecation")
public class WTHttpEngine {
	/**
	 * At most four requests run at once; further ones wait in the pool's queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
	/**
	 * Read and written only under the class lock, through client() and destroyHC().
	 */
	private static DefaultHttpClient sClient;

	private final OutPacket mPacket;
	private final Inpacket mIn;
	private final int mToken;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread created the
	 * engine.
	 */
	private final Handler mMain = new Handler(Looper.getMainLooper());

	WTHttpEngine(OutPacket packet, Inpacket in, int token) {
		mPacket = packet;
		mIn = in;
		mToken = token;
	}

	/**
	 * Connect timeout is 20 s and read timeout is 60 s; the thread-safe connection manager lets
	 * the pool threads share one client.
	 */
	private static synchronized HttpClient client() {
		if (sClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			sClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		return sClient;
	}

	/** 释放共享的 HttpClient 及其连接，下次请求重新创建 */
	public static synchronized void destroyHC() {
		if (sClient != null) {
			sClient.getConnectionManager().shutdown();
			sClient = null;
		}
	}

	void start() {
		// Returns at once; all network work happens on a pool thread.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execute();
				} catch (Exception e) {
					// String.valueOf keeps a null message from failing here; an exception without
					// one is reported as the text "null".
					postError(WTRequestCode.CODE_REQUEST_NETWORK_ERROR, String.valueOf(e.getMessage()));
				}
			}
		});
	}

	private void execute() throws IOException {
		HttpUriRequest request = mPacket.getRequest();
		if (request == null) {
			throw new IOException("no request");
		}
		// The original entity is wrapped rather than replaced, so its length and content type pass
		// through unchanged.
		if (mIn instanceof FileUpInPacket && request instanceof HttpEntityEnclosingRequest) {
			HttpEntityEnclosingRequest post = (HttpEntityEnclosingRequest) request;
			post.setEntity(new CountingEntity(post.getEntity(), (FileUpInPacket) mIn));
		}
		HttpResponse response = client().execute(request);
		HttpEntity entity = response.getEntity();
		int status = response.getStatusLine().getStatusCode();
		// Any status other than 200, including other 2xx codes, is an error. The body is consumed
		// first so the pooled connection can be reused, and the HTTP status itself becomes the
		// error code.
		if (status != 200) {
			if (entity != null) {
				entity.consumeContent();
			}
			postError(status, response.getStatusLine().getReasonPhrase());
			return;
		}
		ContentType type = entity == null ? null : ContentType.get(entity);
		// The charset comes from the Content-Type header, else UTF-8; for example "text/html;
		// charset=GBK" gives GBK.
		String encoding = type != null && type.getCharset() != null ? type.getCharset().name() : "UTF-8";
		InputStream in = entity == null ? null : entity.getContent();
		try {
			if (mIn.useCache()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (in != null) {
					copy(in, body);
				}
				final Object result = mIn.httpResponse(ByteBuffer.wrap(body.toByteArray()), encoding, mToken);
				// The reported length is the number of body bytes received, not the Content-Length
				// header.
				postSuccess(result, body.size());
			} else {
				// getContentLength() is -1 when the length is unknown, which keeps progress at 0.
				readChunks(in, entity == null ? 0 : entity.getContentLength(), encoding);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * The same buffer is passed on every call, so the receiver must copy what it keeps before
	 * returning. Progress is an integer percent: 3000 of 12000 bytes gives 25. A null stream skips
	 * the loop and sends only the closing call.
	 */
	private void readChunks(InputStream in, final long total, String encoding) throws IOException {
		byte[] buffer = new byte[8192];
		long read = 0;
		int count;
		while (in != null && (count = in.read(buffer)) > 0) {
			mIn.httpResponse(buffer, count, false, encoding, mToken);
			read += count;
			// Computed per chunk into a final local because the posted Runnable reads it later on
			// the main thread.
			final int progress = total > 0 ? (int) (read * 100 / total) : 0;
			mMain.post(new Runnable() {
				@Override
				public void run() {
					mIn.onProgressUp(progress, total, mToken);
				}
			});
		}
		// The closing call has length 0 and isOver true; its return value is the result delivered
		// to onSuccessful.
		Object result = mIn.httpResponse(buffer, 0, true, encoding, mToken);
		postSuccess(result, (int) read);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
	}

	/**
	 * The captured values are final so the main-thread Runnable sees what the worker computed.
	 */
	private void postSuccess(final Object result, final int length) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				mIn.onSuccessful(result, length, mToken);
			}
		});
	}

	private void postError(final int code, final String message) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				// currentLen is 0 for every error reported through this path.
				mIn.onNetError(code, message, 0, mToken);
			}
		});
	}

	/** 上传时经 CountingOutputStream 写出，进度在主线程交给 FileUpInPacket */
	private class CountingEntity extends HttpEntityWrapper {
		private final FileUpInPacket mUp;

		CountingEntity(HttpEntity entity, FileUpInPacket up) {
			super(entity);
			mUp = up;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			// The wrapped entity's length is the total. Each count change is reposted to the main
			// thread, where the FileUpInPacket's listener gets the total and the bytes written so
			// far.
			wrappedEntity.writeTo(new CountingOutputStream(out, getContentLength(),
					new CountingOutputStream.FileCountListener() {
						@Override
						public void onFileCountChange(final long total, final long current) {
							mMain.post(new Runnable() {
								@Override
								public void run() {
									mUp.getFileUpProgress().onFileCountChange(total, current);
								}
							});
						}
					}));
		}
	}
}
