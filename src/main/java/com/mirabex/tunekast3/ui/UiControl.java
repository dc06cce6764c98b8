package com.mirabex.tunekast3.ui;

import android.os.Bundle;
import android.view.View;

import com.mirabex.tunekast3.utils.calculations.UiCalculations;

import java.util.HashMap;

/**
 * One part of a player's view (a button, a text line); the player passes it the audio messages it registered for.
 */
public class UiControl {
    protected UiController player;
    private final int id;

    public UiControl(UiController player, int id) {
        this.player = player;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public HashMap<String, View> listUsedViews() {
        return new HashMap<String, View>();
    }

    public void initialize() {
    }

    public void setupView(UiCalculations calculations, View root) {
    }

    public void onMessage(int fromWho, int what, Bundle data) {
    }

    @Override
    public void finalize() {
    }
}
