/*
 * Wires the car mode banner's close button so that one tap hides both the banner panel and the
 * button itself.
 */
package com.mirabex.tunekast3.ui.controls;

import android.view.View;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

/**
 * The car mode's banner panel, which its close button hides.
 */
public class CarModeAdPannelControl extends UiControl {

    public CarModeAdPannelControl(UiController player, int id) {
        super(player, id);
    }

    @Override
    public void setupView(UiCalculations calculations, View root) {
        super.setupView(calculations, root);
        // Final so the click listener can reach them; nothing here makes them visible again.
        final View panel = root.findViewById(R.id.car_mode_ad_panel);
        final View close = root.findViewById(R.id.car_mode_close_banner);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
            }
        });
    }
}
