/*
 * Holds a click handler that reads the service state and context from the player's audio
 * controller and hands the choice to the subclass's two abstract hooks.
 */
package com.mirabex.tunekast3.ui.controls;

import android.view.View;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;

/**
 * Play / pause button: pauses what this player plays, otherwise starts it.
 */
public abstract class PlayPauseControl extends UiControl {

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int state = player.getAudioController().getRawAudioServiceState();
            // Pauses only when the service plays or buffers in this player's own context; a paused
            // or stopped stream, or one in another player's context, calls playOrResumeAudio.
            if (player.isMyContext(player.getAudioController().getRawAudioServiceContext())
                    && (state == MediaPlayerService.STATE_PLAYING || state == MediaPlayerService.STATE_BUFFERING)) {
                pauseOrStopAudio();
            } else {
                playOrResumeAudio();
            }
        }
    };

    public PlayPauseControl(UiController player, int id) {
        super(player, id);
    }

    protected abstract void pauseOrStopAudio();

    protected abstract void playOrResumeAudio();
}
