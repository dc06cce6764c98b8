/*
 * Controller for an episode player screen. setupView builds the play, seek, text, playlist, rewind
 * and share controls, wires a download button to the podcast downloader and sends the current
 * episode's texts. The episode is held in downloadItem and sent as message 200 of this
 * controller's category, and the display methods switch between the download icon and a progress
 * circle. Pre-roll settings and the injected analytics, interstitial and downloader helpers are
 * held here and exposed through getters. Episode-change listeners are notified only when
 * fireEpisodeChanged is called.
 */
package com.mirabex.tunekast3.ui;

import android.os.Bundle;
import android.view.View;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.EpisodeActivity;
import com.mirabex.tunekast3.activities.utils.CircleProgressView;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.modules.AnalyticsHelper;
import com.mirabex.tunekast3.ui.controls.PodcastPlayerPlayButton;
import com.mirabex.tunekast3.ui.controls.PodcastPlayerPlaylistControls;
import com.mirabex.tunekast3.ui.controls.PodcastPlayerRewindControls;
import com.mirabex.tunekast3.ui.controls.PodcastPlayerSeekControl;
import com.mirabex.tunekast3.ui.controls.PodcastPlayerShareButton;
import com.mirabex.tunekast3.ui.controls.PodcastPlayerTextControl;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.google.inject.Inject;

import java.util.ArrayList;

/**
 * The episode screen's player (podcast_player): play, seek, rewind, next / previous, share and the
 * download state of its episode (category 20).
 */
public class PodcastPlayer extends UiController {

    /**
     * Receives the previous and the new item when fireEpisodeChanged is called.
     */
    public interface EpisodeChangedListener {
        void onEpisodeChanged(DownloadItem oldDownloadItem, DownloadItem newDownloadItem);
    }

    /**
     * Ids of the six controls, used as their keys in the controls map by addControl.
     */
    public static class Controls {
        public static final int PLAY = 2001;
        public static final int SEEK = 2002;
        public static final int TEXT = 2003;
        public static final int PLAYLIST = 2004;
        public static final int REWIND = 2005;
        public static final int SHARE = 2006;
    }

    @Inject
    private AnalyticsHelper analyticsHelper;
    @Inject
    private InterstitialController interstitialController;
    @Inject
    private PodcastDownloader podcastDownloader;

    private EpisodeActivity episodeActivity;
    private DownloadItem downloadItem;
    private boolean disableNextPrevEpisodes;
    private String prerollUrl;
    private int preRollAudioVideoState;
    private int preRollVideoInterval;
    private AdInterstitialData preRollVideoParameters;
    private final ArrayList<EpisodeChangedListener> episodeChangedListeners = new ArrayList<EpisodeChangedListener>();

    private View downloadImage;
    private CircleProgressView downloadProgress;

    @Override
    public int getCategory() {
        // This number is the category of the episode-text message sent in
        // changeEpisodeToPlayersEpisode.
        return 20;
    }

    @Override
    public boolean isMyContext(int audioServiceContext) {
        // Delegates the check of whether an audio-service context belongs to this player to
        // MediaPlayerService's episode test.
        return MediaPlayerService.isEpisodeContext(audioServiceContext);
    }

