/*
 * Stores a playback position for each episode id in a private SharedPreferences file, written in
 * the background with apply. A negative position is saved as 0, a null id is ignored on save, and
 * both a null id and an id never saved read back as 0.
 */
package com.mirabex.tunekast3.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Remembers where each episode was left, so it resumes there.
 */
@Singleton
public class EpisodeHistoryController {

    private static final String PREFERENCES_NAME = "EpisodeHistory";

    private final SharedPreferences preferences;

    @Inject
    public EpisodeHistoryController(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void savePosition(String episodeId, int position) {
        if (episodeId != null) {
            preferences.edit().putInt(episodeId, Math.max(position, 0)).apply();
        }
    }

    public int getPosition(String episodeId) {
        return episodeId == null ? 0 : preferences.getInt(episodeId, 0);
    }
}
