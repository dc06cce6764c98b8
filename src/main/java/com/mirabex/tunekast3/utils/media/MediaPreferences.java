/*
 * Answers the media player service's IMediaPreferences queries. The three buffer sizes are read
 * from the default shared preferences, while the audio-mode default and the play context come from
 * a service constant and a string resource.
 */
package com.mirabex.tunekast3.utils.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirabex.media.IMediaPreferences;
import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * The player settings MediaPlayerService asks for: the stream buffer sizes chosen in Settings.
 */
@Singleton
public class MediaPreferences extends IMediaPreferences.Stub {

    private final Context context;
    private final SharedPreferences preferences;

    @Inject
    public MediaPreferences(Context context) {
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    private int getInt(int key, int defaultValue) {
        // Both key and default are string resource ids, and the setting is stored as text and then
        // parsed. A stored or default value that is not a decimal integer makes Integer.parseInt
        // throw NumberFormatException.
        return Integer.parseInt(preferences.getString(context.getString(key), context.getString(defaultValue)));
    }

    @Override
    public int getPrefTotalBufferSize() {
        return getInt(R.string.pref_total_buffer_size, R.string.total_buffer_size_default);
    }

    @Override
    public int getPrefBufferStartPlay() {
        return getInt(R.string.pref_buffer_start_play, R.string.buffer_start_play_default);
    }

    @Override
    public int getPrefBufferResumeDownload() {
        return getInt(R.string.pref_buffer_resume_download, R.string.buffer_resume_download_default);
    }

    @Override
    public String getAudioModeDefault() {
        // MediaPlayerService's low-quality mode constant, handed over as text like the other
        // audio-mode answers.
        return String.valueOf(MediaPlayerService.LQ_AUDIO_MODE);
    }

    /** Settings has no audio-mode choice: the default applies. */
    @Override
    public String getPrefAudioMode() {
        return "";
    }

    @Override
    public String getDefaultPlayContext() {
        return context.getString(R.string.buffering_title);
    }
}
