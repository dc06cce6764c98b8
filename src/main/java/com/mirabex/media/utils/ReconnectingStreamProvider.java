package com.mirabex.media.utils;

import java.io.IOException;

/** Source of a stream that can be opened again after it broke. */
public interface ReconnectingStreamProvider {
	boolean tryCreateStream();

	int read(byte[] buffer, int offset, int length) throws Exception;

	void closeStream() throws IOException;

	void clearStream();

	boolean isStreamClear();

	int getMetaDataOffset();

	int getReconnectionsCount();

	String getContentType();
}
