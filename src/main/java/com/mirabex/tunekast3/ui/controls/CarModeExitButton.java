/*
 * Wires the car-mode exit view so that a click asks the UI manager to remove this control's owning
 * controller as the car-mode player.
 */
package com.mirabex.tunekast3.ui.controls;

import android.view.View;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.CarModePlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

/**
 * Leaves the car mode.
 */
public class CarModeExitButton extends UiControl {

    public CarModeExitButton(UiController player, int id) {
        super(player, id);
    }

    @Override
    public void setupView(UiCalculations calculations, View root) {
        super.setupView(calculations, root);
        root.findViewById(R.id.car_mode_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast fails with a ClassCastException unless the controller given to the
                // constructor is a CarModePlayer.
                player.getUiManager().removeCarModePlayer((CarModePlayer) player);
            }
        });
    }
}
