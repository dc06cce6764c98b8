package com.mirabex.tunekast3.utils.calculations;

/** What a calculated size is applied to. */
public enum CalculationTypes {
    Width,
    Height,
    TopMargin,
    BottomMargin,
    LeftMargin,
    TextSize
}
