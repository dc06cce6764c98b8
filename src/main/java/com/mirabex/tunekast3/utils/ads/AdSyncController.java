/*
 * Tracks one string, the current ad sync value, which has three sources: the commercial metadata
 * broadcast sets it, the plain metadata broadcast clears it, and an optional poll loop on the main
 * looper replaces it. onAdSync is the only place the value changes from these sources, and it
 * notifies only when the value differs: first the resumed screen's receiver, then each weakly held
 * registered receiver. startMetadataReceiver and stopMetadataReceier bracket the poll loop, and
 * pollId ties each in-flight request to the loop that started it.
 */
package com.mirabex.tunekast3.utils.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.controllers.BroadcastManager;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.json.JSONObject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the ad sync: the commercial on air, known from the stream's commercial metadata and, when the station
 * profile enables ad sync, from polling ad_sync_url (every ad_sync_poll seconds, answer {"ad_sync": "..."},
 * empty when no commercial is on air). Each change is told to the resumed screen's and the registered
 * {@link AdMetadataReceiver}s, which then reload their banners.
 */
@Singleton
public class AdSyncController {

    private final AdLoggerHelper logger = new AdLoggerHelper(AdSyncController.class);
    private final Preferences preferences;
    /**
     * Main-looper handler that schedules every poll run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HandlerWrapper handlerWrapper;
    /**
     * Weak keys mean a registered receiver drops out once nothing else references it, so there is
     * no unregister call.
     */
    private final Set<AdMetadataReceiver> receivers = Collections.newSetFromMap(new WeakHashMap<AdMetadataReceiver, Boolean>());
    private AdMetadataReceiver activityReceiver;
    private String adSync = "";
    /**
     * Generation counter for the poll loop. It is bumped on every start and every stop, so the
     * answers of a superseded request neither change the value nor schedule another poll, and a
     * restart cannot leave two loops running.
     */
    private int pollId;

    @Inject
    private BroadcastManager broadcastManager;

