/*
 * Mirrors whether the player's audio volume is zero. setupView seeds isMute and
 * beforeMuteSoundLevel from the current volume. After that, message 301 from sender 0 starts a
 * timer that rechecks the volume once a second, and message 300 from sender 0 or finalize stops
 * it. Each check is posted to the player's handler and runs under the instance lock, so both
 * fields change together on that handler's thread.
 */
package com.mirabex.tunekast3.ui.controls;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NewRadioMuteControl extends UiControl {
    public NewRadioMuteControl(UiController uiController, int layoutId) {
        super(uiController, layoutId);
    }

    private RelativeLayout layout;
    private ImageView button;
    /**
     * Last volume seen while not muted. It is reset to 0 when a zero volume is first seen, so
     * after readings of 7 and then 0 it holds 0, not 7.
     */
    private volatile int beforeMuteSoundLevel;

    @Override
    public String getName() {
        return "Volume controller";
    }

    @Override
    public HashMap<String, View> listUsedViews() {
        HashMap<String, View> map = new HashMap<>();
        map.put("layout", layout);
        map.put("button", button);
        return map;
    }

    boolean isMute;

    @Override
    public void setupView(final UiCalculations calculations, final View root) {
        super.setupView(calculations, root);

        // A volume of exactly 0 counts as muted; any positive value does not.
        isMute = (player.getAudioController().getVolume() == 0);

        beforeMuteSoundLevel = player.getAudioController().getVolume();
    }

    @Override
    public void finalize() {
        super.finalize();
        // Stops the timer's background thread so no more checks are posted for this control.
        cancelVolumeUpdateTimer();
    }

    @Override
    public void onMessage(int fromWho, int what, final Bundle data) {
        // The superclass handles the message first. Only sender 0 is acted on here, and other
        // senders or codes are ignored.
        super.onMessage(fromWho, what, data);

        switch (fromWho) {
            case 0:
                switch (what) {
                    case 301:
                        startVolumeUpdateTimer();
                        break;
                    case 300:
                        cancelVolumeUpdateTimer();
                        break;
                }
                break;
        }
    }

    private Timer audioUpdateTimer;

    private void startVolumeUpdateTimer() {
        // Cancelling first nulls the field, so the null check below always passes. Each call
        // therefore replaces any running timer rather than starting a second one.
        cancelVolumeUpdateTimer();
        if (audioUpdateTimer == null) {
            audioUpdateTimer = new Timer("UpdateVolumeTimer");
            // Runs at once (delay 0) and then every 1000 ms on the timer's own thread, but the
            // work itself is handed to the player's handler.
            audioUpdateTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    player.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (NewRadioMuteControl.this) {
                                // The first zero reading marks the control muted, and later zero
                                // readings leave both fields as they are. Any nonzero reading
                                // clears the flag and records that volume.
                                if (player.getAudioController().getVolume() == 0) {
                                    if (!isMute) {
                                        beforeMuteSoundLevel = 0;
                                        isMute = true;
                                    }
                                } else {
                                    if (isMute) {
                                        isMute = false;
                                    }
                                    beforeMuteSoundLevel = player.getAudioController().getVolume();
                                }
                            }
                        }
                    });

                }
            }, 0, 1000);
        }
    }

    private void cancelVolumeUpdateTimer() {
        if (audioUpdateTimer != null) {
            // A cancelled java.util.Timer cannot be scheduled again, so the field is nulled to
            // make startVolumeUpdateTimer build a new one.
            audioUpdateTimer.cancel();
            audioUpdateTimer = null;
        }
    }

    /**
     * Picks the mute image when the volume is 0 and the speaker image otherwise. button must
     * already refer to an ImageView.
     */
    private void checkMute() {
        if (player.getAudioController().getVolume() == 0) {
            button.setImageResource(R.drawable.mute_button_selector);
        } else {
            button.setImageResource(R.drawable.speaker_button_selector);
        }
    }
}
