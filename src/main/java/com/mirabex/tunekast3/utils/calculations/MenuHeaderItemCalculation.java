package com.mirabex.tunekast3.utils.calculations;

import com.mirabex.tunekast3.R;

/** The station image in the menu header: a square of the scaled logo size, at most the menu's width less margins. */
public class MenuHeaderItemCalculation extends TypedUiCalculation {
    private static final float LOGO_SIZE = 96;
    static final float MARGIN = 16;

    private float scale = 1f;

    public void setScale(float scale, UiCalculations calculations) {
        this.scale = scale > 0 ? scale : 1f;
        calculate(calculations);
    }

    @Override
    public void calculate(UiCalculations calculations) {
        int max = calculations.get(R.id.main_menu, CalculationTypes.Width) - 2 * calculations.scaled(MARGIN);
        int size = Math.min(calculations.scaled(LOGO_SIZE * scale), max);
        set(CalculationTypes.Width, size);
        set(CalculationTypes.Height, size);
    }
}
