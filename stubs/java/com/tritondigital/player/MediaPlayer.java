// Stand-in for the Triton Digital player SDK (com.tritondigital.player), which Maven Central
// does not serve: only the members MediaPlayerService uses. It cannot play.
package com.tritondigital.player;

import android.os.Bundle;

public abstract class MediaPlayer {
    public static final int STATE_ERROR = 202;

    public interface OnStateChangedListener {
        void onStateChanged(MediaPlayer player, int state);
    }

    public interface OnCuePointReceivedListener {
        void onCuePointReceived(MediaPlayer player, Bundle cuePoint);
    }

    public interface OnMetaDataReceivedListener {
        void onMetaDataReceived(MediaPlayer player, Bundle metadata);
    }

    public interface OnInfoListener {
        void onInfo(MediaPlayer player, int info, int extra);
    }

    protected OnStateChangedListener onStateChangedListener;

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    public void setOnCuePointReceivedListener(OnCuePointReceivedListener listener) {
    }

    public void setOnMetaDataReceivedListener(OnMetaDataReceivedListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    /** Reports STATE_ERROR: the stand-in has no stream to play. */
    public void play() {
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(this, STATE_ERROR);
        }
    }

    public void stop() {
    }

    public void release() {
    }

    public int getPosition() {
        return 0;
    }
}
