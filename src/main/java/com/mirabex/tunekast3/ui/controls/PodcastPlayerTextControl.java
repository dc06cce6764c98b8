/*
 * Shows the podcast title, episode title and subtitle in the player and copies the combined text
 * into the notification player. Text arrives three ways: from the PodcastPlayer's current
 * DownloadItem at setup and on each episode change, from fields sent with action 200, and from
 * buffering actions 40 and 50. During buffering a percentage replaces the title. Message handling
 * only updates state and posts updateTitleRunnable to the player's handler, so the views change on
 * that handler's thread.
 */
package com.mirabex.tunekast3.ui.controls;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.ui.NotificationPlayer;
import com.mirabex.tunekast3.ui.PodcastPlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.views.AutoScrollingTextView;
import com.axhive.utils.StringUtils;

import java.util.HashMap;

public class PodcastPlayerTextControl extends UiControl {

    private TextView podcastTitleTextView;
    private AutoScrollingTextView titleTextView;
    private AutoScrollingTextView subtitleTextView;
    private ViewGroup textLayoout;


    public PodcastPlayerTextControl(UiController controller, int id) {
        super(controller, id);
    }

    @Override
    public void setupView(final UiCalculations calc, View view) {
        super.setupView(calc, view);

        textLayoout = (ViewGroup) view.findViewById(R.id.player_text_layout);

        podcastTitleTextView = (TextView) view.findViewById(R.id.player_podcast_title_view);

        titleTextView = (AutoScrollingTextView) textLayoout
                .findViewById(R.id.player_title_text_view);
        subtitleTextView = (AutoScrollingTextView) textLayoout
                .findViewById(R.id.player_subtitle_text_view);

        calc.get(R.id.episode_imageview, CalculationTypes.Width);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        titleTextView.setLayoutParams(params1);

        RelativeLayout.LayoutParams  params2 = (RelativeLayout.LayoutParams) subtitleTextView.getLayoutParams();
        subtitleTextView.setLayoutParams(params2);


        // Fills the views right away from the current item, or with blanks if there is none; the
        // listener registered next handles later changes.
        this.updateTextFromDownloadItem(((PodcastPlayer) player).getDownloadItem());

        ((PodcastPlayer) player).registerEpisodeChangedListener(episodeChangedListener);
    }

    /**
     * Each change sends the new item's id, its podcast name joined to its episode title, and its
     * podcast image to the notification, each with the same trailing 1. The views are then
     * refreshed from the player's current item rather than from newDownloadItem, which is
     * dereferenced without a null check.
     */
    private PodcastPlayer.EpisodeChangedListener episodeChangedListener = new PodcastPlayer.EpisodeChangedListener() {
        @Override
        public void onEpisodeChanged(DownloadItem oldDownloadItem,
                                     DownloadItem newDownloadItem) {
            NotificationPlayer.setCurrentPodcastIdForNotificationPlayer(player.getAppContext(), newDownloadItem.getId());
            String text = NewRadioCurrentPlayingControl.concatTitleAndSubtitle(newDownloadItem.getPodcastName(), newDownloadItem.getEpisode().getEpisodeTitle());
            NotificationPlayer.updateNotificationText(player.getAppContext(), text, newDownloadItem.getId(), 1);
            NotificationPlayer.updateNotificationImage(player.getAppContext(), newDownloadItem.getPodcastImgUrl(), newDownloadItem.getPodcastImgMd5(), newDownloadItem.getId(), 1);
            updateTextFromDownloadItem(((PodcastPlayer) player).getDownloadItem());
        }
    };

    private void updateTextFromDownloadItem(DownloadItem downloadItem) {
        if (downloadItem != null) {
            setText(downloadItem.getEpisode().getPodcastTitle(), downloadItem.getEpisode().getEpisodeTitle(), downloadItem.getEpisode().getEpisodeDescription());
        } else {
            setText("", "", "");
        }
    }

    /**
     * The last text received with action 200, which updateTitle restores once buffering ends.
     * These fields start empty and become null if the bundle lacks a key.
     */
    private String currentPodcastName = "";
    private String currentTitle = "";
    private String currentSubtitle = "";
    /**
     * Action 50 sets this to -1, meaning no percentage yet; updateTitle shows that as "0%".
     */
    private int bufferingPercent = 0;
    private boolean isBuffering = false;

