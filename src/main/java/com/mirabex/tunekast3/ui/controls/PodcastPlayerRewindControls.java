/*
 * Adds skip-forward and skip-back buttons to the player, moving the episode position by a fixed
 * amount from the audio controller's current position. Each click reads the position and clamps
 * the target into the episode: forward stops one unit before the duration and back stops at zero.
 * The click then hands the target to tryToSeekOn, which seeks only for an episode or podcast app
 * in raw state 1 or 3. setupView must run first, since it attaches the click listeners.
 */
package com.mirabex.tunekast3.ui.controls;

import android.view.View;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

public class PodcastPlayerRewindControls extends UiControl {

    /**
     * Added to or subtracted from the episode position, in the same units that getEpisodePosition
     * and getEpisodeDuration use.
     */
    private int FORWARD_REWIND = 30000;
    private int BACK_REWIND = 15000;

    private RelativeLayout backRewindLayout;
    private RelativeLayout forwardRewindLayout;
    private View backRewindView;
    private View forwardRewindView;

    public PodcastPlayerRewindControls(UiController controller, int id) {
        super(controller, id);
    }

    @Override
    public void setupView(final UiCalculations calc, View view) {
        super.setupView(calc, view);

        backRewindLayout = (RelativeLayout) view
                .findViewById(R.id.player_rewind_back_button_layout);
        forwardRewindLayout = (RelativeLayout) view
                .findViewById(R.id.player_rewind_forward_button_layout);
        backRewindView = view.findViewById(R.id.player_rewind_back_image_view);
        forwardRewindView = view
                .findViewById(R.id.player_rewind_forward_image_view);

        forwardRewindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionInMillis = player.getAudioController().getEpisodePosition();
                // The >= also catches a target landing exactly on the duration. Example: position
                // 1000000, duration 1020000, and 1030000 would pass the end, so the seek goes to
                // 1019999.
                if (positionInMillis + FORWARD_REWIND >= player.getAudioController().getEpisodeDuration()) {
                    positionInMillis = player.getAudioController().getEpisodeDuration() - 1;
                    tryToSeekOn(positionInMillis);
                } else {
                    tryToSeekOn(positionInMillis + FORWARD_REWIND);
                }
            }
        });

        backRewindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionInMillis = player.getAudioController().getEpisodePosition();
                // Any position of 15000 or less goes to 0 rather than to a negative target. For
                // example, 9000 seeks to 0 and 40000 seeks to 25000.
                if (positionInMillis - BACK_REWIND <= 0) {
                    tryToSeekOn(0);
                } else {
                    tryToSeekOn(positionInMillis - BACK_REWIND);
                }
            }
        });
    }

    /**
     * A request that fails either check is dropped without any feedback, so a click in any other
     * state has no effect.
     */
    public void tryToSeekOn(int seekTo) {
        if(player.getAudioController().isEpisodeOrPodcastApp()) {
            int rawState = player.getAudioController().getRawAudioServiceState();
            // seeking is only possible while playing (1) or paused (3)
            if (rawState == 1 || rawState == 3) {
                player.getAudioController().seekPlayingPosition(seekTo);
            }
        }
    }

}
