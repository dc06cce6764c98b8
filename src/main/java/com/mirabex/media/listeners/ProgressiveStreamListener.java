/*
 * Callback reporting a stream's loaded amount against its target amount.
 */
package com.mirabex.media.listeners;

import java.io.InputStream;

public interface ProgressiveStreamListener {
    void bufferStateChanged(InputStream stream, long targetAmount, long loadedAmount);
}
