/*
 * Base for menu controls: asMenu casts the owning controller back to MenuController, so subclasses
 * must be created with one.
 */
package com.mirabex.tunekast3.ui.controls;

import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;

/**
 * A control of the main menu.
 */
public class MenuControl extends UiControl {

    public MenuControl(UiController player, int id) {
        super(player, id);
    }

    protected MenuController asMenu() {
        return (MenuController) player;
    }
}