    private Runnable updateTitleRunnable = new Runnable() {
        @Override
        public void run() {
            updateTitle();
        }
    };

    /**
     * While buffering, only the title line is filled, with the percentage capped at 100; for
     * example, 57 shows "57%" and -1 shows "0%". Otherwise the stored action-200 text is shown.
     */
    private void updateTitle() {
        if(isBuffering) {
            if (bufferingPercent >= 0 ) {
                if (bufferingPercent > 100) {
                    bufferingPercent = 100;
                }
                setText("", bufferingPercent + "%", "");
            } else {
                setText("", "0%", "");
            }
        } else {
            setText(currentPodcastName, currentTitle, currentSubtitle);
        }
    }


    @Override
    public void onMessage(int destinator, int action, Bundle additionalData) {
        super.onMessage(destinator, action, additionalData);

        switch (action) {
            case 10:
            case 30:
                isBuffering = false;
                player.getHandler().post(updateTitleRunnable);
                break;
            case 50:
                isBuffering = true;
                bufferingPercent = -1;
                player.getHandler().post(updateTitleRunnable);
                break;
            case 40:
                // getInt yields 0 for a missing key, and the bundle must be non-null here. A value
                // of 100 or more ends buffering, so the next updateTitle shows the stored text
                // again.
                bufferingPercent = additionalData.getInt(MediaPlayerService.BUFFER_PERCENT);
                if(bufferingPercent >= 100) {
                    isBuffering = false;
                } else {
                    isBuffering = true;
                }
                player.getHandler().post(updateTitleRunnable);
                break;
            case 300:
                // Scrolling stops later on the handler thread, but the listener is unregistered
                // immediately. From then on, episode changes no longer update these views until
                // action 301 registers it again.
                player.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        titleTextView.stopScrolling();
                        subtitleTextView.stopScrolling();
                    }
                });
                ((PodcastPlayer) player).unregisterEpisodeChangedListener(episodeChangedListener);
                break;
            case 200:
                // A missing bundle leaves the stored text and the views unchanged.
                if (additionalData != null) {
                    currentPodcastName = additionalData.getString("podcastName");
                    currentTitle = additionalData.getString("title");
                    currentSubtitle = additionalData.getString("subtitle");
                    player.getHandler().post(updateTitleRunnable);
                }
                break;
            case 301:
                ((PodcastPlayer) player).registerEpisodeChangedListener(episodeChangedListener);
                player.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        titleTextView.startScrolling();
                        subtitleTextView.startScrolling();
                    }
                });
                break;
        }
    }

    public void setPodcastTitle(String text) {
        podcastTitleTextView.setText(text);
    }

    public void setTitle(String text) {
        titleTextView.setText(text);
    }

    public void setSubtitle(String text) {
        subtitleTextView.setText(text);
    }

    /**
     * Besides setting the three views, builds the notification text from the title and subtitle
     * only. Both empty gives "", a subtitle alone gives the subtitle, and both give "title -
     * subtitle", for example "Ep 3" and "Intro" become "Ep 3 - Intro". The notification is skipped
     * when the player has no current item.
     */
    public void setText(String podcastTitle, String title, String subtitle) {
        setPodcastTitle(podcastTitle);
        setTitle(title);
        setSubtitle(subtitle);
        NewRadioCurrentPlayingControl.concatTitleAndSubtitle(title, subtitle);
        if (TextUtils.isEmpty(title)) {
            if(TextUtils.isEmpty(subtitle)) {
                title = "";
            } else {
                title = subtitle;
            }
        } else {
            if(!StringUtils.isEmpty(subtitle)) {
                title += " - " + subtitle;
            }
        }
        DownloadItem downloadItem = ((PodcastPlayer) player).getDownloadItem();
        if (downloadItem != null) {
            // Passes the same trailing 1 as the episode listener, so both paths update the
            // notification the same way.
            NotificationPlayer.updateNotificationText(player.getAppContext(), title, downloadItem.getId(), 1);
        }
    }

    @Override
    public HashMap<String, View> listUsedViews() {
        HashMap<String, View> views = new HashMap<String, View>();

        views.put("Root layout", textLayoout);
        views.put("Title text", titleTextView);
        views.put("Subtitle text", subtitleTextView);

        return views;
    }

    @Override
    public String getName() {
        return "Current playing Text";
    }


}
