package com.mirabex.media;

/** Player settings the app hands to MediaPlayerService. */
interface IMediaPreferences {
    int getPrefTotalBufferSize();
    int getPrefBufferStartPlay();
    int getPrefBufferResumeDownload();
    String getAudioModeDefault();
    String getPrefAudioMode();
    String getDefaultPlayContext();
}
