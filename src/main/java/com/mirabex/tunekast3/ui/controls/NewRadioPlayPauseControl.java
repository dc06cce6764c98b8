/*
 * Drives a play/pause/connecting button for the radio player from the audio service state and from
 * player messages. setupView looks up three views, but every look is drawn on playButtonView: the
 * play image, the pause image or an animated connecting drawable. The view's tag records the last
 * look so the fade plays only on a change. An ad lock, set by message 802 and cleared by 803,
 * makes the show methods and refreshes do nothing, while lockPlayer separately enables or disables
 * all three views. setupView must run before any message, since the show methods use the views it
 * assigns.
 */
package com.mirabex.tunekast3.ui.controls;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.NewRadioPlayer;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculation;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;

public class NewRadioPlayPauseControl extends PlayPauseControl {

    /**
     * Tag values kept on playButtonView to record which look it currently shows.
     */
    static final String BUFFERING = "buffering";
    static final String PLAY = "play";
    static final String STOP = "stop";

    private View playButtonView, stopButtonView, loadButtonView;

    private ViewGroup buttonLayout;
    /**
     * While true, updateCurrent, the show methods and message 301 leave the button untouched.
     */
    private boolean isLockForAd = false;
    private Context context;

    public NewRadioPlayPauseControl(UiController uiController, int layoutId) {
        super(uiController, layoutId);
        context = uiController.getAppContext();
    }

    @Override
    protected void pauseOrStopAudio() {
        // Streams are paused through pauseRadio and anything else through pauseEpisode, while
        // resuming below always calls playRadio.
        if (((NewRadioPlayer) player).isStream()) {
            player.getAudioController().pauseRadio();
        } else {
            player.getAudioController().pauseEpisode();
        }
    }

    @Override
    protected void playOrResumeAudio() {
        player.getAudioController().playRadio();

    }

    @Override
    public void setupView(final UiCalculations calculations, final View root) {
        super.setupView(calculations, root);
        // Clears any ad lock left from an earlier setup, so the refresh at the end is not skipped.
        isLockForAd = false;

        buttonLayout = (ViewGroup) root.findViewById(R.id.play_pause_button_layout);
        playButtonView = buttonLayout.findViewById(R.id.play_button_play);
        stopButtonView = buttonLayout.findViewById(R.id.play_button_pause);
        loadButtonView = buttonLayout.findViewById(R.id.play_button_connect);
        playButtonView.setOnClickListener(clickListener);
        stopButtonView.setOnClickListener(clickListener);
        loadButtonView.setOnClickListener(clickListener);
        ((ImageView) playButtonView).setColorFilter(player.getUiManager().getThemeColor());
        // The sizing rule of the button layout is applied to the layout and to the play and pause
        // views, but not to the connecting view.
        UiCalculation calculation = calculations.getCalculation(R.id.play_pause_button_layout);
        calculation.setupView(buttonLayout, calculations);
        calculation.setupView(playButtonView, calculations);
        calculation.setupView(stopButtonView, calculations);

        updateCurrent();
    }

    /**
     * Refreshes the button from the audio service. Enabling follows whether preroll audio is
     * playing. If the service context belongs to another player, the pause look is shown.
     * Otherwise state 1 gives the pause look, state 2 the connecting look and any other value the
     * play look. Because showStopButton re-enables all three views, state 1 leaves them enabled
     * even during preroll audio.
     */
    private void updateCurrent() {
        synchronized (this) {
            if (!isLockForAd) {
                lockPlayer(isPlayerLocked());
                if (!player.isMyContext(player.getAudioController().getRawAudioServiceContext())) {
                    showStopButton();
                    LogFactory.get().i(NewRadioPlayPauseControl.class, "updateCurrent is not my context");
                    return;
                }
                int playerState = player.getAudioController().getRawAudioServiceState();
                LogFactory.get().i(NewRadioPlayPauseControl.class, "updateCurrent state = " + playerState);
                if (playerState == 1) {
                    showStopButton();
                } else if (playerState == 2) {
                    LogFactory.get().i(NewRadioPlayPauseControl.class, "onStateBuffering");
                    showLoadButton();

                } else {
                    showPlayButton();
                }
            } else {
                LogFactory.get().i(NewRadioPlayPauseControl.class, "updateCurrent is locked for ad");
            }
        }
    }

    private boolean isPlayerLocked() {
        return player.getAudioController().isPrerollAudio();
    }

    private void lockPlayer(boolean locked) {
        stopButtonView.setEnabled(!locked);
        playButtonView.setEnabled(!locked);
        loadButtonView.setEnabled(!locked);
    }

    private void fadeOutInView(View view) {
        Animation animation = AnimationUtils.loadAnimation(player.getAppContext(), R.anim.fade_in);
        view.startAnimation(animation);
    }

