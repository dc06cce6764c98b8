/*
 * Wraps a packet source with a background thread that copies its bytes into a bounded ByteQueue,
 * while read hands them to the consumer. Both sides share lock: download waits while the queue is
 * nearly full, read waits while buffering, and each notifies the other after changing the queue.
 * The thread also records where in the byte stream the source's connection changed, so read
 * switches connection and metaDataOffset at exactly that byte. The first read starts the thread,
 * and close stops both sides.
 */
package com.mirabex.media;

import com.mirabex.media.utils.BasePacketInputStream;
import com.mirabex.media.utils.ByteQueue;
import com.mirabex.media.utils.StreamBufferingListener;
import com.axhive.logging.LogFactory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.LinkedList;

/**
 * Downloads a stream ahead in its own thread. Reading starts once bufferStartPlay bytes are
 * buffered (and again after the buffer ran empty); downloading pauses when the buffer is full
 * and resumes when it holds no more than bufferResumeDownload bytes.
 */
public class StreamBuffering extends BasePacketInputStream {
    private static final int READ_SIZE = 8192;

    private final BasePacketInputStream source;
    private final ByteQueue queue;
    private final int bufferResumeDownload;
    private final int bufferStartPlay;
    /* {position in the stream, connection, metaDataOffset} of each connection not read yet */
    private final LinkedList<long[]> connections = new LinkedList<long[]>();
    private final Object lock = new Object();
    /**
     * Total bytes queued and total bytes handed out; the positions in connections are measured
     * against these counts.
     */
    private long written = 0;
    private long read = 0;
    /**
     * True while read must wait for bufferStartPlay bytes: at the start and whenever read finds
     * the queue empty.
     */
    private boolean buffering = true;
    /**
     * Set by the download thread when the source fails or ends; read throws it once the queue is
     * drained.
     */
    private IOException error = null;
    private volatile boolean closed = false;
    private Thread thread = null;
    private StreamBufferingListener bufferingListener;

    /** saveStream: saving the stream is done by NetworkStreamProvider, nothing is saved here. */
    public StreamBuffering(BasePacketInputStream source, int bufferSize, int bufferResumeDownload,
                           int bufferStartPlay, boolean saveStream) {
        this.source = source;
        this.queue = new ByteQueue(bufferSize);
        this.bufferResumeDownload = bufferResumeDownload;
        this.bufferStartPlay = bufferStartPlay;
    }

    public void setBufferingListener(StreamBufferingListener bufferingListener) {
        this.bufferingListener = bufferingListener;
    }

    public synchronized boolean isThreadInWork() {
        return thread != null && thread.isAlive();
    }

    public synchronized void startThread() {
        // thread is never reset, so once a thread has been created, later calls start no other.
        if (thread == null && !closed) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            }, "StreamBuffering");
            thread.start();
        }
    }

    private void download() {
        byte[] buffer = new byte[READ_SIZE];
        int lastConnection = 0;
        try {
            while (!closed) {
                int free;
                synchronized (lock) {
                    // Waits only when fewer than READ_SIZE bytes are free, and then until the
                    // reader has drained the queue to bufferResumeDownload or less. With a
                    // 65536-byte queue and 16384, downloading resumes at 16384 queued bytes or
                    // fewer.
                    if (queue.getSize() - queue.available() < READ_SIZE) {
                        while (!closed && queue.available() > bufferResumeDownload) {
                            lock.wait();
                        }
                    }
                    free = queue.getSize() - queue.available();
                }
                // free was measured under the lock. Only the reader removes bytes and only this
                // thread adds them, so at least that much room is still there when writing.
                int count = source.read(buffer, 0, Math.min(READ_SIZE, free));
                if (count < 0) {
                    // The end of the source is treated as an error, so read can hand out the
                    // queued bytes and then fail.
                    throw new IOException("Stream closed");
                }
                int percent = -1;
                synchronized (lock) {
                    // A new connection is recorded at the current written position, before this
                    // chunk is queued, together with its metaDataOffset.
                    if (source.getConnection() != lastConnection) {
                        lastConnection = source.getConnection();
                        connections.add(new long[]{written, lastConnection, source.getMetaDataOffset()});
                    }
                    queue.write(buffer, 0, count);
                    written += count;
                    if (buffering) {
                        // Percent of bufferStartPlay now queued: 16384 of 32768 gives 50, and
                        // reaching 100 ends buffering. Math.max avoids a division by zero when
                        // bufferStartPlay is 0.
                        percent = (int) Math.min(100, queue.available() * 100L / Math.max(1, bufferStartPlay));
                        buffering = percent < 100;
                    }
                    lock.notifyAll();
                }
                // The listener is called after the lock is released, so a slow listener does not
                // hold the lock read needs.
                if (percent >= 0 && bufferingListener != null) {
                    bufferingListener.onBuffering(percent);
                }
            }
        } catch (InterruptedException e) {
            LogFactory.get().i(StreamBuffering.class, "Buffering interrupted");
        } catch (IOException e) {
            // After close, a failing source is not logged.
            if (!closed) {
                LogFactory.get().e(StreamBuffering.class, "Buffering stopped: " + e);
            }
            synchronized (lock) {
                error = e;
                lock.notifyAll();
            }
        } finally {
            // Once started, the download thread closes the source however its loop ends.
            closeSource();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // The first read starts the download thread.
        startThread();
        synchronized (lock) {
            while (true) {
                if (closed) {
                    return -1;
                }
                // Data is handed out when buffering is over, or when the source has failed, so the
                // remaining bytes drain without waiting for a refill.
                if (queue.available() > 0 && (!buffering || error != null)) {
                    break;
                }
                if (error != null) {
                    throw error;
                }
                // An empty queue with no error switches back to buffering, so read waits for
                // bufferStartPlay bytes again, not just one.
                buffering = true;
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            // Applies every connection record whose start position has been reached, so connection
            // and metaDataOffset describe the bytes this call returns.
            long[] next = connections.peek();
            while (next != null && next[0] <= read) {
                connection = (int) next[1];
                metaDataOffset = (int) next[2];
                connections.poll();
                next = connections.peek();
            }
            // Stops at the next connection's start: with read at 1000, the next start at 1500 and
            // length 8192, at most 500 bytes are returned.
            int max = next == null ? length : (int) Math.min(length, next[0] - read);
            int count = queue.read(buffer, offset, max);
            read += count;
            // Wakes a download thread that is waiting for free space.
            lock.notifyAll();
            return count;
        }
    }

    private void closeSource() {
        try {
            source.close();
        } catch (IOException e) {
            LogFactory.get().e(StreamBuffering.class, "Can't close stream", e);
        }
    }

    @Override
    public void close() {
        // If the thread was started, its finally block closes the source; otherwise close does it
        // here. The thread is not interrupted, so a thread blocked in source.read goes on until
        // that call returns.
        boolean started;
        synchronized (this) {
            closed = true;
            started = thread != null;
        }
        synchronized (lock) {
            lock.notifyAll();
        }
        if (!started) {
            closeSource();
        }
    }
}
