package com.mirabex.tunekast3.utils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * An id for audio that comes without one, made from its URL, so the same audio always gets the same id.
 */
public class DownloadsAudioIdGenerator {

    public static String generateIdFrom(String audioUrl) {
        return UUID.nameUUIDFromBytes(String.valueOf(audioUrl).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