    @Inject
    private MirabexHttpUtils mirabexHttpUtils;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Captured before the request, so the callbacks can tell whether a start or stop ran
            // in the meantime.
            final int id = pollId;
            mirabexHttpUtils.getJSONData(preferences.adSyncUrl().get(), handlerWrapper, new DataCallback<JSONObject>() {
                @Override
                public void onReady(JSONObject data) {
                    if (id == pollId) {
                        // A null answer leaves the value unchanged but still schedules the next
                        // poll; a missing "ad_sync" key reads as "", which ends the commercial.
                        if (data != null) {
                            onAdSync(data.optString("ad_sync", ""));
                        }
                        // ad_sync_poll is in seconds, so a value of 30 waits 30000 ms.
                        handler.postDelayed(poll, preferences.adSyncPool().get() * 1000);
                    }
                }

                @Override
                public void onTimeout(SocketTimeoutException e) {
                    // A timeout is treated like any other error: it is logged and retried after
                    // the same interval.
                    onError(e);
                }

                @Override
                public void onError(Exception e) {
                    if (id == pollId) {
                        logger.w("AdSync: poll failed, " + e);
                        handler.postDelayed(poll, preferences.adSyncPool().get() * 1000);
                    }
                }
            });
        }
    };

    @Inject
    public AdSyncController(Context context) {
        preferences = new Preferences(PreferenceManager.getDefaultSharedPreferences(context));
        handlerWrapper = new HandlerWrapper(context, handler, null);
    }

    public Preferences prefs() {
        return preferences;
    }

    public String getAdSync() {
        return adSync;
    }

    public void setAdSync(String adSync) {
        this.adSync = adSync;
    }

    /**
     * A song title on air ends the commercial.
     */
    public void registerMetadataReceiverForActivity(BroadcastManager.BroadcastGroupAdapter adapter) {
        broadcastManager.getAndRegister(adapter, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any song metadata clears the value, and onAdSync notifies only if a commercial
                // was set.
                onAdSync("");
            }
        }, MediaPlayerService.METADATA_RECEIVED);
    }

    /**
     * Commercial metadata carries the url of the commercial on air.
     */
    public void registerCommercialMetadataReceiverForActivity(BroadcastManager.BroadcastGroupAdapter adapter) {
        broadcastManager.getAndRegister(adapter, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives null, which onAdSync treats as "" and so ends the
                // commercial.
                onAdSync(intent.getStringExtra(MediaPlayerService.METADATA));
            }
        }, MediaPlayerService.METADATA_RECEIVED_COMMERCIAL);
    }

    /**
     * The resumed screen's receiver; polling runs while there is one.
     */
    public void startMetadataReceiver(BroadcastManager.BroadcastGroupAdapter adapter, AdMetadataReceiver receiver, String reason) {
        logger.i("AdSync: start receiver, " + reason);
        activityReceiver = receiver;
        // Removing the pending run before bumping pollId and posting keeps one scheduled run.
        // Polling starts only when ad_sync is 1, ad_sync_url is non-empty and ad_sync_poll is
        // positive; otherwise the previous loop is just stopped.
        handler.removeCallbacks(poll);
        pollId++;
        if (preferences.adSyncEnabled().get() == 1 && !TextUtils.isEmpty(preferences.adSyncUrl().get())
                && preferences.adSyncPool().get() > 0) {
            handler.post(poll);
        }
    }

    public void stopMetadataReceier(AdMetadataReceiver receiver) {
        // Only the current receiver can stop polling, so a screen that stops after a newer screen
        // has started leaves the newer loop running.
        if (activityReceiver == receiver) {
            activityReceiver = null;
            handler.removeCallbacks(poll);
            pollId++;
        }
    }

    public void registerAdMetadataReceiver(AdMetadataReceiver receiver, String reason) {
        logger.i("AdSync: register receiver, " + reason);
        receivers.add(receiver);
    }

    private void onAdSync(String value) {
        value = value == null ? "" : value;
        // An equal value does nothing, so repeated metadata with the same url notifies no one.
        if (!value.equals(adSync)) {
            adSync = value;
            logger.i("AdSync: changed to '" + value + "'");
            if (activityReceiver != null) {
                activityReceiver.onAdMetadata();
            }
            // Iterates over a copy, so a receiver that registers another receiver during
            // onAdMetadata does not disturb the loop.
            for (AdMetadataReceiver receiver : new ArrayList<AdMetadataReceiver>(receivers)) {
                receiver.onAdMetadata();
            }
        }
    }

    /**
     * The ad sync settings of the station profile.
     */
    public static class Preferences {
        /**
         * Items are created on each call and read the store every time, so a value written
         * elsewhere shows up on the next get.
         */
        private final SharedPreferences preferences;

        Preferences(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public Item<String> adSyncUrl() {
            return new Item<String>("ad_sync_url", "");
        }

        public Item<Long> adSyncPool() {
            return new Item<Long>("ad_sync_poll", 0L);
        }

        public Item<Integer> adSyncEnabled() {
            return new Item<Integer>("ad_sync", 0);
        }

        public class Item<T> {
            private final String key;
            private final T byDefault;

            Item(String key, T byDefault) {
                this.key = key;
                this.byDefault = byDefault;
            }

            @SuppressWarnings("unchecked")
            public T get() {
                // Reading through getAll returns the stored object with whatever type it was saved
                // as; an absent key gives the default.
                Object value = preferences.getAll().get(key);
                return value != null ? (T) value : byDefault;
            }

            public void set(T value) {
                SharedPreferences.Editor editor = preferences.edit();
                // Chooses the typed put from the runtime type; anything that is neither Long nor
                // Integer, null included, goes through putString. apply writes in the background.
                if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else {
                    editor.putString(key, (String) value);
                }
                editor.apply();
            }
        }
    }
}
