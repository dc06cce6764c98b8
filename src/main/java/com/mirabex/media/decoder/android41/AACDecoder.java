/*
 * Decodes AAC audio into 16-bit samples with the platform MediaCodec decoder. init creates,
 * configures and starts the codec and claims a first input buffer. prepare feeds stream
 * configuration bytes and checks the resulting sample rate. decode then queues one chunk of
 * encoded bytes per call and copies at most one output buffer of samples. Each feeding call stores
 * the next free input buffer index in inputBufferIndex; when that index is negative, the next call
 * queues no input and only polls for output.
 */
package com.mirabex.media.decoder.android41;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.mirabex.media.decoder.Decoder;
import com.axhive.logging.LogFactory;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class AACDecoder implements Decoder {
    private static final int MAX_BUFFER_SIZE = 8192;
    private MediaCodec codec;
    /**
     * Index of the input buffer claimed for the next feed, or a negative MediaCodec result when no
     * buffer was free.
     */
    private int inputBufferIndex;
    /**
     * Starts as the requested format and is replaced when the codec reports an output format
     * change; getSamplerate and getChannelsCount read it.
     */
    private MediaFormat format;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private int targetSamplerate;
    private boolean additionalLogs;

    @Override
    public boolean init(int targetSamplerate, boolean additionalLogs) {
        this.targetSamplerate = targetSamplerate;
        this.additionalLogs = additionalLogs;
        try {
            codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
            // A target of -1 means no required rate: 44100 Hz is used only to configure the codec,
            // and prepare skips its rate check.
            format = MediaFormat.createAudioFormat("audio/mp4a-latm", targetSamplerate == -1? 44100 : targetSamplerate, 2);
            codec.configure(format, null, null, 0);
            codec.start();
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            // A timeout of -1 waits indefinitely, so init does not return until the codec offers
            // an input buffer.
            inputBufferIndex = codec.dequeueInputBuffer(-1);
            return true;
        } catch (Throwable e) {
            LogFactory.get().e(AACDecoder.class, "Can't init coder", e);
            return false;
        }
    }

    @Override
    public boolean prepare(byte[] bytes, int bytesToLoad) {
        try {
            if (inputBufferIndex >= 0) {
                inputBuffers[inputBufferIndex].put(bytes, 0, bytesToLoad);
                // Flagged as codec config so the codec takes these bytes as stream setup, not
                // audio.
                codec.queueInputBuffer(inputBufferIndex, 0, bytesToLoad, -1, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Waits up to 5 seconds, since the timeout is in microseconds. An output buffer is
            // released unread; a format change updates format so the rate check below sees the
            // decoded rate.
            int result = codec.dequeueOutputBuffer(bufferInfo, 5000000L);
            if (result >= 0) { // 0 or number
                codec.releaseOutputBuffer(result, false);
            } else if (result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            } else if (result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                format = codec.getOutputFormat();
            } //else MediaCodec.INFO_TRY_AGAIN_LATER

            // A timeout of 0 polls without waiting; a negative result leaves the next call no
            // buffer to fill.
            inputBufferIndex = codec.dequeueInputBuffer(0);
            // With a target of 44100, a stream that reports 48000 fails here; a target of -1
            // accepts any rate.
            if (getSamplerate() != this.targetSamplerate && this.targetSamplerate != -1) {
                LogFactory.get().e(AACDecoder.class, "Can't prepare coder (because samplerate = " + getSamplerate() + ")");
                return false;
            }
            return true;
        } catch (Throwable t) {
            LogFactory.get().e(AACDecoder.class, "Can't prepare coder", t);
            return false;
        }
    }

    @Override
    public int getSamplerate() {
        return format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    @Override
    public int getChannelsCount() {
        return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    @Override
    public int decode(byte[] bytes, int bytesToLoad, short[] shortsToLoad) {
        int result = -1;
        if (inputBufferIndex >= 0) {
            // Resetting the position makes each chunk start at the beginning of the buffer.
            inputBuffers[inputBufferIndex].position(0);
            inputBuffers[inputBufferIndex].put(bytes, 0, bytesToLoad);
            if (additionalLogs) LogFactory.get().i(AACDecoder.class, "loaded " + bytesToLoad + " bytes into buffer " + inputBufferIndex + ". position " + inputBuffers[inputBufferIndex].position());
            codec.queueInputBuffer(inputBufferIndex, 0, bytesToLoad, -1, 0);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // The method returns the copied sample count when output is ready. Otherwise it returns
        // the negative MediaCodec code, such as INFO_TRY_AGAIN_LATER after the 3 second wait.
        result = codec.dequeueOutputBuffer(bufferInfo, 3000000L);
        if (result >= 0) {
            ShortBuffer shortBuffer = outputBuffers[result].asShortBuffer();
            if (additionalLogs) LogFactory.get().i(AACDecoder.class, "decoded " + bufferInfo.size + " bytes. Read from buffer " + result);

            // bufferInfo.size is in bytes and each sample takes two: 4096 bytes give 2048 samples,
            // cut to shortsToLoad.length if the array is shorter.
            int samples = Math.min(bufferInfo.size / 2, shortsToLoad.length);
            shortBuffer.get(shortsToLoad, 0, samples);
            codec.releaseOutputBuffer(result, false);
            result = samples;
        } else if (result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            outputBuffers = codec.getOutputBuffers();
        } else if (result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
            format = codec.getOutputFormat();
        } //else MediaCodec.INFO_TRY_AGAIN_LATER

        inputBufferIndex = codec.dequeueInputBuffer(0);
        return result;
    }

    @Override
    public int getInputBufferSize() {
        return MAX_BUFFER_SIZE;
    }

    @Override
    public int getResultBufferSize() {
        return -1;
    }

    @Override
    public boolean isNeedRefillBufferAfterLastDecode() {
        // True when an input buffer was free after the last call, so the next call can queue new
        // bytes.
        return inputBufferIndex >=0;
    }

    @Override
    public int getLeftBytesAfterLastDecode() {
        return 0;
    }

    @Override
    public void release() {
        // The codec is null afterwards, so release must be the last call.
        codec.stop();
        codec.release();
        codec = null;
    }

    @Override
    public boolean checkIfSupported() {
        boolean result;
        try {
            // A throwaway decoder is created only to test availability and released at once.
            MediaCodec codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
            result = codec != null;
            codec.release();
        } catch (Throwable e) {
            result = false;
            LogFactory.get().e(AACDecoder.class, "Looks like decoder is not supported", e);
        }
        return result;
    }
}
