/*
 * Stores interstitial and ad-video timing, flags and serialized ad data in the default shared
 * preferences under fixed keys. Each accessor method returns a fresh LongValue or BooleanValue
 * wrapper bound to one key. The wrappers are inner classes that read the outer preferences, so any
 * two wrappers for the same key see the same value. The background time is written on leaving and
 * read once, being removed as it is read.
 */
package com.mirabex.tunekast3.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.parsers.AdInterstitialDataParser;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * The interstitial and ad-video settings and times, kept in the default shared preferences.
 */
@Singleton
public class InterstitialPreferences {

    private static final String SHARED_GO_BACKGROUND_TIME = "SHARED_GO_BACKGROUND_TIME";

    /**
     * Reads 0 for a key never set. Writes go through apply(), so the in-memory value changes at
     * once and the disk write happens in the background.
     */
    public class LongValue {
        private final String key;

        LongValue(String key) {
            this.key = key;
        }

        public long get() {
            return preferences.getLong(key, 0);
        }

        public void set(long value) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * Reads false for a key that was never set or was cleared; set() with no argument stores true.
     */
    public class BooleanValue {
        private final String key;

        BooleanValue(String key) {
            this.key = key;
        }

        public boolean get() {
            return preferences.getBoolean(key, false);
        }

        public boolean isIt() {
            return get();
        }

        public void set(boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }

        public void set() {
            set(true);
        }

        /**
         * Removes the key rather than storing false, so get falls back to its default of false.
         */
        public void clear() {
            preferences.edit().remove(key).apply();
        }
    }

    private final SharedPreferences preferences;

    @Inject
    public InterstitialPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public LongValue adInterstitialShowDelay() {
        return new LongValue("SHARED_AD_INTERSTITIAL_SHOW_DELAY");
    }

    public LongValue adInterstitialPool() {
        return new LongValue("SHARED_AD_INTERSTITIAL_POLL");
    }

    public LongValue adVideoRestartDelay() {
        return new LongValue("SHARED_AD_VIDEO_RESTART_DELAY");
    }

    public LongValue episodePreRollVideoLastPlayTime() {
        return new LongValue("SHARED_EPISODE_PRE_ROLL_VIDEO_LAST_PLAY_TIME");
    }

    public LongValue episodeInstreamaticLastPlayTime() {
        return new LongValue("SHARED_EPISODE_INSTREAMATIC_LAST_PLAY_TIME");
    }

    public LongValue videoEpisodePreRollVideoLastPlayTime() {
        return new LongValue("SHARED_VIDEO_EPISODE_PRE_ROLL_VIDEO_LAST_PLAY_TIME");
    }

    public BooleanValue adInterstitialOnceDisplayed() {
        return new BooleanValue("SHARED_AD_INTERSTITIAL_ONCE_DISPLAYED");
    }

    public BooleanValue showAdVideo() {
        return new BooleanValue("SHARED_SHOW_AD_VIDEO");
    }

    public BooleanValue skipInterstitialAfterVideo() {
        return new BooleanValue("SHARED_SKIP_INTERSTITIAL_AFTER_VIDEO");
    }

    public BooleanValue skipInterstitialAfterBackground() {
        return new BooleanValue("SHARED_SKIP_INTERSTITIAL_AFTER_BACKGROUND");
    }

    public BooleanValue enabledAdAudioVideo() {
        return new BooleanValue("SHARED_ENABLED_AD_AUDIO_VIDEO");
    }

    public void saveAdInterstitialData(AdInterstitialData data) {
        saveData("SHARED_AD_INTERSTITIAL_DATA", data);
    }

    public void savePageMasterAdVideoData(AdInterstitialData data) {
        saveData("SHARED_PAGE_MASTER_AD_VIDEO_DATA", data);
    }

    /**
     * The parser's serialized form is turned into text with String.valueOf and stored as one
     * string under the given key, replacing any earlier data.
     */
    private void saveData(String key, AdInterstitialData data) {
        preferences.edit().putString(key, String.valueOf(new AdInterstitialDataParser().serialize(data, null))).apply();
    }

    public void saveGoBackgroundTime() {
        saveGoBackgroundTime(preferences);
    }

    /**
     * Static so that code holding only a SharedPreferences can record the time. Both overloads
     * write the same key with the current wall-clock time in milliseconds.
     */
    public static void saveGoBackgroundTime(SharedPreferences preferences) {
        preferences.edit().putLong(SHARED_GO_BACKGROUND_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Returns 0 when no time was saved. The key is removed, so a second call without a new save
     * also returns 0.
     */
    public long getGoBackgroundTimeAndRemove() {
        long time = preferences.getLong(SHARED_GO_BACKGROUND_TIME, 0);
        preferences.edit().remove(SHARED_GO_BACKGROUND_TIME).apply();
        return time;
    }
}
