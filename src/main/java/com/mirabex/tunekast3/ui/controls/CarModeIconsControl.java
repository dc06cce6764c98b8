/*
 * Tints the three car-mode gesture hint images with the UI manager's theme colour once, during
 * view setup; nothing in this class tints them again afterwards.
 */
package com.mirabex.tunekast3.ui.controls;

import android.view.View;
import android.widget.ImageView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

/**
 * The car mode's gesture hints (tap: play / pause, swipe: volume, double tap: weather) in the theme colour.
 */
public class CarModeIconsControl extends UiControl {

    public CarModeIconsControl(UiController player, int id) {
        super(player, id);
    }

    @Override
    public void setupView(UiCalculations calculations, View root) {
        super.setupView(calculations, root);
        // The colour is read in a single call and reused, so all three images get exactly the same
        // value.
        int color = player.getUiManager().getThemeColor();
        ((ImageView) root.findViewById(R.id.car_mode_background_play)).setColorFilter(color);
        ((ImageView) root.findViewById(R.id.car_mode_background_volume)).setColorFilter(color);
        ((ImageView) root.findViewById(R.id.car_mode_background_weather)).setColorFilter(color);
    }
}
