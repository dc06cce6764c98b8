/*
 * Runs a worker thread that reads the first bytes of a packet stream, picks MP3 or AAC from its
 * sync words, and builds and prepares a decoder. It then loops: read input, decode into pooled PCM
 * buffers, hand each buffer to a WavePlayer. A fixed pool of buffers circulates, since the loop
 * takes a free one and the played callback gives it back, so playback speed throttles decoding.
 * stop() and the creation of the WavePlayer share the object lock and the volatile stopped flag.
 * Each outcome (start, stream end, stall, decode or stream error) is posted to the handler only
 * while not stopped.
 */
package com.mirabex.media;

import android.content.Context;

import com.mirabex.media.decoder.Decoder;
import com.mirabex.media.decoder.DecoderFactory;
import com.mirabex.media.utils.BasePacketInputStream;
import com.axhive.logging.LogFactory;
import com.axhive.utils.HandlerWithDelayInterface;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays a radio stream: finds its format (MP3 or AAC ADTS), decodes it with the decoder
 * DecoderFactory gives and hands the PCM to a WavePlayer. The callbacks run on the handler.
 */
public class StreamPlayer {

    /** Decoded PCM: samples[0..filled). */
    public static class SamplesPoolItem {
        public short[] samples;
        /**
         * Count of valid shorts in samples, set by the decode loop and capped at samples.length.
         */
        public int filled;

        public SamplesPoolItem(int size) {
            samples = new short[size];
        }
    }

    public interface OnSamplesItemPlayed {
        void onPlayed(SamplesPoolItem item);
    }

    /**
     * Number of PCM buffers put in the free queue per decode run; the same count is passed to the
     * WavePlayer constructor.
     */
    private static final int SAMPLES_POOL_ITEMS = 8;
    private static final int DEFAULT_RESULT_BUFFER_SIZE = 16384;
    private static final int DEFAULT_INPUT_BUFFER_SIZE = 8192;
    /**
     * Consecutive decodes giving nothing that are tolerated; the 51st in a row posts
     * onDecodeError.
     */
    private static final int MAX_EMPTY_DECODES = 50;
    /**
     * Longest wait for a buffer to come back from playback: WavePlayer's audio track wait
     * multiplied by one more than its reset try count.
     */
    private static final long MAX_WAIT_PLAYED = WavePlayer.MAX_WAIT_AUDIO_TRACK * (WavePlayer.MAX_TRY_RESET_COUNT + 1);

    private final AudioTrackPool audioTrackPool;
    private final int sampleRate;
    private final int channelsCount;
    private final Context context;
    private final HandlerWithDelayInterface handler;

    private Runnable onAudioStarted;
    private Runnable onAudioStoppedOnError;
    private Runnable reopenStream;
    private Runnable onError;
    private Runnable onDecodeError;

    /**
     * Free PCM buffers: filled once per decode run, taken by the loop, and returned by onPlayed or
     * right after an empty decode.
     */
    private final LinkedBlockingQueue<SamplesPoolItem> freeItems = new LinkedBlockingQueue<SamplesPoolItem>();
    private volatile boolean stopped = false;
    private volatile boolean audioStarted = false;
    /**
     * Replaced on every play call; stop interrupts the latest one, which breaks a blocked poll on
     * the free queue.
     */
    private Thread thread;
    private WavePlayer wavePlayer;

    /** sampleRate, channelsCount: what the stream should have, -1 when unknown */
    public StreamPlayer(AudioTrackPool audioTrackPool, int sampleRate, int channelsCount,
                        Context context, HandlerWithDelayInterface handler) {
        this.audioTrackPool = audioTrackPool;
        this.sampleRate = sampleRate;
        this.channelsCount = channelsCount;
        this.context = context;
        this.handler = handler;
    }

    public void setOnAudioStarted(Runnable onAudioStarted) {
        this.onAudioStarted = onAudioStarted;
    }

    public void setOnAudioStoppedOnError(Runnable onAudioStoppedOnError) {
        this.onAudioStoppedOnError = onAudioStoppedOnError;
    }

    public void setReopenStream(Runnable reopenStream) {
        this.reopenStream = reopenStream;
    }

    public void setOnError(Runnable onError) {
        this.onError = onError;
    }

    public void setOnDecodeError(Runnable onDecodeError) {
        this.onDecodeError = onDecodeError;
    }

