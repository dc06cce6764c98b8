/*
 * Wires the podcast player's next and previous episode buttons. setupView finds the two image
 * views and their enclosing layouts, gives each pair a shared click handler, and gives the images
 * touch handlers that swap between the normal and pressed icons. A click asks the player's audio
 * controller to switch episode and shows the loading state on control 2001 until the callback
 * either installs the new episode on the player or restores the stop button. All four handlers
 * re-read the player's isDisableNextPrevEpisodes flag on every event, so the buttons do nothing
 * while it is set.
 */
package com.mirabex.tunekast3.ui.controls;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.ui.PodcastPlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;

import java.util.HashMap;

/**
 * Next / previous episode buttons of the podcast player
 */
public class PodcastPlayerPlaylistControls extends UiControl {


    /**
     * These four views stay null until setupView has run, so listUsedViews returns null entries if
     * it is called first.
     */
    private View             nextButton;
    private View previousButton;
    private RelativeLayout nextLayout;
    private RelativeLayout previousLayout;


    public PodcastPlayerPlaylistControls(UiController player, int id) {
        super(player, id);
    }

    public void setupView(UiCalculations uiCalculations, View controlView) {
        super.setupView(uiCalculations, controlView);
        nextLayout = (RelativeLayout) controlView.findViewById(R.id.player_next_button_layout);
        previousLayout = (RelativeLayout) controlView.findViewById(R.id.player_previous_button_layout);
        nextButton = controlView.findViewById(R.id.player_next_image_view);
        previousButton = controlView.findViewById(R.id.player_previous_image_view);

        // click handling
        View.OnClickListener onClickListenerForNext = new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is read at click time rather than cached, so enabling or disabling the
                // buttons after setup takes effect immediately.
                if (!((PodcastPlayer)player).isDisableNextPrevEpisodes())
                    playNextOrPreviousEpisode(true);
            }
        };

        final View.OnClickListener onClickListenerForPrevious = new View.OnClickListener() {
            public void onClick(View v) {

                if (!((PodcastPlayer)player).isDisableNextPrevEpisodes())
                    playNextOrPreviousEpisode(false);
            }
        };

        // ACTION_UP restores the normal forward icon, and any other action, such as down, move or
        // cancel, shows the clicked icon.
        nextButton.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {

                if (!((PodcastPlayer)player).isDisableNextPrevEpisodes()) {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        ((ImageView) nextButton).setImageDrawable(player.getAppContext().getResources().getDrawable(R.drawable.tk8_podcast_forward));
                    else
                        ((ImageView) nextButton).setImageDrawable(player.getAppContext().getResources().getDrawable(R.drawable.tk8_podcast_forward_clicked));
                }
                // Returning false leaves the touch unconsumed, so the click listener below still
                // receives the tap.
                return false;

            }
        });

        previousButton .setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                if (!((PodcastPlayer)player).isDisableNextPrevEpisodes()) {

                    if (event.getAction() == MotionEvent.ACTION_UP)
                        ((ImageView) previousButton).setImageDrawable(player.getAppContext().getResources().getDrawable(R.drawable.tk8_podcast_back));
                    else
                        ((ImageView) previousButton).setImageDrawable(player.getAppContext().getResources().getDrawable(R.drawable.tk8_podcast_back_clicked));

                }

                return false;
            }
        });



        // The layout and its image share one listener, so a tap on either starts the same switch.
        nextLayout.setOnClickListener(onClickListenerForNext);
        nextButton.setOnClickListener(onClickListenerForNext);

        previousLayout.setOnClickListener(onClickListenerForPrevious);
        previousButton.setOnClickListener(onClickListenerForPrevious);

        // When switching is disabled at setup, both icons are drawn in their clicked form;
        // otherwise all four views are made visible explicitly.
        if (((PodcastPlayer)player).isDisableNextPrevEpisodes()) {

            ((ImageView) nextButton).setImageDrawable(player.getAppContext().getResources().getDrawable(R.drawable.tk8_podcast_forward_clicked));
            ((ImageView) previousButton).setImageDrawable(player.getAppContext().getResources().getDrawable(R.drawable.tk8_podcast_back_clicked));
        } else {
            nextLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            previousLayout.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A true flag means next and false means previous; the value goes unchanged to
     * switchToNextOrPreviousEpisode.
     */
    private void playNextOrPreviousEpisode(boolean flag) {

        // The cast assumes the control registered under 2001 is a PodcastPlayerPlayButton and
        // throws ClassCastException otherwise; the load button is shown before the asynchronous
        // switch starts.
        final PodcastPlayerPlayButton playControl = (PodcastPlayerPlayButton) player.getControl(2001);
        playControl.showLoadButton();

        RunnableWithParams<AudioServiceController.SwitchEpisodeInfo> callback = new RunnableWithParams<AudioServiceController.SwitchEpisodeInfo>() {
            public void run() {
                // A null info object or a null nextEpisode counts as failure, which logs a warning
                // and puts the stop button back.
                if (((AudioServiceController.SwitchEpisodeInfo)getParam()) != null &&
                        ((AudioServiceController.SwitchEpisodeInfo)getParam()).nextEpisode != null) {
                    PodcastPlayer p = (PodcastPlayer) player;
                    String nextItemId = ((AudioServiceController.SwitchEpisodeInfo)getParam()).nextEpisode.getId();
                    // A downloaded copy of the episode is preferred; if none is found, the episode
                    // from the switch info is played directly.
                    DownloadItem dbitem = p.getPodcastDownloader().findItemInDownloads(nextItemId);

                    // allow to play item from podcast without engagement with downloader.
                    if (dbitem == null)
                        dbitem = ((AudioServiceController.SwitchEpisodeInfo) getParam()).nextEpisode;
                    p.setPodcast(dbitem);
                    // Listeners receive the episode that was current before the switch and the
                    // item now set on the player.
                    p.fireEpisodeChanged(((AudioServiceController.SwitchEpisodeInfo)getParam()).currentEpisode, dbitem);
                } else {
                    LogFactory.get().w(PodcastPlayer.class, "Fail to switch to next item, next items is null");
                    playControl.showStopButton();
                }
            }
        };

        player.getAudioController().switchToNextOrPreviousEpisode(callback, flag);
    }



    /**
     * Returns the four views under fixed string keys; a new map is built on each call.
     */
    public HashMap<String,View> listUsedViews(){
        HashMap<String,View> views = new HashMap<String,View>();
        views.put("next_layout",nextLayout);
        views.put("previous_layout",previousLayout);
        views.put("next_button",nextButton);
        views.put("previous_button",previousButton);
        return views;
    }

    @Override
    public String getName() {
        return "Share button";
    }
}
