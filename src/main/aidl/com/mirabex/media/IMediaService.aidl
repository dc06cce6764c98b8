package com.mirabex.media;

import com.mirabex.media.IMediaPreferences;
import com.mirabex.media.IMediaNotifications;

/** Binder of MediaPlayerService, used through MediaServiceAccessor. */
interface IMediaService {
    int state();
    void stop(boolean showNotificationMessage);
    void stopContext(int stopContext, boolean showNotificationMessage);
    void setStartContext(int context);

    void playNativeContext(String playContext, String filePath, int nativePosition, int startContext, boolean showNotificationMessage);
    void stopNative(boolean showNotificationMessage);
    void stopNativeContext(int stopContext, boolean showNotificationMessage);
    void pause(boolean showNotificationMessage);
    void resume(boolean showNotificationMessage);
    int getNativePosition();
    int getDuration();
    void seek(int posInMSec);

    void playTritonStream(String playContext, int context, String url, String tritonMount, String tritonBroadcaster, String tritonStationName, int passUrlToTriton, boolean showNotificationMessage);
    void stopTriton(boolean showNotificationMessage);

    void prepareCLib(String url);
    void playCLib(String playContext, String url, boolean showNotificationMessage);
    void playCLibContext(String playContext, String url, int context, boolean showNotificationMessage);
    void stopCLib(boolean showNotificationMessage);
    void stopCLibContext(int context, boolean showNotificationMessage);

    void playMediaX(String playContext, String url, boolean showNotificationMessage);
    void stopMediaX(boolean showNotificationMessage);

    void notifySongChanged(String songTitle);
    String getUrl();
    int getType();
    int getContext();
    boolean isWorking();
    String getEpisodeAudioUrl();
    void setEpisodeAudioUrl(String url);
    boolean isStreamHasMetadate();
    void requestStreamMetadataEnabled();

    void setMediaPreferences(IMediaPreferences preferences);
    void setMediaNotifications(IMediaNotifications mediaNotifications);
    boolean isMediaPreferencesReady();

    void updateNotification();
    void resetNotification();
    void doNotDisplayNotificationUntilReset();
}
