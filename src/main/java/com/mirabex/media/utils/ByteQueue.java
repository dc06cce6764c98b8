package com.mirabex.media.utils;

import java.io.IOException;

public class ByteQueue {

	public synchronized int available() {
		return getElementCount();
	}

	private byte[] buffer;

	private int writePos;

	private int readPos;

	// saved read position, used for restoring positions on the queue
	private int	savedReadPos;

	private final static int SIZE = 8192;

	/**
	 * Constructor - with no size specified, use the default size of 8k
	 */
	public ByteQueue() {
		this(SIZE);
	}

	/**
	 * Constructor
	 * 
	 * @param capacity
	 *            the size of the queue
	 */
	public ByteQueue(int capacity) {
		if (capacity < 1)
			throw new IllegalArgumentException();
		
		buffer = new byte[capacity];
		writePos = -1;
		readPos = -1;
		savedReadPos = -1;
	}

	/**
	 * writes the supplied byte array to the queue
	 * @param buf the byte array to write
	 * @throws IOException throws an IOException if something goes wrong
	 */
	public void write(byte[] buf) throws IOException {
		write(buf, 0, buf.length);
	}
	
	/**
	 * returns the number of elements in the buffer
	 * @return the number of elements in the buffer
	 */
	public int getElementCount() {
		if (readPos == -1)
			return 0;
		else if (writePos >= readPos)
			return writePos - readPos + 1;
		else
			return (buffer.length + 1) - (readPos - writePos);
	}

	private int writeToBuffer(byte c) {
		int availableCount = getElementCount();
		if (buffer.length - availableCount > 0) {
			if (writePos == -1) {
				writePos = 0;
				readPos = 0;
				savedReadPos = -1;
			} else if (writePos == buffer.length - 1)
				writePos = 0;
			else
				writePos++;

			buffer[writePos] = c;
			
			validateSavedReadPos();
			
			return 1;
		}
		return 0;
	}

	private int readFromBuffer() {
		int availableCount = getElementCount();
		if (availableCount > 0) {
			int result = buffer[readPos];
			if (availableCount == 1) {
				writePos = -1;
				readPos = -1;
				savedReadPos = -1;
			} else {
				if (readPos == buffer.length - 1)
					readPos = 0;
				else
					readPos++;
			}
			return result;
		}
		return -1;
	}

	/**
	 * Writes the supplied byte array to the buffer
	 * @param buffer the data to write
	 * @param offset the offset to start writing from in the buffer array
	 * @param len the number of bytes to write
	 * @return returns the number of elements written
	 */
	synchronized public int write(byte[] buffer, int offset, int len) {
		int availableCount = this.buffer.length - getElementCount();
		int writeCount = 0;
		
		if (availableCount == 0)
			return 0;
		
		if (len <= 0)
			return 0;

		writeCount = Math.min(availableCount, len);

		// Update write pointer
		if (writePos == -1) {
			writePos = 0;
			readPos = 0;
			savedReadPos = -1;
		} else if (writePos == this.buffer.length - 1)
			writePos = 0;
		else
			writePos++;

		// Write in one or two pieces
		int contiguousCount = Math.min(this.buffer.length - writePos, writeCount);
		
		System.arraycopy(buffer, offset, this.buffer, writePos, contiguousCount);

		writePos += contiguousCount - 1;

		if (contiguousCount < writeCount) {
			System.arraycopy(buffer, offset + contiguousCount, this.buffer, 0, writeCount
					- contiguousCount);
			writePos = writeCount - contiguousCount - 1;
		}

		validateSavedReadPos();
				
		return writeCount;
	}

	/**
	 * Write a byte into the buffer
	 * @param c the byte to write
	 * @return the number of elements written
	 * @exception IOException
	 *                necessary from InputStream
	 */
	synchronized public int write(int c) throws IOException {
		return writeToBuffer((byte) c);
	}

	/**
	 * Read the next element from the buffer
	 * @return the next byte in the buffer. -1 if the buffer is empty
	 * @exception IOException
	 *                necessary for InputStream
	 */
	synchronized public int read() throws IOException {
		return readFromBuffer();
	}

	/**
	 * clears the queue
	 */
	synchronized public void clear() {
		writePos = -1;
		readPos = -1;
		savedReadPos = -1;
	}

	
	/**
	 * gets the size of the queue
	 * @return the size of the queue
	 */
	public int getSize(){
		return buffer.length;
	}
	
	/**
	 * Read some bytes from the buffer
	 * @param buffer the byte array to read into
	 * @param offset the offset of the supplied array to read into
	 * @param len the maximum number of bytes to read
	 * @return the number of bytes read from the buffer. If no bytes were read, returns -1
	 */
	synchronized public int read(byte[] buffer, int offset, int len) {
		int availableCount = getElementCount();
		if (availableCount == 0) {
			return -1;
		}

		int readCount = Math.min(availableCount, len);

		// Read in two or one pieces
		int contiguousCount = Math.min(readCount, this.buffer.length - readPos);
		
		System.arraycopy(this.buffer, readPos, buffer, offset, contiguousCount);

		readPos += contiguousCount;

		if (contiguousCount < readCount) {
			System.arraycopy(this.buffer, 0, buffer, offset + contiguousCount, readCount
					- contiguousCount);
			readPos = readCount - contiguousCount;
		}

		if (readPos == this.buffer.length)
			readPos = 0;

		if (readCount == availableCount) {
			writePos = -1;
			readPos = -1;
			savedReadPos = -1;
		}

		return readCount;
	}

	/**
	 * Read some bytes from the buffer
	 * 
	 * @param buffer
	 *            the byte array to read into
	 * @return the number of bytes read from the buffer. If no bytes were read,
	 *         returns -1
	 */
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	/**
	 * Skipping - same as read, except not returning anything
	 */
	public long skip(long len) throws IOException {
		if (len > 0 && len < buffer.length)
			return read(new byte[(int) len]);
		else
			return 0;
	}

	private void validateSavedReadPos() {
		if (savedReadPos < 0 || readPos == -1 || writePos == -1) {
			savedReadPos = -1;
		} else {
			if (writePos >= readPos) {
				if (readPos < savedReadPos && savedReadPos <= writePos) {
					// Saved position was overwritten by queued data. Invalidate saved value.
					savedReadPos = -1;
				} else {
					// Saved position lies outside the queued data. Keep saved value.
				}
			} else {
				if ((savedReadPos > writePos) && (readPos >= savedReadPos)) {
					// Saved position lies outside the queued data. Keep saved value.
				} else {
					// Invalidate saved value.
					savedReadPos = -1;
				}
			}
		}
	}

	/**
	 * Save last read position to internal variable.
	 */
	public void saveReadPos() {
		savedReadPos = readPos;
	}

	/**
	 * Restore last read position from internal variable.
	 */
	public boolean restoreReadPos() {
		boolean res = false;
		if (savedReadPos >= 0) {
			readPos = savedReadPos;
			res = true;
		}
			
		return res;
	}


}
