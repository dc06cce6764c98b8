/*
 * Hands out AudioTrackFacade objects that each borrow one 16-bit PCM AudioTrack from a shared free
 * list. A new track is created only when no free track has the wanted sample rate and channel
 * count. release on a facade pauses and flushes its track and returns it to the list. onDestroy
 * releases the free tracks and makes any track returned later be released instead of pooled.
 * obtain, giveBack and onDestroy synchronize on the pool.
 */
package com.mirabex.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.axhive.logging.LogFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the AudioTracks of the service: a released facade gives its track back for the next
 * player of the same format instead of destroying it.
 */
public class AudioTrackPool {
    private final int audioTrackSamples;
    private final int maxSamplesToWrite;
    /**
     * Initialized tracks, already paused and flushed, waiting to be reused.
     */
    private final List<AudioTrack> freeTracks = new ArrayList<AudioTrack>();
    private boolean destroyed = false;

    public AudioTrackPool(int audioTrackSamples, int maxSamplesToWrite) {
        this.audioTrackSamples = audioTrackSamples;
        this.maxSamplesToWrite = maxSamplesToWrite;
    }

    public AudioTrackFacade getFacade() {
        return new AudioTrackFacade();
    }

    /**
     * Reuse matches on sample rate and channel count only; the session id is used only when a new
     * track is built. Returning right after remove ends the loop before the iterator sees the
     * change.
     */
    private synchronized AudioTrack obtain(int sampleRate, int channelsCount, int sessionId) {
        int channelMask = channelsCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        for (AudioTrack track : freeTracks) {
            if (track.getSampleRate() == sampleRate && track.getChannelCount() == channelsCount) {
                freeTracks.remove(track);
                return track;
            }
        }
        // The buffer size in bytes is at least the platform minimum and at least audioTrackSamples
        // 16-bit samples: with 4096 samples it is 8192 bytes, unless the minimum is larger.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT),
                audioTrackSamples * 2);
        LogFactory.get().i(AudioTrackPool.class, "New AudioTrack " + sampleRate + "Hz, " + channelsCount + " ch, " + bufferSize + " bytes");
        return new AudioTrack(
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build(),
                new AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelMask)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build(),
                bufferSize, AudioTrack.MODE_STREAM,
                sessionId > 0 ? sessionId : AudioManager.AUDIO_SESSION_ID_GENERATE);
    }

    private synchronized void giveBack(AudioTrack track) {
        // pause and flush discard queued audio, so the next borrower starts from an empty track.
        try {
            track.pause();
            track.flush();
        } catch (IllegalStateException e) {
            LogFactory.get().e(AudioTrackPool.class, "Can't stop AudioTrack", e);
        }
        // Tracks that are not initialized, or that come back after onDestroy, are released instead
        // of pooled.
        if (destroyed || track.getState() != AudioTrack.STATE_INITIALIZED) {
            track.release();
        } else {
            freeTracks.add(track);
        }
    }

    public synchronized void onDestroy() {
        destroyed = true;
        for (AudioTrack track : freeTracks) {
            track.release();
        }
        freeTracks.clear();
    }

    public class AudioTrackFacade {
        private AudioTrack audioTrack = null;
        private byte[] bytes = new byte[0];

        /**
         * Failures, including an exception from the AudioTrack constructor, are logged and leave
         * audioTrack null. write then returns ERROR_INVALID_OPERATION, and play and release do
         * nothing.
         */
        public void init(int sampleRate, int channelsCount, int sessionId) {
            try {
                audioTrack = obtain(sampleRate, channelsCount, sessionId);
            } catch (Exception e) {
                LogFactory.get().e(AudioTrackPool.class, "Can't create AudioTrack", e);
            }
        }

        public void play() {
            if (audioTrack != null) {
                audioTrack.play();
            }
        }

        /** @return samples written, negative on error */
        public int write(short[] samples, int offset, int size) {
            if (audioTrack == null) {
                return AudioTrack.ERROR_INVALID_OPERATION;
            }
            // Starts the track on demand, so writes after a fresh obtain or a pause play without a
            // separate play call.
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.play();
            }
            // The byte buffer only grows and is reused across writes; it needs two bytes per
            // sample.
            if (bytes.length < size * 2) {
                bytes = new byte[size * 2];
            }
            // 16 bit PCM in native order, as AudioTrack takes it
            ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().put(samples, offset, size);
            int written = audioTrack.write(bytes, 0, size * 2);
            // Converts the byte count back to samples: 4096 bytes written is 2048 samples.
            // Negative error codes pass through unchanged.
            return written < 0 ? written : written / 2;
        }

        public int getMaxSamplesToWrite() {
            return maxSamplesToWrite;
        }

        public void release() {
            if (audioTrack != null) {
                // Nulling the track after giving it back makes a second release do nothing.
                giveBack(audioTrack);
                audioTrack = null;
            }
        }
    }
}
