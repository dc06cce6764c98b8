/*
 * Wraps a ReconnectingStreamProvider as a BasePacketInputStream. Each read opens a provider stream
 * when none is open, increments the connection number and records its metadata offset, then
 * returns the first positive read. End of stream or a read exception closes and clears the
 * provider stream, and the loop reconnects unless that connection never produced a byte, which
 * throws IOException. Zero-byte reads loop again, and after close() reads return -1.
 */
package com.mirabex.media.utils;

import com.axhive.logging.LogFactory;

import java.io.IOException;

/**
 * Reads a network stream and opens it again when it breaks. A connection that broke
 * before giving any byte is not retried: the read fails.
 */
public class NetworkReconectingStream extends BasePacketInputStream {
	private final ReconnectingStreamProvider provider;
	private volatile boolean closed = false;
	private boolean connectionGaveData = false;

	public NetworkReconectingStream(ReconnectingStreamProvider provider) {
		this.provider = provider;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		while (!closed) {
			if (provider.isStreamClear()) {
				if (!provider.tryCreateStream()) {
					throw new IOException("Can't connect to the stream");
				}
				connectionGaveData = false;
				metaDataOffset = provider.getMetaDataOffset();
				connection++;
			}
			int read;
			try {
				read = provider.read(buffer, offset, length);
			} catch (Exception e) {
				// An exception caused by close() from another thread ends reading with -1 instead
				// of being logged.
				if (closed) {
					break;
				}
				LogFactory.get().e(NetworkReconectingStream.class, "Stream read error", e);
				read = -1;
			}
			if (read > 0) {
				connectionGaveData = true;
				return read;
			}
			if (read < 0) {
				closeProviderStream();
				// A connection that ends before any data fails the read instead of reconnecting
				// endlessly.
				if (!connectionGaveData) {
					throw new IOException("Stream gives no data");
				}
				LogFactory.get().i(NetworkReconectingStream.class, "Stream ended, reconnecting");
			}
		}
		return -1;
	}

	private void closeProviderStream() {
		try {
			provider.closeStream();
		} catch (IOException e) {
			LogFactory.get().e(NetworkReconectingStream.class, "Can't close stream", e);
		}
		provider.clearStream();
	}

	@Override
	public void close() {
		closed = true;
		closeProviderStream();
	}
}
