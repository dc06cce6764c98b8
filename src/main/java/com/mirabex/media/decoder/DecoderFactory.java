package com.mirabex.media.decoder;

import android.os.Build;

import com.mirabex.media.decoder.ffmpeg.MP3Decoder;
import com.mirabex.media.decoder.opencore.AACDecoder;
import com.axhive.logging.LogFactory;

public class DecoderFactory {

    /**
     * Selector values for createDecoder; UNKNOWN has no case of its own, so it reaches the default
     * branch like any other unlisted value.
     */
    public static final int FFMPEG_AAC = 1;
    public static final int FFMPEG_MP3 = 2;
    public static final int OPENCORE_AAC = 3;
    public static final int UNKNOWN = 4;


    /**
     * Returns null for UNKNOWN or any unlisted value, so callers must check the result before use.
     */
    public Decoder createDecoder(int decoderType) {
        Decoder result = null;
        switch (decoderType) {
            case FFMPEG_AAC:
                LogFactory.get().i(DecoderFactory.class, "Creating ffmpeg AAC decoder");
                result = new com.mirabex.media.decoder.ffmpeg.AACDecoder();
                // If the ffmpeg AAC decoder reports it is unsupported, the Android 4.1 MediaCodec
                // decoder replaces it; that replacement's support is not checked here.
                if (!result.checkIfSupported()) {
                    LogFactory.get().i(DecoderFactory.class, "Creating Android 4.1 AAC MediaCodec");
                    result = new com.mirabex.media.decoder.android41.AACDecoder();
                }
                break;
            case FFMPEG_MP3:
                // Logs the device model ahead of the MP3 choice.
                LogFactory.get().i(DecoderFactory.class, Build.MODEL);
                LogFactory.get().i(DecoderFactory.class, "Creating ffmpeg MP3 decoder");
                result = new MP3Decoder();
                if (!result.checkIfSupported()) {
                    LogFactory.get().i(DecoderFactory.class, "Creating Android 4.1 MP3 MediaCodec");
                    result = new com.mirabex.media.decoder.android41.MP3Decoder();
                }
                break;
            case OPENCORE_AAC:
                LogFactory.get().i(DecoderFactory.class, "Creating OpenCore AAC decoder");
                // Unlike the ffmpeg cases, the OpenCore decoder gets no support check and has no
                // fallback.
                result = new AACDecoder();
                break;
            default:
                LogFactory.get().e(DecoderFactory.class, "Unknown decoderType=" + decoderType);
        }
        return result;
    }
}
