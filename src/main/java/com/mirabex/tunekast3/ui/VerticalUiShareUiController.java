package com.mirabex.tunekast3.ui;

/**
 * The share controller of the main screen's feed (its share cells), category 90.
 */
public class VerticalUiShareUiController extends UiController {

    @Override
    public int getCategory() {
        return 90;
    }
}