    public void showPlayButton() {
        if (!isLockForAd && context != null) {
            stopLoadingAnimation();
            ImageView imageView = (ImageView) playButtonView;
            Object object = imageView.getTag();
            imageView.setImageDrawable(context.getResources()
                    .getDrawable((R.drawable.tk8_play)));
            // Only a view that already carries a different tag is re-tagged and faded. With a null
            // tag the image changes without a fade and the tag stays null.
            if (object != null && !object.equals(PLAY)) {
                imageView.setTag(PLAY);
                fadeOutInView(playButtonView);
            }
        }
    }

    public void showStopButton() {

        if (!isLockForAd && context != null) {
            LogFactory.get().i(NewRadioPlayPauseControl.class, "onStopButton");
            // Re-enables all three views whenever the pause look is shown.
            lockPlayer(false);
            stopLoadingAnimation();
            ImageView imageView = (ImageView) playButtonView;
            Object object = imageView.getTag();
            imageView.setImageDrawable(context.getResources()
                    .getDrawable((R.drawable.tk8_pause)));
            if (object != null && !object.equals(STOP)) {
                imageView.setTag(STOP);
                fadeOutInView(playButtonView);
            }
        } else {
            LogFactory.get().i(NewRadioPlayPauseControl.class, "showStopButton is not my context");
        }
    }

    public void showLoadButton() {
        if (!isLockForAd && context != null) {
            LogFactory.get().i(NewRadioPlayPauseControl.class, "onShowLoadButton");
            Object object = playButtonView.getTag();
            // The tag is compared by reference. The tag set below is this same constant, so a
            // repeat call while already connecting does nothing, while a null or other tag passes.
            if (object != BUFFERING) {
                ((ImageView) playButtonView).setImageDrawable(context.getResources()
                        .getDrawable((R.drawable.connection_amination)));
                fadeOutInView(playButtonView);
                // The drawable just set must be an AnimationDrawable, since startLoadingAnimation
                // casts it and starts its frames.
                startLoadingAnimation();
                playButtonView.setTag(BUFFERING);
            }
        } else {
            LogFactory.get().i(NewRadioPlayPauseControl.class, "showLoadButton is not my context");
        }
    }

    @Override
    public void onMessage(int fromWho, int what, Bundle data) {
        // super.onMessage is not called and the sender is not checked, so only the message code
        // picks the action. Messages 10, 20, 25, 30 and 50 go through the show methods, so they
        // have no effect while the ad lock is set.
        switch (what) {
            case 10:
                LogFactory.get().i(NewRadioPlayPauseControl.class, "onMessage start play");
                showStopButton();
                break;
            case 20:
            case 30:
                LogFactory.get().i(NewRadioPlayPauseControl.class, "onMessage stop play");
                showPlayButton();
                break;

            case 50:
                LogFactory.get().i(NewRadioPlayPauseControl.class, "onMessage start buffering");
                showLoadButton();
                break;
            case 25:
                showStopButton();
                break;
            case 803:
                // Ad finished: release the lock
                isLockForAd = false;
                if (player.getAudioController().isAutoStartAudio()) {
                    updateCurrent();
                } else {
                    // Without auto-start, the buttons are enabled and the play look is shown
                    // without reading the service state.
                    lockPlayer(false);
                    showPlayButton();
                }
                break;
            case 802:
                // Ad started: lock the buttons until it is over
                lockPlayer(true);
                if (player.getAudioController().isAutoStartAudio()) {
                    LogFactory.get().i(NewRadioPlayPauseControl.class, "onLock for preroll video");
                    showLoadButton();
                } else {
                    showPlayButton();
                }
                // Set only after the look is chosen. If it were set earlier, showLoadButton and
                // showPlayButton would return without changing the button.
                isLockForAd = true;
                break;
            case 301:
                // Same refresh as updateCurrent, except that a foreign service context shows the
                // play look instead of the pause look, and it runs without the instance lock.
                if (!isLockForAd) {

                    if (!player.isMyContext(player.getAudioController().getRawAudioServiceContext())) {
                        showPlayButton();
                        return;
                    }
                    int state = player.getAudioController().getRawAudioServiceState();
                    lockPlayer(isPlayerLocked());
                    if (state == 1) {
                        showStopButton();
                    } else if (state == 2) {
                        showLoadButton();
                    } else {
                        showPlayButton();
                    }
                }

        }
    }

    private void startLoadingAnimation() {
        if (playButtonView != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) playButtonView).getDrawable();
            animationDrawable.start();
        }
    }

    private void stopLoadingAnimation() {
        // Clears a view animation on the connecting view only, and only if one is set.
        if (loadButtonView.getAnimation() != null) {
            loadButtonView.clearAnimation();
        }
    }

    /**
     * Builds an endless counter-clockwise rotation from 360 to 0 degrees about the view's centre,
     * one turn per duration milliseconds.
     */
    private Animation getRotationAnimation(int duration) {
        Animation animation = new RotateAnimation(360.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