    @Override
    public void setupView() {
        super.setupView();
        View root = getView();
        // The numbers after root are the message codes each control is registered for; the
        // playlist, rewind and share controls are registered with none. Code 200, which
        // changeEpisodeToPlayersEpisode sends, is among the text control's codes.
        addControl(new PodcastPlayerPlayButton(this, Controls.PLAY), root, 10, 20, 25, 30, 50);
        addControl(new PodcastPlayerSeekControl(this, Controls.SEEK), root, 10, 20, 25, 30, 50, 800, 801);
        addControl(new PodcastPlayerTextControl(this, Controls.TEXT), root, 10, 30, 40, 50, 200, 300, 301);
        addControl(new PodcastPlayerPlaylistControls(this, Controls.PLAYLIST), root);
        addControl(new PodcastPlayerRewindControls(this, Controls.REWIND), root);
        addControl(new PodcastPlayerShareButton(this, Controls.SHARE), root);

        downloadImage = root.findViewById(R.id.player_download_image_view);
        downloadProgress = (CircleProgressView) root.findViewById(R.id.player_downloads_progress_view);
        // A tap with no episode set is ignored.
        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadItem != null) {
                    podcastDownloader.addItem(downloadItem);
                }
            }
        });
        setupPlayerSizes();
        // Runs after every control is registered, so the text control is already subscribed to
        // code 200 when the episode text is sent.
        changeEpisodeToPlayersEpisode();
    }

    /**
     * The control is initialised and bound to its views before it is stored by id and registered
     * for messages, so it is subscribed only after its views are set up.
     */
    private void addControl(UiControl control, View root, int... messages) {
        control.initialize();
        control.setupView(uiCalculations, root);
        controls.put(control.getId(), control);
        registerListener(control, messages);
    }

    public void setupPlayerSizes() {
        // Registers the play button's layout view with uiCalculations under the
        // play_pause_button_layout id.
        uiCalculations.setup(R.id.play_pause_button_layout, getView().findViewById(R.id.player_play_button_layout));
    }

    public void displayPodcastNotDownloaded() {
        downloadImage.setVisibility(View.VISIBLE);
        downloadProgress.setVisibility(View.GONE);
    }

    public void displayPodcastInLoad(float progress) {
        downloadImage.setVisibility(View.GONE);
        downloadProgress.setVisibility(View.VISIBLE);
        // The float is truncated for the circle, e.g. 42.9 shows as 42.
        downloadProgress.setProgress((int) progress);
    }

    public void displayPodcastDownloaded() {
        downloadImage.setVisibility(View.GONE);
        downloadProgress.setVisibility(View.GONE);
    }

    /** Shows the player's episode in the text line again. */
    public void changeEpisodeToPlayersEpisode() {
        // With no episode nothing is sent; the bundle carries podcastName, title and subtitle, the
        // last two taken from the episode's title and description.
        if (downloadItem != null) {
            Bundle data = new Bundle();
            data.putString("podcastName", downloadItem.getPodcastName());
            data.putString("title", downloadItem.getEpisode().getEpisodeTitle());
            data.putString("subtitle", downloadItem.getEpisode().getEpisodeDescription());
            onMessage(getCategory(), 200, data);
        }
    }

    /** True when the audio service's episode is the one of this player. */
    public boolean whetherAnCurrentEpisodeToPlayer() {
        DownloadItem current = audioController.getCurrentEpisode();
        // False when either side is missing; otherwise the two items match by id with equals, not
        // by identity.
        return current != null && downloadItem != null && current.getId().equals(downloadItem.getId());
    }

    public void registerEpisodeChangedListener(EpisodeChangedListener listener) {
        // Adding the same listener twice keeps one entry, as judged by equals.
        if (!episodeChangedListeners.contains(listener)) {
            episodeChangedListeners.add(listener);
        }
    }

    public void unregisterEpisodeChangedListener(EpisodeChangedListener listener) {
        episodeChangedListeners.remove(listener);
    }

    public void fireEpisodeChanged(DownloadItem oldDownloadItem, DownloadItem newDownloadItem) {
        // Iterates over a copy so a listener may register or unregister during the callback
        // without breaking the loop.
        for (EpisodeChangedListener listener : new ArrayList<EpisodeChangedListener>(episodeChangedListeners)) {
            listener.onEpisodeChanged(oldDownloadItem, newDownloadItem);
        }
    }

    public void setEpisodeActivity(EpisodeActivity episodeActivity) {
        this.episodeActivity = episodeActivity;
    }

    public EpisodeActivity getEpisodeActivity() {
        return episodeActivity;
    }

    public DownloadItem getDownloadItem() {
        return downloadItem;
    }

    /** The player's episode; its texts show from now on (the text control keeps them for the play states). */
    public void setPodcast(DownloadItem downloadItem) {
        // Setting the episode does not call fireEpisodeChanged; callers that need listeners
        // notified call it themselves.
        this.downloadItem = downloadItem;
        changeEpisodeToPlayersEpisode();
    }

    public boolean isDisableNextPrevEpisodes() {
        return disableNextPrevEpisodes;
    }

    public void setDisableNextPrevEpisodes(boolean disableNextPrevEpisodes) {
        this.disableNextPrevEpisodes = disableNextPrevEpisodes;
    }

    public String getPrerollUrl() {
        return prerollUrl;
    }

    public void setPrerollUrl(String prerollUrl) {
        this.prerollUrl = prerollUrl;
    }

    public int getPreRollAudioVideoState() {
        return preRollAudioVideoState;
    }

    public void setPreRollAudioVideoState(int preRollAudioVideoState) {
        this.preRollAudioVideoState = preRollAudioVideoState;
    }

    public int getPreRollVideoInterval() {
        return preRollVideoInterval;
    }

    public void setPreRollVideoInterval(int preRollVideoInterval) {
        this.preRollVideoInterval = preRollVideoInterval;
    }

    public AdInterstitialData getPreRollVideoParameters() {
        return preRollVideoParameters;
    }

    public void setPreRollVideoParameters(AdInterstitialData preRollVideoParameters) {
        this.preRollVideoParameters = preRollVideoParameters;
    }

    public AnalyticsHelper getAnalyticsHelper() {
        return analyticsHelper;
    }

    public InterstitialController getInterstitialController() {
        return interstitialController;
    }

    public PodcastDownloader getPodcastDownloader() {
        return podcastDownloader;
    }
}
