package com.mirabex.tunekast3.auto.controllers;

import android.os.Bundle;

import com.mirabex.tunekast3.auto.AutoUiController;
import com.mirabex.tunekast3.auto.DisplayInfo;
import com.mirabex.tunekast3.auto.MediaMenuItem;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.Pair;

import java.util.ArrayList;

/**
 * One top-level Android Auto menu entry (radio, podcasts ...): its media ids, sub menu, search matches,
 * playback commands and the now-playing screen for the UI messages of its category (id).
 */
public abstract class MediaItemController {
    protected final UiController player;
    protected final int id;

    public MediaItemController(UiController player, int id) {
        this.player = player;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public AutoUiController asAuto() {
        return (AutoUiController) player;
    }

    public abstract boolean isMatch(String id);

    public abstract boolean hasSubMenu(String id);

    /** Children of a browsable id of this controller. */
    public ArrayList<MediaMenuItem> getSubItems(String id) {
        return new ArrayList<MediaMenuItem>();
    }

    public abstract DisplayInfo getMenuDisplayItem();

    /** @return null if this controller's item is not the active one */
    public abstract DisplayInfo getScreenDisplayInfo(String mediaId);

    public abstract void putSearchResultsForQuery(ArrayList<Pair<Float, String>> results, String queryLower);

    public abstract void pauseOrStop();

    public abstract void resumeOrStart();

    public abstract void playPauseWithId(String id);

    public abstract void onMessage(int controller, int action, Bundle data);
}
