/*
 * Keeps the latest stream metadata string, which a local broadcast receiver updates and any caller
 * reads through get. initialize registers that receiver with the application's
 * LocalBroadcastManager. dispose unregisters it, but only while initialized is true. The receiver
 * decides what to store from an integer intent-type extra. get and set lock on the instance, so
 * the receiver's writes and other callers' reads go through one monitor.
 */
package com.mirabex.tunekast3.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;
import com.mirabex.tunekast3.controllers.ObjectManager;
import com.google.inject.Singleton;

import roboguice.RoboGuice;

@Singleton
public class MetadataStorage  implements ObjectManager.ManagedObject {
    private Context context;
    /**
     * This is null until the first matching broadcast arrives, and null again after a
     * breaking-news or breaking-news-finish intent. An empty string means a default intent arrived
     * without a METADATA extra.
     */
    private String metadata;
    /**
     * Only initialize sets this, for modes 2 and 3, and only dispose clears it. It guards the
     * one-time member injection and also decides whether dispose unregisters anything.
     */
    private boolean initialized = false;

    public String  get () {
        synchronized (this) {
            return metadata;
        }
    }

    public void set (String metadata) {
        synchronized (this) {
            this.metadata = metadata;
        }
    }

    @Override
    public void configure(Context context, Object options) {

    }

    @Override
    public void initialize(Context context, int mode) {
        // Injection runs at most once per instance. A later call in mode 2 or 3 skips it because
        // initialized is already true, and calls in other modes never set the flag.
        if ((mode == 2 || mode == 3) && !this.initialized) {
            initialized = true;
            RoboGuice.injectMembers(context.getApplicationContext(), this);
        }

        LocalBroadcastManager localBroadcastManager;
        // The stored application context is what dispose later uses to reach the same
        // LocalBroadcastManager instance.
        this.context = context.getApplicationContext();
        localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            localBroadcastManager.registerReceiver(metadataBroadcastReceiver, new IntentFilter(MediaPlayerService.METADATA_RECEIVED));
        } else {
            localBroadcastManager.registerReceiver(metadataBroadcastReceiver, new IntentFilter(MediaPlayerService.METADATA_RECEIVED));
        }
        localBroadcastManager.registerReceiver(metadataBroadcastReceiver, new IntentFilter(MediaPlayerService.METADATA_RECEIVED));
    }

    @Override
    public void dispose() {
        if (initialized) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.unregisterReceiver(metadataBroadcastReceiver);
            initialized = false;
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public int getName() {
        return 10;
    }

    private BroadcastReceiver metadataBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type extra counts as INTENT_DEFAULT, so a plain metadata broadcast needs
            // no type. For example, a default intent whose METADATA is "Song A" stores "Song A",
            // and one with no METADATA stores "". A breaking-news start or finish stores null, and
            // any other type value leaves the stored string unchanged.
            int currentMasterIntentType = intent.getIntExtra("CurrentMasterIntentType", CurrentMasterFactory.INTENT_DEFAULT);
            if (currentMasterIntentType == CurrentMasterFactory.INTENT_DEFAULT ) {
                String metadata = intent.getStringExtra(MediaPlayerService.METADATA);
                metadata = metadata == null ? "" : metadata;
                set(metadata);
            } else if (currentMasterIntentType == CurrentMasterFactory.INTENT_BREAKING_NEWS) {
                set(null);
            } else if (currentMasterIntentType == CurrentMasterFactory.INTENT_BREAKING_NEWS_FINISH) {
                set(null);
            }
        }
    };


}
