package com.mirabex.media;

/** Texts and icon of the player notification. */
interface IMediaNotifications {
    String getNotificationTitle();
    String getNotificationMessage();
    int getNotificationIconId();
}
