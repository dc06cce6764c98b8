package com.mirabex.media.decoder;

/**
 * Decoder of a compressed audio stream into 16 bit PCM.
 * init, then prepare with the first bytes of the stream (sample rate and channels are known
 * after it), then decode chunk after chunk.
 */
public interface Decoder {
    boolean checkIfSupported();

    boolean init(int targetSamplerate, boolean additionalLogs);

    boolean prepare(byte[] buffer, int inputBufferSize);

    /** @return samples (shorts) written to audioBuffer, negative when nothing was decoded */
    int decode(byte[] buffer, int inputBufferSize, short[] audioBuffer);

    /** Bytes to read from the stream for one decode call. */
    int getInputBufferSize();

    /** Size audioBuffer needs, or a value below 2 when the decoder has no preference. */
    int getResultBufferSize();

    int getSamplerate();

    int getChannelsCount();

    /** Bytes at the end of the last input that were not decoded: they start the next input. */
    int getLeftBytesAfterLastDecode();

    /** false when the last decode stopped because audioBuffer was full. */
    boolean isNeedRefillBufferAfterLastDecode();

    void release();
}
