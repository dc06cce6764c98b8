/*
 * Plays queued sample blocks through a pooled audio track facade using two worker threads. Callers
 * pass blocks to process, which blocks while the queue already holds samplesPoolItems entries. The
 * queue thread takes one block at a time, publishes it as currentPlaying and signals the writer
 * thread, which writes it to the facade in chunks and signals back. If the writer does not answer
 * within ten seconds, or reports a write error, the queue thread replaces the facade and the
 * writer thread and retries the same block; the sixth such failure for one block stops the player.
 * stop releases the facade and interrupts both threads, after which process ignores new blocks.
 */
package com.mirabex.media;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.axhive.logging.LogFactory;

import java.util.LinkedList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class WavePlayer {
    private AudioTrackPool audioTrackPool;
    private int sampleRate;
    private int channelsCount;
    private AudioTrackPool.AudioTrackFacade audioTrackFacade;
    private Context context;
    private StreamPlayer.OnSamplesItemPlayed onPlayed;
    private LinkedList<StreamPlayer.SamplesPoolItem> samplesToPlay;
    /**
     * Starts true so that process ignores input until the constructor has started both threads; it
     * becomes true again on stop or when the queue thread exits.
     */
    private volatile boolean stopped = true;
    private Object stopLockObject = new Object();
    /**
     * Released once per queued block; the queue thread waits on it only while the queue is empty.
     */
    private Semaphore semaphore;
    /**
     * Released by the queue thread to tell the writer thread that currentPlaying holds a block to
     * write.
     */
    private Semaphore audioTrackSemaphore;
    /**
     * Released by the writer thread once it has written a block, or has given up on it after a
     * write error.
     */
    private Semaphore playSemaphore;
    private Object currentPlayingLock = new Object();
    private StreamPlayer.SamplesPoolItem currentPlaying;
    private Thread audioTrackThread;
    /**
     * Set by the writer thread on a negative write result, read by the queue thread after it
     * acquires playSemaphore, and cleared after a reset.
     */
    private volatile boolean audioTrackHasError = false;
    /**
     * Counts free queue slots: process takes a permit for each block and the queue thread returns
     * it when it polls the block, so the queue never holds more than samplesPoolItems entries.
     */
    private Semaphore poolSemaphore;

    private final static boolean DEBUG_MODE = false;

    public static final int MAX_WAIT_AUDIO_TRACK = 10000;
    public static final int MAX_TRY_RESET_COUNT = 5;

    private Thread thread;

    /**
     * The facade is initialised and started before the threads, and stopped is cleared last, so
     * process accepts blocks only once both threads are running.
     */
    public WavePlayer(AudioTrackPool audioTrackPool, int samplesPoolItems, int sampleRate, int channelsCount, StreamPlayer.OnSamplesItemPlayed onPlayed, Context context) {
        stopLockObject = new Object();
        semaphore = new Semaphore(0);
        audioTrackSemaphore = new Semaphore(0);
        playSemaphore = new Semaphore(0);
        poolSemaphore = new Semaphore(samplesPoolItems);

        this.audioTrackPool = audioTrackPool;
        this.sampleRate = sampleRate;
        this.channelsCount = channelsCount;
        this.audioTrackFacade = audioTrackPool.getFacade();
        this.context = context;

        initAudioTrackFacade();
        audioTrackFacade.play();

        this.onPlayed = onPlayed;
        samplesToPlay = new LinkedList<StreamPlayer.SamplesPoolItem>();
        startThread();
        startPlayTrackThread();
        stopped = false;
    }

    private void initAudioTrackFacade() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // From API 21 a fresh audio session id comes from AudioManager; older versions pass 0.
        if (Build.VERSION.SDK_INT >= 21) {
            audioTrackFacade.init(sampleRate, channelsCount, audioManager.generateAudioSessionId());
        } else {
            audioTrackFacade.init(sampleRate, channelsCount, 0);
        }
    }

    private void startThread() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.interrupted()) {
                        // Permits pile up while the queue is non-empty, because this thread
                        // acquires only when it finds the queue empty; re-checking after each
                        // acquire stops a leftover permit from leading to a poll on an empty
                        // queue.
                        while(samplesToPlay.isEmpty()) {
                            try {
                                semaphore.acquire();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                        if (Thread.interrupted()) {
                            LogFactory.get().i(WavePlayer.class, "Player interrupted (1)");
                            return;
                        }
                        final StreamPlayer.SamplesPoolItem samples;

                        synchronized (samplesToPlay) {
                            samples = samplesToPlay.poll();
                            // Returning the slot as soon as the block leaves the queue lets
                            // process enqueue the next block while this one is still playing.
                            poolSemaphore.release();
                        }

                        boolean hasToPlay = false;
                        int tryResetCount = 0;

                        // Retries the same block until the writer succeeds; tryResetCount counts
                        // failures for this block only, so resets happen on failures one to five
                        // and the sixth stops the player.
                        while (!hasToPlay) {
                            synchronized (currentPlayingLock) {
                                currentPlaying = samples;
                            }

                            audioTrackSemaphore.release();
                            try {
                                // A timeout means the writer did not finish within
                                // MAX_WAIT_AUDIO_TRACK. A permit with audioTrackHasError set means
                                // the writer abandoned the block. Either case resets the track and
                                // rewrites the whole block.
                                if (!playSemaphore.tryAcquire((long)MAX_WAIT_AUDIO_TRACK, TimeUnit.MILLISECONDS)) {
                                    if (++tryResetCount > MAX_TRY_RESET_COUNT) {
                                        LogFactory.get().e(WavePlayer.class, "Too many attempts to reset AudioTrack, Stopping.");
                                        // stop also interrupts this thread; return ends the loop
                                        // anyway, and the finally block marks the player stopped.
                                        stop();
                                        return;
                                    } else {
                                        resetAudioTrack();
                                    }
                                } else {
                                    if (audioTrackHasError) {
                                        if (++tryResetCount > MAX_TRY_RESET_COUNT) {
                                            LogFactory.get().e(WavePlayer.class, "Too many attempts to reset AudioTrack, Stopping.");
                                            stop();
                                            return;
                                        } else {
                                            resetAudioTrack();
                                            audioTrackHasError = false;
                                        }
                                    } else {
                                        hasToPlay = true;
                                    }
                                }
                            } catch (InterruptedException e) {
                                LogFactory.get().i(WavePlayer.class, "Player interrupted (10)");
                                return;
                            }
                        }

                        // Runs on the queue thread only after the whole block has been written, so
                        // a slow callback delays the next block.
                        if (onPlayed != null) {
                            onPlayed.onPlayed(samples);
                        }
                        if (Thread.interrupted()) {
                            LogFactory.get().i(WavePlayer.class, "Player interrupted (2)");
                            return;
                        }


                    }
                } catch (Throwable t) {
                    LogFactory.get().e(WavePlayer.class, "Error while Play or Wait", t);
                } finally {
                    // Every exit, including an uncaught error, leaves stopped true so that process
                    // drops further blocks.
                    stopped = true;
                    LogFactory.get().i(WavePlayer.class, "Stoppig player");
                }
            }
        }, "Wawe Player");
        thread.start();
    }

    /**
     * Interrupts the current writer thread before releasing its facade, then takes a new facade
     * from the pool and starts a new writer thread in the field. The caller then signals the same
     * block again through audioTrackSemaphore.
     */
    private void resetAudioTrack() {
        audioTrackThread.interrupt();
        if (this.audioTrackFacade!=null) {
            this.audioTrackFacade.release();
        }
        this.audioTrackFacade = audioTrackPool.getFacade();
        initAudioTrackFacade();
        audioTrackFacade.play();
        startPlayTrackThread();
    }

    /**
     * Blocks while all queue slots are taken. stopped is checked again under stopLockObject
     * because stop may have run during the wait; in that case the permit is given back so the slot
     * count stays correct. An interrupt during the wait drops the block.
     */
    public void process(StreamPlayer.SamplesPoolItem samples) {
        if (stopped) {
            return;
        }
        try {
            poolSemaphore.acquire();
        } catch (InterruptedException e) {
            return;
        }
        synchronized (stopLockObject) {
            if (!stopped) {
                synchronized (samplesToPlay) {
                    samplesToPlay.addLast(samples);
                }
                semaphore.release();
            } else {
                poolSemaphore.release();
            }
        }
    }

    /**
     * Only the first call has any effect, because stopped is tested and set under stopLockObject.
     * Releasing the facade inside its own monitor keeps the release from overlapping a write,
     * which the writer thread performs under the same monitor.
     */
    public void stop() {
        LogFactory.get().i(WavePlayer.class, "Stopping...");
        synchronized (stopLockObject) {
            if (!stopped) {

                stopped = true;
                synchronized (audioTrackFacade) {
                    audioTrackFacade.release();
                }
                if (!thread.isInterrupted()) {
                    thread.interrupt();
                } else {
                    LogFactory.get().i(WavePlayer.class, "Already interrupted");
                }
                if (!audioTrackThread.isInterrupted()) {
                    audioTrackThread.interrupt();
                }
            }
        }
    }

    /**
     * Each pass writes the whole of currentPlaying in chunks no larger than getMaxSamplesToWrite,
     * then releases playSemaphore. For example, with filled 10000 and a maximum of 4096, the
     * writes are 4096, 4096 and 1808 if each chunk is accepted in full; a shorter write moves
     * startFrom only by what was written.
     */
    private void startPlayTrackThread() {
        audioTrackThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.interrupted()) {
                    try {
                        audioTrackSemaphore.acquire();
                    } catch (InterruptedException e) {
                        LogFactory.get().i(WavePlayer.class, "Audio track interrupted");
                        break;
                    }
                    final StreamPlayer.SamplesPoolItem current;
                    synchronized (currentPlayingLock) {
                        current = currentPlaying;
                    }
                    // A null block is skipped without releasing playSemaphore, so the queue thread
                    // waits until its timeout.
                    if (current == null) continue;

                    final int wasWriteMax = audioTrackFacade.getMaxSamplesToWrite();
                    int startFrom = 0;
                    do {
                        int writeSize = Math.min(current.filled - startFrom, wasWriteMax);
                        if (Thread.interrupted()) {
                            LogFactory.get().i(WavePlayer.class, "Player interrupted (3)");
                            return;
                        }
                        int wasWrite;
                        synchronized (audioTrackFacade) {
                            // After stop the write is skipped and counted as 0, so startFrom stays
                            // put until the interrupt from stop ends this thread.
                            wasWrite = stopped ? 0 : audioTrackFacade.write(current.samples, startFrom, writeSize);
                        }
                        // The break still reaches the playSemaphore release below, so the queue
                        // thread wakes at once and sees the error flag instead of waiting out the
                        // timeout.
                        if (wasWrite < 0) {
                            LogFactory.get().e(WavePlayer.class, "Can't load samples. Return code " + wasWrite);
                            audioTrackHasError = true;
                            break;
                        }

                        if (Thread.interrupted()) {
                            LogFactory.get().i(WavePlayer.class, "Player interrupted (4)");
                            return;
                        }
                        startFrom += wasWrite;

                        Thread.yield();
                    } while (startFrom < current.filled);

                    playSemaphore.release();
                }
            }
        }, "play track thread");
        audioTrackThread.start();
    }
}
