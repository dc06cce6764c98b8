/*
 * Gives the media player service, through this IMediaNotifications stub, the app name as
 * notification title, a fixed message string and the service's own notification icon id.
 */
package com.mirabex.tunekast3.utils.media;

import android.content.Context;

import com.mirabex.media.IMediaNotifications;
import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Title, text and icon of the player notification.
 */
@Singleton
public class MediaNotifications extends IMediaNotifications.Stub {

    private final Context context;

    @Inject
    public MediaNotifications(Context context) {
        // Only the application context is kept, so this singleton does not hold a reference to a
        // shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getNotificationTitle() {
        return context.getString(R.string.app_name);
    }

    @Override
    public String getNotificationMessage() {
        return context.getString(R.string.notification_message);
    }

    @Override
    public int getNotificationIconId() {
        return MediaPlayerService.ICON_FOR_NOTIFICATION_RES;
    }
}
