/*
 * Drives a podcast player's seek bar and its elapsed and remaining time labels, keeping them in
 * step with the audio controller. setupView binds the views and sets the first enabled state from
 * the raw service state. onMessage then turns the bar on or off and starts or stops a timer that
 * refreshes the progress once a second on the player's handler. A drag seeks when the user lets
 * go. handleRewindForward runs a second timer that steps a pending position while a button is
 * held, seeks on release, and sets stopAutoRefreshSeekBar under the instance lock so the refresh
 * leaves the bar alone meanwhile.
 */
package com.mirabex.tunekast3.ui.controls;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.PodcastPlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PodcastPlayerSeekControl extends UiControl {

    /**
     * Tick interval in ms of the hold timer; each tick adds currentDelta once.
     */
    private static final int COUNTING_TIMER_PERIOD = 1000;
    /**
     * Period in ms of the refresh timer, also used as the margin kept before the episode end when
     * clamping a held position.
     */
    public static final int TIMER_PERIOD = 1000;
    
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private TextView startTimeTextView;
    private TextView endTimeTextView;
    private SeekBar seekBar;
    private Timer positionTimer;
    /**
     * Set by action 800 and cleared by 801; while set, actions 10, 20 and 25 leave the bar
     * disabled.
     */
    private boolean isLockedForAd = false;
    // Rewind Forward time start
    private Timer countingTimer;
    /**
     * Pending position in ms accumulated while a rewind/forward button is held; sought to on
     * release.
     */
    private int currentPosition;
    /**
     * Ms added to currentPosition per hold tick; a negative value rewinds.
     */
    private int currentDelta;
    /**
     * Written and read under the instance lock, so the handler-run refresh sees the hold state set
     * by touch events.
     */
    private boolean stopAutoRefreshSeekBar = false;

    // Rewind Forward time end

    public PodcastPlayerSeekControl(UiController controller, int id) {
        super(controller, id);
    }

    @Override
    public void initialize() {}

    @Override
    public void setupView(final UiCalculations calc, View view) {
        super.setupView(calc, view);

        // Assumes the owning player is a PodcastPlayer; any other type throws ClassCastException
        // here.
        PodcastPlayer podcastPlayer = (PodcastPlayer) player;

        startTimeLayout = (RelativeLayout) view
                .findViewById(R.id.player_left_seek_layout);
        startTimeTextView = (TextView) view
                .findViewById(R.id.player_left_timer_text_view);
        endTimeLayout = (RelativeLayout) view
                .findViewById(R.id.player_right_seek_layout);
        endTimeTextView = (TextView) view
                .findViewById(R.id.player_right_timer_text_view);
        seekBar = (SeekBar) view.findViewById(R.id.player_progress_bar);

        setListeners();

        // SRC_IN keeps the thumb's shape and replaces its color with the theme color.
        Drawable tb = seekBar.getThumb();
        tb.setColorFilter(this.player.getUiManager().getThemeColor(),
                android.graphics.PorterDuff.Mode.SRC_IN);
        seekBar.setThumb(tb);

        // The bar is enabled only for a loaded episode whose audio service context belongs to this
        // player and whose state is playing (1) or paused (3); only playing starts the refresh
        // timer.
        if(podcastPlayer.whetherAnCurrentEpisodeToPlayer()) {
            int rawAudioContext = player.getAudioController().getRawAudioServiceContext();
            if(player.isMyContext(rawAudioContext)) {
                int rawState = player.getAudioController().getRawAudioServiceState();
                // 1 = playing, 3 = paused
                if (rawState != 1 && rawState != 3) {
                    changeSeekEnabled(false);
                } else {
                    changeSeekEnabled(true);
                    if (rawState == 1) {
                        startPositionTimer();
                    }
                }
            } else {
                changeSeekEnabled(false);
            }
        } else {
            changeSeekEnabled(false);
        }
    }

    private void setListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking only on release avoids a seek per drag step while the labels still
                // follow the thumb.
                if(player.getAudioController().isEpisodePlayOrPaused()) {
                    player.getAudioController().seekPlayingPosition(seekBar.getProgress());
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads the bar's own progress and max, so labels track both user drags and
                // programmatic setProgress calls.
                setPositionForText(seekBar.getProgress(), seekBar.getMax());
            }
        });
    }

    /**
     * Requests a seek in ms; silently ignored unless the controller reports an episode or podcast
     * app in state playing or paused.
     */
    public void tryToSeekOn(int seekTo) {
        LogFactory.get().i(PodcastPlayerSeekControl.class, "Trying to seek to " + seekTo);
        if(player.getAudioController().isEpisodeOrPodcastApp()) {
            int rawState = player.getAudioController().getRawAudioServiceState();
            // 1 = playing, 3 = paused
            if (rawState == 1 || rawState == 3) {
                player.getAudioController().seekPlayingPosition(seekTo);
            }
        }
    }

    /**
     * Times are ms shown as m:ss. Example: position 75500, duration 200000 gives 1:15; remaining
     * minutes 124500/1000/60 = 2, seconds (200 - 75) % 60 = 5, so 2:05.
     */
    private void setPositionForText(int position, int duration) {
        String first = String.format("%d:%02d", position / 1000 / 60,
                position / 1000 % 60);
        String second = String.format("%d:%02d", (duration - position) / 1000 / 60,
                ((duration / 1000) - position / 1000) % 60);
        LogFactory.get().i("SeekTest", "start = " + first + " and end = " + second);
        startTimeTextView.setText(first);
        endTimeTextView.setText(second);
    }

    /**
     * Returns true when the touch event was consumed; does nothing while no episode is playing.
     */
    private boolean handleRewindForward(MotionEvent event, int delta) {
        if (!player.getAudioController().isEpisodePlaying()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//hold
            synchronized (this) {//do not allow of updating progress bar until mouse is held.
                stopAutoRefreshSeekBar = true;
            }
            currentDelta = delta;
            // Counting starts from the live playback position, not from the bar.
            currentPosition = player.getAudioController().getEpisodePosition();
            startCountingTimer();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {//release mouse
            stopCountingTimer();
            // Up seeks once to the accumulated position; cancel below drops it without seeking.
            tryToSeekOn(currentPosition);
            synchronized (this) {//now seek bar can be updated(refreshed) again.
                stopAutoRefreshSeekBar = false;
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopCountingTimer();
            synchronized (this) {//now seek bar can be updated(refreshed) again.
                stopAutoRefreshSeekBar = false;
            }
            return true;
        }
        return false;
    }

    /**
     * Disabling zeros progress and max so the bar shows empty; both branches clear the secondary
     * progress until hideLoadingProgress fills it.
     */
    private void changeSeekEnabled(boolean isEnabled) {
        if (isEnabled) {
            int position = player.getAudioController().getEpisodePosition();
            int duration = player.getAudioController().getEpisodeDuration();

            setPositionForText(position, duration);

            seekBar.setEnabled(true);
            // Max is set before progress because SeekBar clamps progress to the current max, which
            // is 0 after a disable.
            seekBar.setMax(duration);
            seekBar.setProgress(position);
            seekBar.setSecondaryProgress(0);
        } else {
            seekBar.setEnabled(false);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setMax(0);

        }
    }

    /**
     * Runs on the handler's thread from the refresh timer and directly after actions 10 and 25.
     */
    private void updatePosition() {
        int position = player.getAudioController().getEpisodePosition();
        boolean stoppedRefreshing = false;

        synchronized (this) {//to get information about stopping/running progress bar refreshing
            stoppedRefreshing = stopAutoRefreshSeekBar;
        }

        // While a hold is in progress the bar keeps its old progress; the labels are driven by the
        // hold timer instead.
        if (!stoppedRefreshing) {
            seekBar.setProgress(position);
        }
    }

    /**
     * Any running timer is cancelled first, so at most one refresh timer exists; the first tick
     * fires immediately.
     */
    private synchronized void startPositionTimer() {
        if(positionTimer != null) {
            stopPositionTimer();
        }
        positionTimer = new Timer("UpdateProgressUpdateTimer");
        positionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread; posting moves the view update onto the
                // handler's thread.
                player.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updatePosition();
                    }
                });
            }
        }, 0, TIMER_PERIOD);

    }

    private synchronized void stopPositionTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
    }

    // Rewind Forward time start
    protected synchronized void startCountingTimer() {
        if(countingTimer != null) {
            stopCountingTimer();
        }
        // Same restart rule as the refresh timer, so a repeated down event never leaves two
        // counting timers.
        countingTimer = new Timer("SetProgressUpdateTimer");
        countingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                player.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        currentPosition += currentDelta;
                        // Clamps to [0, duration - TIMER_PERIOD]. Example: duration 60000,
                        // position 57000, delta 5000 gives 62000, clamped to 59000.
                        if (currentPosition < 0) {
                            currentPosition = 0;
                        }
                        int duration = player.getAudioController().getEpisodeDuration();
                        if (currentPosition > duration - TIMER_PERIOD) {
                            currentPosition = duration - TIMER_PERIOD;
                        }
                        // Only the labels move during a hold; playback and the bar stay put until
                        // release.
                        setPositionForText(currentPosition, duration);
                    }
                });
            }
        }, 0, COUNTING_TIMER_PERIOD);
    }


    private synchronized void stopCountingTimer() {
        if (countingTimer != null) {
            countingTimer.cancel();
            countingTimer = null;
        }
    }
    // Rewind Forward time end

    @Override
    public HashMap<String, View> listUsedViews() {
        // Keys are descriptive labels for each view this control owns.
        HashMap<String, View> views = new HashMap<String, View>();

        views.put("seek bar", seekBar);
        views.put("start time text", startTimeTextView);
        views.put("end time text", endTimeTextView);
        views.put("start time layout", startTimeLayout);
        views.put("end time layout", endTimeLayout);

        return views;
    }

    @Override
    public String getName() {
        return "podcast play control";
    }

    @Override
    public void finalize() {
        super.finalize();

        // Cancels the refresh timer so it stops posting updates for this control.
        stopPositionTimer();
    }

    @Override
    public void onMessage(int destinator, int action, Bundle additionalData) {
        PodcastPlayer podcastPlayer = (PodcastPlayer) player;
        // Unlisted action codes are ignored; 30 disables and stops refreshing, while 50 disables
        // but leaves any running timer going.
        switch (action) {
            case 10:
                if(podcastPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    int duration = player.getAudioController().getEpisodeDuration();

                    // Max is updated even when the ad lock keeps the bar disabled, and the timer
                    // still runs so progress keeps moving underneath.
                    seekBar.setSecondaryProgress(0);
                    seekBar.setMax(duration);

                    if (!isLockedForAd) {
                        changeSeekEnabled(true);
                    }
                    startPositionTimer();
                    updatePosition();
                }
                break;
            case 20:
                if(podcastPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    if (!isLockedForAd) {
                        changeSeekEnabled(true);
                    }
                    // The bar stays enabled at its last position but is no longer refreshed.
                    stopPositionTimer();
                }
                break;
            case 25:
                if(podcastPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    if(!isLockedForAd) {
                        changeSeekEnabled(true);
                    }
                    startPositionTimer();
                    updatePosition();
                }
                break;
            case 30:
                changeSeekEnabled(false);
                stopPositionTimer();
                break;
            case 50:
                if(podcastPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    changeSeekEnabled(false);
                }
                break;
            case 800:
                lockSeekBar(true);
                break;
            case 801:
                lockSeekBar(false);
                break;
        }
    }

    public void hideLoadingProgress() {
        // Filling the secondary progress to max marks the whole episode as loaded.
        seekBar.setSecondaryProgress(seekBar.getMax());
    }

    private void lockSeekBar(boolean lock) {
        if (isLockedForAd != lock) {
            isLockedForAd = lock;
        }
        // Enabled state follows the lock alone; unlocking enables the bar without checking
        // playback state.
        if (isLockedForAd) {
            seekBar.setEnabled(false);
        } else {
            seekBar.setEnabled(true);
        }
    }
}
