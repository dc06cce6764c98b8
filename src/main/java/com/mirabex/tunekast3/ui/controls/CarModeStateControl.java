/*
 * Keeps the car-mode status label in step with playback. setupView finds the label, paints it in
 * the theme colour and shows playing or stopped from the audio controller. onMessage then rewrites
 * the text for each known message code. setupView must run before any message arrives, because
 * onMessage writes to the label it stores.
 */
package com.mirabex.tunekast3.ui.controls;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

/**
 * The car mode's status line: playing, paused, stopped or buffering.
 */
public class CarModeStateControl extends UiControl {
    private TextView label;

    public CarModeStateControl(UiController player, int id) {
        super(player, id);
    }

    @Override
    public void setupView(UiCalculations calculations, View root) {
        super.setupView(calculations, root);
        label = (TextView) root.findViewById(R.id.car_mode_status_label);
        label.setTextColor(player.getUiManager().getThemeColor());
        // At setup only two states are told apart; paused and buffering appear only after a later
        // message.
        label.setText(player.getAudioController().isPlaying() ? R.string.car_mode_playing : R.string.car_mode_stopped);
    }

    @Override
    public void onMessage(int fromWho, int what, Bundle data) {
        // Message codes not listed here leave the label as it is.
        switch (what) {
            case 10:
            case 25:
                label.setText(R.string.car_mode_playing);
                break;
            case 20:
                label.setText(R.string.car_mode_paused);
                break;
            case 30:
                label.setText(R.string.car_mode_stopped);
                break;
            case 50:
                label.setText(R.string.buffering_title);
                break;
            case 40:
                // The percent defaults to 0 when the bundle lacks it and is capped at 100, so a
                // reported 130 shows as 100; the "%" sign is appended after the formatted string.
                int percent = Math.min(100, data.getInt(MediaPlayerService.BUFFER_PERCENT, 0));
                label.setText(label.getContext().getString(R.string.buffering_with_percent_title, percent) + "%");
                break;
        }
    }
}
