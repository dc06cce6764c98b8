package com.mirabex.media.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream of a network radio whose reads never mix bytes of two connections: after each read,
 * getConnection() and getMetaDataOffset() tell the connection the bytes came from.
 */
public abstract class BasePacketInputStream extends InputStream {
	/** Number of the connection, 1 for the first one, 0 before any. */
	protected volatile int connection = 0;
	/** icy-metaint of that connection, 0 when it has no metadata. */
	protected volatile int metaDataOffset = 0;

	public int getConnection() {
		return connection;
	}

	public int getMetaDataOffset() {
		return metaDataOffset;
	}

	@Override
	public abstract int read(byte[] buffer, int offset, int length) throws IOException;

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		int read;
		do {
			read = read(one, 0, 1);
		} while (read == 0);
		return read < 0 ? -1 : one[0] & 0xff;
	}
}