    /**
     * Starts a new worker on each call; audioMode is only logged.
     */
    public synchronized void play(final BasePacketInputStream stream, final int audioMode) {
        LogFactory.get().i(StreamPlayer.class, "play, audio mode " + audioMode);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                decode(stream);
            }
        }, "StreamPlayer");
        thread.start();
    }

    public void stop() {
        LogFactory.get().i(StreamPlayer.class, "stop");
        // Holding the lock while setting stopped pairs with the locked check in decode, so either
        // this call sees the new WavePlayer and stops it, or decode sees stopped and never creates
        // one.
        synchronized (this) {
            stopped = true;
            if (thread != null) {
                thread.interrupt();
            }
            if (wavePlayer != null) {
                wavePlayer.stop();
            }
        }
    }

    private void post(Runnable runnable) {
        // Callbacks are dropped once stopped or when unset, so nothing reaches the handler after
        // stop.
        if (!stopped && runnable != null) {
            handler.post(runnable);
        }
    }

    private final OnSamplesItemPlayed onPlayed = new OnSamplesItemPlayed() {
        @Override
        public void onPlayed(SamplesPoolItem item) {
            // Returning the buffer is what lets the decode loop's poll proceed.
            freeItems.offer(item);
            // The first played buffer marks audio as started, and onAudioStarted is posted once
            // per player.
            if (!audioStarted) {
                audioStarted = true;
                post(onAudioStarted);
            }
        }
    };

    private void decode(BasePacketInputStream stream) {
        Decoder decoder = null;
        try {
            byte[] input = new byte[DEFAULT_INPUT_BUFFER_SIZE];
            // The first read takes up to 8192 bytes or whatever the stream gives before it ends;
            // an empty stream gives size 0, which detectFormat reports as unknown.
            int size = fill(stream, input, 0);
            int format = detectFormat(input, size);
            if (format == MediaPlayerService.UNKNOWN_FORMAT) {
                LogFactory.get().e(StreamPlayer.class, "Unknown stream format");
                post(onDecodeError);
                return;
            }
            decoder = new DecoderFactory().createDecoder(
                    format == MediaPlayerService.MP3_FORMAT ? DecoderFactory.FFMPEG_MP3 : DecoderFactory.FFMPEG_AAC);
            // Kept at least 1, so the refill in the loop always asks for bytes.
            int inputSize = Math.max(decoder.getInputBufferSize(), 1);
            // A decoder wanting more than 8192 bytes gets a larger buffer; the bytes already read
            // are kept and the rest is filled from the stream.
            if (inputSize > input.length) {
                byte[] bigger = new byte[inputSize];
                System.arraycopy(input, 0, bigger, 0, size);
                input = bigger;
                size = fill(stream, input, size);
            }
            // prepare sees at most inputSize bytes even when the first read took more.
            if (!decoder.init(sampleRate, false) || !decoder.prepare(input, Math.min(size, inputSize))) {
                LogFactory.get().e(StreamPlayer.class, "Can't start decoder");
                post(onDecodeError);
                return;
            }
            // Values the decoder reports as 0 or less fall back to the ones given to the
            // constructor.
            int rate = decoder.getSamplerate() > 0 ? decoder.getSamplerate() : sampleRate;
            int channels = decoder.getChannelsCount() > 0 ? decoder.getChannelsCount() : channelsCount;
            int resultSize = decoder.getResultBufferSize();
            // Below 2 means the decoder has no preference, per the Decoder contract, so 16384
            // shorts are used.
            if (resultSize < 2) {
                resultSize = DEFAULT_RESULT_BUFFER_SIZE;
            }
            LogFactory.get().i(StreamPlayer.class, "Decoding " + rate + "Hz, " + channels + " channels");
            for (int i = 0; i < SAMPLES_POOL_ITEMS; i++) {
                freeItems.add(new SamplesPoolItem(resultSize));
            }
            // Checked under the lock shared with stop, so a stop during setup prevents creating a
            // WavePlayer that nobody would stop.
            synchronized (this) {
                if (stopped) {
                    return;
                }
                wavePlayer = new WavePlayer(audioTrackPool, SAMPLES_POOL_ITEMS, rate, channels, onPlayed, context);
            }

            int left = 0;
            boolean refill = true;
            int emptyDecodes = 0;
            while (!stopped) {
                size = left;
                if (refill) {
                    // Reads from the end of the carried-over bytes up to inputSize; if nothing new
                    // arrives (size equals left), the stream has ended and reopenStream is posted.
                    size = fill(stream, input, left, inputSize);
                    if (size == left) {
                        LogFactory.get().i(StreamPlayer.class, "Stream closed");
                        post(reopenStream);
                        return;
                    }
                }
                // Blocks until playback returns a buffer; no buffer within MAX_WAIT_PLAYED means
                // playback stalled.
                SamplesPoolItem item = freeItems.poll(MAX_WAIT_PLAYED, TimeUnit.MILLISECONDS);
                if (item == null) {
                    LogFactory.get().e(StreamPlayer.class, "Audio is not played any more");
                    post(onAudioStoppedOnError);
                    return;
                }
                int decoded = decoder.decode(input, size, item.samples);
                // Leftover is clamped to 0..size, whatever the decoder reports.
                left = Math.max(0, Math.min(size, decoder.getLeftBytesAfterLastDecode()));
                // When false, the next pass decodes the leftover bytes without reading from the
                // stream, because the last decode stopped on a full output buffer.
                refill = decoder.isNeedRefillBufferAfterLastDecode();
                // Moves the undecoded tail to the front. Example: with size 4096 and left 100,
                // bytes 3996..4095 go to 0..99, and the next fill appends after them.
                System.arraycopy(input, size - left, input, 0, left);
                if (decoded > 0) {
                    emptyDecodes = 0;
                    // The filled buffer now belongs to the WavePlayer until onPlayed gives it
                    // back.
                    item.filled = Math.min(decoded, item.samples.length);
                    wavePlayer.process(item);
                } else {
                    // An empty decode returns the buffer at once, so the pool does not shrink.
                    freeItems.offer(item);
                    if (++emptyDecodes > MAX_EMPTY_DECODES) {
                        LogFactory.get().e(StreamPlayer.class, "Nothing decoded");
                        post(onDecodeError);
                        return;
                    }
                }
            }
        } catch (IOException e) {
            // Stream errors after stop are not reported.
            if (!stopped) {
                LogFactory.get().e(StreamPlayer.class, "Stream error: " + e);
                post(onError);
            }
        } catch (InterruptedException e) {
            // Raised by the interrupt from stop while waiting on the free queue.
            LogFactory.get().i(StreamPlayer.class, "Interrupted");
        } finally {
            // The decoder is released on every exit path once it exists, including early returns.
            if (decoder != null) {
                decoder.release();
            }
        }
    }

    private static int fill(BasePacketInputStream stream, byte[] buffer, int from) throws IOException {
        return fill(stream, buffer, from, buffer.length);
    }

    /** Reads until buffer[0..to) is full or the stream ends; returns the bytes in buffer. */
    private static int fill(BasePacketInputStream stream, byte[] buffer, int from, int to) throws IOException {
        // Zero-byte reads just loop, a negative read ends it, and the result is the index after
        // the last byte. Example: from 100 and to 4096 returns 4096 unless the stream ends first.
        while (from < to) {
            int read = stream.read(buffer, from, to - from);
            if (read < 0) {
                break;
            }
            from += read;
        }
        return from;
    }

    /** MP3 (MPEG audio frame or ID3 tag) or AAC (ADTS frame), by the first sync word. */
    private static int detectFormat(byte[] data, int size) {
        // A leading ID3 tag is taken as MP3 without scanning for frames.
        if (size >= 3 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            return MediaPlayerService.MP3_FORMAT;
        }
        for (int i = 0; i + 1 < size; i++) {
            if ((data[i] & 0xff) == 0xff) {
                int next = data[i + 1] & 0xff;
                // ADTS sync: 0xFF, then the top four bits set and layer bits 00. Example: FF F1
                // gives 0xF1 & 0xF6 = 0xF0, so AAC.
                if ((next & 0xf6) == 0xf0) {
                    return MediaPlayerService.AAC_FORMAT;
                }
                // MPEG audio sync: 0xFF, then the top three bits set and nonzero layer bits.
                // Example: FF FB is not AAC (0xF2), and 0xFB has 0xE0 set and layer 0x02, so MP3.
                if ((next & 0xe0) == 0xe0 && (next & 0x06) != 0) {
                    return MediaPlayerService.MP3_FORMAT;
                }
            }
        }
        return MediaPlayerService.UNKNOWN_FORMAT;
    }
}
