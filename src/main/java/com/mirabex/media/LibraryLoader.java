package com.mirabex.media;

import android.util.Pair;

import com.axhive.logging.LogFactory;

/**
 * Loads the native decoder library once. Where it is missing the MediaCodec decoders are used.
 */
public class LibraryLoader {
    public static final String LIBRARY_NAME = "mediadecoder";

    private static boolean tried = false;
    private static boolean loaded = false;
    private static String error = null;

    public static synchronized void loadLibrary() {
        if (tried) {
            return;
        }
        tried = true;
        try {
            System.loadLibrary(LIBRARY_NAME);
            loaded = true;
            LogFactory.get().i(LibraryLoader.class, "Native library loaded");
        } catch (Throwable e) {
            error = e.toString();
            LogFactory.get().w(LibraryLoader.class, "Native library is not loaded: " + error);
        }
    }

    /** @return first: whether the library is loaded, second: the error when it is not */
    public static synchronized Pair<Boolean, String> testIsNativeLibraryLoaded() {
        loadLibrary();
        return new Pair<Boolean, String>(loaded, error);
    }
}
