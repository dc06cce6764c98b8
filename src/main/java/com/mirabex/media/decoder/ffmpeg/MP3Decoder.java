/*
 * Presents a Decoder whose work is done by native methods bound to this class. The constructor
 * calls LibraryLoader.loadLibrary(), and checkIfSupported returns the first value of
 * LibraryLoader.testIsNativeLibraryLoaded().
 */
package com.mirabex.media.decoder.ffmpeg;

import com.mirabex.media.LibraryLoader;
import com.mirabex.media.decoder.Decoder;

/**
 * Decoder from MP3 to PCM
 *
 */
public class MP3Decoder implements Decoder {

    /**
     * Loading happens here so the library is requested before any of the native methods below can
     * be called on this instance.
     */
    public MP3Decoder() {
        LibraryLoader.loadLibrary();
    }

    @Override
    public boolean checkIfSupported() {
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


    @Override
    public native boolean prepare(byte[] buffer, int inputBufferSize);

    @Override
    public native int decode(byte[] buffer, int inputBufferSize, short[] audioBuffer);

    @Override
    public native boolean init(int sampleRetes, boolean in16);
}
