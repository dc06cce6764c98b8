/*
 * Maps every Decoder call to a native method of the library that LibraryLoader loads; the
 * constructor loads it, and checkIfSupported reports whether loading succeeded.
 */
package com.mirabex.media.decoder.opencore;

import com.mirabex.media.LibraryLoader;
import com.mirabex.media.decoder.Decoder;

/**
 * Decoder from AAC to PCM (OpenCore flavour of the native library)
 *
 */
public class AACDecoder implements Decoder {

    public AACDecoder() {
        LibraryLoader.loadLibrary();
    }

    @Override
    public boolean checkIfSupported() {
        // Only the first element of the test result decides support.
        return LibraryLoader.testIsNativeLibraryLoaded().first;
    }

    @Override
    public native int getInputBufferSize();

    @Override
    public native int getSamplerate();

    @Override
    public native int getChannelsCount();

    @Override
    public native int getLeftBytesAfterLastDecode();

    @Override
    public native boolean isNeedRefillBufferAfterLastDecode();

    @Override
    public native int getResultBufferSize();

    @Override
    public native void release();

    /**
     * Follows the Decoder contract: a negative result means nothing was decoded.
     */
    @Override
    public native int decode(byte[] buffer, int size, short[] audioBuffer);
    @Override
    public native boolean prepare(byte[] buffer, int inputBufferSize);
    @Override
    public native boolean init(int sampleRetes, boolean akks);
}
