/*
 * Wraps an HTTP request body so that, while the client writes it out, a callback hears upload
 * progress as a percentage of the body's content length. writeTo places a counting stream between
 * the wrapped entity and the connection; that stream adds up the bytes written and calls the
 * callback after each write.
 */
package com.net.wp.object;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressHttpEntityWrapper extends HttpEntityWrapper {

	private final ProgressCallback progressCallback;

	public ProgressHttpEntityWrapper(final HttpEntity wrapped, final ProgressCallback progressCallback) {
		super(wrapped);
		this.progressCallback = progressCallback;
	}

	@Override
	public void writeTo(final OutputStream out) throws IOException {
		// An out stream that already counts is reused as it is, so nested wrappers do not count
		// the same bytes twice.
		wrappedEntity.writeTo(out instanceof ProgressFilterOutputStream ? out : new ProgressFilterOutputStream(out,
				progressCallback, getContentLength()));
	}

	public static interface ProgressCallback {
		public void progress(float progress);
	}

	static class ProgressFilterOutputStream extends FilterOutputStream {
		private final ProgressCallback progressCallback;
		private long transferred;
		private long totalBytes;

		ProgressFilterOutputStream(final OutputStream out, final ProgressCallback progressCallback, final long totalBytes) {
			super(out);
			this.progressCallback = progressCallback;
			this.transferred = 0;
			this.totalBytes = totalBytes;
		}

		@Override
		public void write(final byte[] b, final int off, final int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			progressCallback.progress(getCurrentProgress());
		}

		@Override
		public void write(final int b) throws IOException {
			out.write(b);
			transferred++;
			progressCallback.progress(getCurrentProgress());
		}

		private float getCurrentProgress() {
			// Example: 512 of 2048 bytes written gives 25.0.
			return ((float) transferred / totalBytes) * 100;
		}
	}

}
