package com.mirabex.tunekast3.utils.calculations;

import android.view.View;

/** One entry of UiCalculations: sizes computed from the screen and applied to a view. */
public abstract class UiCalculation {

    public abstract void calculate(UiCalculations calculations);

    public abstract void setupView(View view, UiCalculations calculations);
}
