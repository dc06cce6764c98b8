/*
 * Drives the play, pause and loading images of one episode row from the shared audio controller.
 * setPlayerParams names the row's episode, and setupView finds the three images, gives them one
 * click handler and shows the starting image. onMessage then swaps the image as audio messages
 * arrive. Taps and the starting image treat the row as its own only when the current episode has
 * the same id and the service is in an episode context; otherwise taps go to
 * onEmptyButtonClickListener.
 */
package com.mirabex.tunekast3.ui;

import android.os.Bundle;
import android.view.View;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.DownloadItem;

/**
 * The play / pause button of the playing episode's row in an episode list (category 20). A tap on it
 * pauses or resumes that episode; while another episode plays it calls onEmptyButtonClickListener.
 */
public class PodcastEpisodePlayer extends UiController {

    /**
     * Called on a tap when this row's episode is not the one playing in an episode context; while
     * null, such taps do nothing.
     */
    public View.OnClickListener onEmptyButtonClickListener;

    private DownloadItem downloadItem;
    private View playView;
    private View stopView;
    private View loadView;

    /**
     * Until this is called downloadItem is null, so the row never matches the current episode and
     * shows the play image.
     */
    public void setPlayerParams(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
    }

    @Override
    public int getCategory() {
        return 20;
    }

    @Override
    public boolean isMyContext(int audioServiceContext) {
        return MediaPlayerService.isEpisodeContext(audioServiceContext);
    }

    /**
     * Matches by id, so a different DownloadItem object for the same episode still counts; false
     * while either side is null.
     */
    private boolean isPlayersEpisode() {
        DownloadItem current = audioController.getCurrentEpisode();
        return current != null && downloadItem != null && current.getId().equals(downloadItem.getId());
    }

    private boolean isMyEpisode() {
        return isPlayersEpisode() && isMyContext(audioController.getRawAudioServiceContext());
    }

    @Override
    public void setupView() {
        super.setupView();
        View root = getView();
        playView = root.findViewById(R.id.player_play_image_view);
        stopView = root.findViewById(R.id.player_stop_image_view);
        loadView = root.findViewById(R.id.player_load_image_view);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMyEpisode()) {
                    if (onEmptyButtonClickListener != null) {
                        onEmptyButtonClickListener.onClick(v);
                    }
                } else if (audioController.getRawAudioServiceState() == MediaPlayerService.STATE_PLAYING) {
                    audioController.pauseEpisode();
                } else if (audioController.getRawAudioServiceState() == MediaPlayerService.STATE_BUFFERING) {
                    // Buffering is stopped rather than paused; any state other than playing or
                    // buffering falls to playEpisode(false) below.
                    audioController.stopEpisode();
                } else {
                    audioController.playEpisode(false);
                }
            }
        };
        playView.setOnClickListener(click);
        stopView.setOnClickListener(click);
        loadView.setOnClickListener(click);
        show(isMyEpisode() ? audioController.getRawAudioServiceState() : MediaPlayerService.STATE_STOPPED);
    }

    /** 1 playing: the pause (stop) image, 2 buffering: the loading image, otherwise the play image. */
    private void show(int state) {
        playView.setVisibility(state != MediaPlayerService.STATE_PLAYING && state != MediaPlayerService.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        stopView.setVisibility(state == MediaPlayerService.STATE_PLAYING ? View.VISIBLE : View.GONE);
        loadView.setVisibility(state == MediaPlayerService.STATE_BUFFERING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessage(int fromWho, int what, Bundle data) {
        // Only the current-episode check is made here, not the context check that taps use;
        // playView is null until setupView has run, and codes not listed below change nothing.
        if (playView == null || !isPlayersEpisode()) {
            return;
        }
        switch (what) {
            case 10:
            case 25:
                show(1);
                break;
            case 50:
                show(2);
                break;
            case 20:
            case 30:
                show(0);
                break;
        }
    }
}
