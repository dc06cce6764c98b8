package com.mirabex.tunekast3.broadcastfilters;

import android.os.Bundle;

import com.mirabex.tunekast3.controllers.AudioServiceController;

/**
 * Handles what MediaPlayerService broadcasts about the audio played in one context (getFilterContext):
 * the native player's start, stop, pause, resume and buffering. A handler returns true when it dealt with the event.
 */
public abstract class MediaServiceFilter {

    protected final AudioServiceController audioServiceController;

    public MediaServiceFilter(AudioServiceController parent) {
        this.audioServiceController = parent;
    }

    public abstract int getFilterContext();

    public abstract String getName();

    public abstract boolean onStartNative();

    public abstract boolean onStopNative(int context, int position);

    public abstract boolean onPauseNative(int context);

    public abstract boolean onResumeNative();

    public abstract boolean onBufferingNative();

    public boolean onBufferingPercentNative(int percent) {
        return false;
    }

    protected void updateUi(int player, int message) {
        updateUi(player, message, null);
    }

    protected void updateUi(int player, int message, Bundle data) {
        audioServiceController.updateUi(player, message, data);
    }
}
