/*
 * Managed singleton that owns the notification player. On the first initialize it creates the
 * player through the UI manager, registers the player's receiver for the notification-player
 * action on the application context, and hands the player's remote views to the media player
 * service. The injected fields must be set before initialize runs. dispose unregisters that
 * receiver and clears the flag, so a later initialize builds a new player.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.content.IntentFilter;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.ObjectManager;
import com.mirabex.tunekast3.ui.NotificationPlayer;
import com.mirabex.tunekast3.ui.UiManager;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class NotificationManager implements ObjectManager.ManagedObject {

    @Inject
    private UiManager                           uiManager;
    @Inject
    private AudioServiceController              audioServiceController;

    private boolean                             initialized    = false;
    private NotificationPlayer player         = null;
    private Context                             appContext;

    public NotificationManager() {
    }

    @Override
    public int getName() {
        return 12;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void configure(Context context, Object properties) {
    }

    @Override
    public void initialize(Context context, int configId) {
        // Assigned before the guard, so a repeated call replaces the stored context while keeping
        // the existing player and registration.
        appContext = context.getApplicationContext();

        if (!initialized) {
            initialized = true;
            player = uiManager.createNotificationPlayer(appContext);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(MediaPlayerService.NOTIFICATION_PLAYER_ACTION);
            MirabexAppUtils.registerReceiver(appContext, player.getReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
            MediaPlayerService.setRemoteViewsForNotificationPlayer(player.getRemoteViews());
        }
    }

    @Override
    public void dispose() {
        if (initialized) {
            initialized = false;
            if (player != null) {
                // Uses appContext, the same context the receiver was registered on in initialize.
                appContext.unregisterReceiver(player.getReceiver());
            }
        }
    }

}
