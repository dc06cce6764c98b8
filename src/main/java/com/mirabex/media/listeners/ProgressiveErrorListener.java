/*
 * Callback receiving an Exception reported as an error.
 */
package com.mirabex.media.listeners;

public interface ProgressiveErrorListener {
    void error(Exception e);
}
