/*
 * Base class of the screen players and menus. UiManager injects its fields, sets the handler and
 * view, calls initialize and then setupView, and afterwards registers the controller under its
 * categories. Controls subscribe to message codes with registerListener, and onMessage passes each
 * incoming message to the controls registered for its code. finalize finalizes the controls kept
 * in controls and empties both maps, after which messages reach no control.
 */
package com.mirabex.tunekast3.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A player or menu on screen: owns its controls and passes them the messages (audio states) it receives
 * from UiManager for the categories it is registered under.
 */
public abstract class UiController {

    /** The category (player group) of a UI update broadcast. */
    public static class Category {
        /**
         * Read back by Category.fromIntent; UiManager.receiveMessage writes it on every
         * ACTION_UI_UPDATE broadcast.
         */
        public static final String EXTRA = "ui_category";

        public static int fromIntent(Intent intent) {
            // Returns -1 when the intent carries no category extra.
            return intent.getIntExtra(EXTRA, -1);
        }
    }

    /** The message (audio state) of a UI update broadcast. */
    public static class Action {
        /**
         * Written by UiManager.receiveMessage together with the category; Action.fromIntent
         * likewise returns -1 when it is absent.
         */
        public static final String EXTRA = "ui_action";

        public static int fromIntent(Intent intent) {
            return intent.getIntExtra(EXTRA, -1);
        }
    }

    @Inject
    protected AudioServiceController audioController;
    @Inject
    protected UiManager uiManager;
    @Inject
    protected UiCalculations uiCalculations;
    @Inject
    private Context context;

    protected HandlerWrapper handler;
    /**
     * Controls keyed by their id; finalize walks these, so a control that appears only in
     * listenersByAction is dropped there but not finalized.
     */
    protected HashMap<Integer, UiControl> controls = new HashMap<Integer, UiControl>();
    /**
     * Maps each message code to its subscribed controls, in registration order.
     */
    protected final HashMap<Integer, ArrayList<UiControl>> listenersByAction = new HashMap<Integer, ArrayList<UiControl>>();
    private View view;

    public abstract int getCategory();

    public void initialize() {
    }

    public View createView(View parent) {
        return null;
    }

    public void setupView() {
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public boolean isMyContext(int audioServiceContext) {
        return false;
    }

    /** 1: not handled, 3: handled. */
    public int handleBackPressed(Activity activity) {
        return 1;
    }

    /**
     * A control registered twice for the same code is listed twice and then receives each such
     * message twice.
     */
    public void registerListener(UiControl control, int... messages) {
        for (int message : messages) {
            ArrayList<UiControl> list = listenersByAction.get(message);
            if (list == null) {
                list = new ArrayList<UiControl>();
                listenersByAction.put(message, list);
            }
            list.add(control);
        }
    }

    public void onMessage(int fromWho, int what, Bundle data) {
        ArrayList<UiControl> list = listenersByAction.get(what);
        if (list != null) {
            // Iterates a copy, so a control may register more listeners while it handles a message
            // without disturbing the loop.
            for (UiControl control : new ArrayList<UiControl>(list)) {
                control.onMessage(fromWho, what, data);
            }
        }
    }

    @Override
    public void finalize() {
        for (UiControl control : controls.values()) {
            control.finalize();
        }
        controls.clear();
        listenersByAction.clear();
    }

    public HashMap<Integer, UiControl> getControls() {
        return controls;
    }

    public UiControl getControl(int id) {
        return controls.get(id);
    }

    public AudioServiceController getAudioController() {
        return audioController;
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    public UiCalculations getUiCalculations() {
        return uiCalculations;
    }

    public HandlerWrapper getHandler() {
        return handler;
    }

    public void setHandler(HandlerWrapper handler) {
        this.handler = handler;
    }

    public Context getAppContext() {
        return context.getApplicationContext();
    }
}
