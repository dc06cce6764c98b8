package com.mirabex.tunekast3.ui.controls;

import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.ui.NotificationPlayer;
import com.mirabex.tunekast3.ui.PodcastPlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.Status;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Play / Stop podcast player button
 */
public class PodcastPlayerPlayButton extends UiControl {
    private ViewGroup buttonLayout;

    private View playButtonView;
    private View loadButtonView;
    private View stopButtonView;


    private AdManager.AdInterstitialPlace prerollVideoPlace;

    public PodcastPlayerPlayButton(UiController player, int id) {
        super(player, id);
    }

    public void setupView(UiCalculations uiCalculations, View controlView) {
        super.setupView(uiCalculations, controlView);

        // assing buttons
        buttonLayout = (ViewGroup)controlView.findViewById(R.id.player_play_button_layout);
        playButtonView = buttonLayout.findViewById(R.id.player_play_image_view);
        stopButtonView = buttonLayout.findViewById(R.id.player_stop_image_view);
        loadButtonView = buttonLayout.findViewById(R.id.player_load_image_view);

        // setting the looks for buttons
        setImageToView((ImageView) playButtonView, R.drawable.podcast_play);
        setImageToView((ImageView) stopButtonView, R.drawable.podcast_pause);
        final ImageView imgView = (ImageView) loadButtonView;
        imgView.setColorFilter(player.getUiManager().getThemeColor());

        // click handling
        View.OnClickListener onClickListener   = new View.OnClickListener() {
            public void onClick(View v) {

                if (player.isMyContext(player.getAudioController().getRawAudioServiceContext()) &&
                        ((PodcastPlayer) player).whetherAnCurrentEpisodeToPlayer()) {
                    int state = player.getAudioController().getRawAudioServiceState();
                    switch (state) {
                        case 0:
                            ((PodcastPlayer)player).getAnalyticsHelper().event("Podcast_Play");
                            player.getAudioController().playEpisode(false);
                            break;
                        case 1:
                            player.getAudioController().pauseEpisode();
                            break;
                        case 2:
                            player.getAudioController().stopEpisode();
                            break;
                        case 3:
                            ((PodcastPlayer)player).getAnalyticsHelper().event("Podcast_Play");
                            player.getAudioController().playEpisode(false);
                            break;
                    }
                } else {
                    checkNeedPlayPreRollAudioVideoAndStartEpisode();
                }

                // --- update notification info:
                DownloadItem currentItem  = ((PodcastPlayer) player).getDownloadItem();
                if (currentItem != null){
                    NotificationPlayer.setCurrentPodcastIdForNotificationPlayer(player.getAppContext(), currentItem.getId());
                    final String updatedPlayingText = NewRadioCurrentPlayingControl.concatTitleAndSubtitle(
                            currentItem.getEpisode().getEpisodeTitle(),  currentItem.getEpisode().getEpisodeDescription());
                    NotificationPlayer.updateNotificationText(player.getAppContext(), updatedPlayingText, currentItem.getId(), 1);
                    NotificationPlayer.updateNotificationImage(player.getAppContext(), currentItem.getPodcastImgUrl(),  currentItem.getPodcastImgMd5(), currentItem.getId(), 1);
                }
                else {
                    NotificationPlayer.setCurrentPodcastIdForNotificationPlayer(player.getAppContext(), "");
                    NotificationPlayer.updateNotificationText(player.getAppContext(), "", "", 1);
                    NotificationPlayer.updateNotificationImage(player.getAppContext(), null, null, "", 1);
                }
                // --- end

            }
        };


        playButtonView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        stopButtonView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });


        playButtonView.setOnClickListener(onClickListener);
        stopButtonView.setOnClickListener(onClickListener);
        loadButtonView.setOnClickListener(onClickListener);

        if (player.isMyContext(player.getAudioController().getRawAudioServiceContext()) &&
                ((PodcastPlayer) player).whetherAnCurrentEpisodeToPlayer()) {
            int state = player.getAudioController().getRawAudioServiceState();
            if (state == 1) {
                showPlayButton();
            } else if (state == 2) {
                showLoadButton();
            } else {
                showStopButton();
            }
        } else {
            showStopButton();
        }

    }

    /***
     * Checks whether pre roll audio / video may be played before the episode.
     * The values are still read, but the check always reports false.
     * @return always false
     */
    private boolean isItTimeToPlayPreRollVideoAudioBeforeEpisode(){
        PodcastPlayer p = (PodcastPlayer) player;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long lastTimePlayedPreRollVideoAudio  = p.getInterstitialController().prefs().episodePreRollVideoLastPlayTime().get();
        long timeBetweenPreRollVideos =  p.getPreRollVideoInterval();
        return false;
    }

    /***
     * Checks whether enough time has passed since the last instreamatic play.
     * @return true, if it was never played, the stored time is in the future or the pre roll timeout has passed
     */
    private boolean isItTimeToPlayInstreamaticBeforeEpisode() {
        boolean result = false;
        PodcastPlayer p = (PodcastPlayer) player;
        long currentTime = Calendar.getInstance().getTimeInMillis();

        long lastTimePlayedInstreamatic = p.getInterstitialController().prefs().episodeInstreamaticLastPlayTime().get();
        long timeoutEpisodePreRollLong = player.getAudioController().getPodcastPreRollTimeout() * 1000;
        result = (lastTimePlayedInstreamatic <= 0 || currentTime < lastTimePlayedInstreamatic || currentTime - lastTimePlayedInstreamatic >= timeoutEpisodePreRollLong);

        return result;
    }

    /*
    *   Check need playing pre roll audio or video before episode.
    *   Also, check, if video parameters received from server exists.
    * */
    public void checkNeedPlayPreRollAudioVideoAndStartEpisode() {
        // Play Podcast with all pre rolls or without
        // Play loop:
        // 1. Check state of Pre Roll Video & Audio. If state is one or both:
        //      1.1  if Interstitial parameters exist and it is time - show video pre roll
        //      1.2  if no Interstitial parameters and it is time - play pre roll audio
        //      1.3  otherwise - play episode without pre rolls
        // If state of Pre Roll video and audio is none, just play audio

        PodcastPlayer p = (PodcastPlayer) player;
        p.getAudioController().stopAnyAudio();

        if (p.getPreRollAudioVideoState() == 0 ||
                p.getPreRollAudioVideoState() == 1) { // has pre roll video or audio before episode
                if(p.getPreRollVideoParameters() != null){  // Pre Roll video parameters exists
                    if(isItTimeToPlayPreRollVideoAudioBeforeEpisode()){ // and time to Pre Roll Video exists
                        showLoadButton();
                        prerollVideoPlace = p.getInterstitialController().createAdInterstitialPlace("episode","video",p.getEpisodeActivity());
                        p.getInterstitialController().createInterstitial(prerollVideoPlace, adStatusListener);
                    }
                    else{
                        LogFactory.get().i(PodcastPlayer.class,"PreRollVideo. State is : <"+ PodcastEpisode.stateName(p.getPreRollAudioVideoState())+">, but it is not time for pre roll video or audio - play without of pre rolls.");
                        playEpisodeWithoutPreRollAudio();
                    }
                }
                else{ // Pre roll parameters does not exists
                    if(isItTimeToPlayPreRollVideoAudioBeforeEpisode()) { // It is time to play Pre Roll Video, but no video parameters,
                        LogFactory.get().i(PodcastPlayer.class,"PreRollVideo. State is : <"+ PodcastEpisode.stateName(p.getPreRollAudioVideoState())+">. No parameters for pre roll video - try to play pre roll audio.");
                        playEpisodeWithPreRollAudio(); // Play Pre roll audio
                    }
                    else{
                        LogFactory.get().i(PodcastPlayer.class,"PreRollVideo. State is : <"+ PodcastEpisode.stateName(p.getPreRollAudioVideoState())+">, and there is no Video Parameters and is not time for pre roll audio - use play without of pre rolls");
                        playEpisodeWithoutPreRollAudio(); // Play episode without pre roll video or audio
                    }

                }
        }
        else{ // state is none - use request audio url with out state
            LogFactory.get().i(PodcastPlayer.class,"PreRollVideo. State is : <"+ PodcastEpisode.stateName(p.getPreRollAudioVideoState())+">, state is not ONE or BOTH - use default play without of states");
            defaultPlayNoStates(); // Play episode with default params(no check for none state)
        }
    }

    /*
    * Default play, passing the preroll url
    * */
    private void defaultPlayNoStates(){
        PodcastPlayer p = (PodcastPlayer) player;
        p.getAudioController().playDownloadItem(p.getDownloadItem(), p.getPrerollUrl(), 1, false);
    }

    /*
   * Play podcast episode with preroll
   */
    private void playEpisodeWithPreRollAudio() {
        PodcastPlayer p = (PodcastPlayer) player;
        p.getAudioController().playDownloadItem(p.getDownloadItem(), p.getPrerollUrl(), 1, false);
    }

    /*
    * Play podcast episode without pre roll audio
    */
    private void playEpisodeWithoutPreRollAudio() {
        PodcastPlayer p = (PodcastPlayer) player;
        p.getAudioController().playDownloadItem(p.getDownloadItem(), null, 1, false);
    }

    private int onAdStatusChanged(int statusCode, Object... params){
        int result = 100;
        String adStatus = Status.print(statusCode);
        PodcastPlayer p = (PodcastPlayer) player;
        switch (statusCode){
            case 1: // ad received
                LogFactory.get().i(PodcastPlayer.class, adStatus + ": Video Interstitial (PodcastPlayer) received, display");
                result = 101;
                break;
            case 5: // ad has been displayed
                LogFactory.get().i(PodcastPlayer.class, adStatus + ": Video Interstitial displayed for : (PodcastPlayer)");
                p.getInterstitialController().prefs().episodePreRollVideoLastPlayTime().set(Calendar.getInstance().getTimeInMillis());
                result = 100;
                break;
            case 6: // ad has been closed or skipped
                LogFactory.get().i(PodcastPlayer.class, "Video Interstitial closed for (PodcastPlayer)");
                if(p.getPreRollAudioVideoState() == 1){
                    LogFactory.get().i(PodcastPlayer.class,"PreRollVideo. State is : <"+ PodcastEpisode.stateName(p.getPreRollAudioVideoState())+">, and ad video complete - start episode without Pre Roll audio");
                    playEpisodeWithoutPreRollAudio(); // Video complete. start audio without pre roll ( state is one)
                }
                else if(p.getPreRollAudioVideoState() == 0){
                    LogFactory.get().i(PodcastPlayer.class,"PreRollVideo. State is : <"+ PodcastEpisode.stateName(p.getPreRollAudioVideoState())+">, and ad video complete - try to start Pre Roll audio");
                    playEpisodeWithPreRollAudio(); // Video complete. Play pre roll audio(state is BOTH)
                }
                else{
                    LogFactory.get().i(PodcastPlayer.class,"PreRollVideo. State is : <"+ PodcastEpisode.stateName(p.getPreRollAudioVideoState())+">, not BOTH or ONE - use default play audio");
                    defaultPlayNoStates();
                }
                result = 100;
                break;
            case 2: // failed to receive the ad
                LogFactory.get().i(PodcastPlayer.class,"Fail to receive Video Interstitial (PodcastPlayer)");
                // request the interstitial again
                p.getInterstitialController().createInterstitial(prerollVideoPlace, adStatusListener);
                result = 100;
                break;
            case 4: // no ads loaded at the moment
                // request the interstitial again
                LogFactory.get().i(PodcastPlayer.class,adStatus + ": Fail to show Video Interstitial for (PodcastPlayer)");
                p.getInterstitialController().createInterstitial(prerollVideoPlace, adStatusListener);
                result = 100;
                break;
            case 9: // no more ad providers
                // play the episode without the video ad
                LogFactory.get().i(PodcastPlayer.class,adStatus+": No more ad providers : (PodcastPlayer)");
                result = 100;
                if(p.getAudioController().isEpisodeOrPodcastApp())
                   p.getAudioController().stopEpisode();
                p.getAudioController().playDownloadItem(p.getDownloadItem(), p.getPrerollUrl(), 1, false);
                break;
            default: // otherwise - status does not processed
               LogFactory.get().i(PodcastPlayer.class,adStatus+": Video Interstitial (PodcastPlayer), status does not processed");
                result = 100;
                break;
        }
        return result;
    }

    // set imgs on button
    void setImageToView(ImageView imageView,int drawableId){
        Drawable background = buttonLayout.getResources().getDrawable(R.drawable.podcast_button_black);
        Drawable overlay = buttonLayout.getResources().getDrawable(drawableId);
        background.setColorFilter(player.getUiManager().getThemeColor(), PorterDuff.Mode.SRC_IN);
        Drawable[] layers = new Drawable[2];
        layers[0] = background;
        layers[1] = overlay;
        LayerDrawable layeredDrawable = new LayerDrawable(layers);
        layeredDrawable.setLayerGravity(1, Gravity.CENTER);
        imageView.setImageDrawable(layeredDrawable);
    }


    /** setup loading progress to play button */
    public void showPlayButton() {
        stopLoadingAnimation();
        stopButtonView.setVisibility(View.VISIBLE);
        loadButtonView.setVisibility(View.GONE);
        playButtonView.setVisibility(View.GONE);
        fadeOutInView(playButtonView);
    }
    /** setup loading progress to stop button */
    public void showStopButton() {
        stopLoadingAnimation();
        playButtonView.setVisibility(View.VISIBLE);
        loadButtonView.setVisibility(View.GONE);
        stopButtonView.setVisibility(View.GONE);
        fadeOutInView(stopButtonView);
    }
    /** setup loading progress to load button */
    public void showLoadButton() {
        playButtonView.setVisibility(View.GONE);
        stopButtonView.setVisibility(View.GONE);
        loadButtonView.setVisibility(View.VISIBLE);
        startLoadingAnimation();
        fadeOutInView(loadButtonView);
    }

    public void onMessage(int productId, int type, Bundle args) {
        PodcastPlayer p = (PodcastPlayer) player;
        switch (type) {
            case 50://get event when song is buffering
                //create loading animation here
                if (p.whetherAnCurrentEpisodeToPlayer()) {
                    showLoadButton();
                }
                break;
            case 20://get event when song is playing
                if (p.whetherAnCurrentEpisodeToPlayer()) {
                    showStopButton();
                }
                break;
            case 10:
                if (p.whetherAnCurrentEpisodeToPlayer()) {
                    showPlayButton();
                }
                break;
            case 25:
                if (p.whetherAnCurrentEpisodeToPlayer()) {
                    showPlayButton();
                }
                break;
            case 30:
                showStopButton();
                break;
        }
    }

    public HashMap<String,View> listUsedViews(){
        HashMap<String,View> views = new HashMap<String,View>();
        views.put("Root layout",buttonLayout);
        views.put("Play button",playButtonView);
        views.put("Load button",loadButtonView);
        views.put("Stop button",stopButtonView);
        return views;
    }

    private void startLoadingAnimation(){
        if(loadButtonView != null){
            AnimationDrawable progressAnim = (AnimationDrawable) ((ImageView)loadButtonView).getDrawable();
            progressAnim.start();
        }

    }

    /** Stop optional image animation */
    private void stopLoadingAnimation(){
        if ( loadButtonView.getAnimation() != null ) {
            loadButtonView.clearAnimation();
        }
    }

    /* Holds image rotation */
    private Animation getRotationAnimation(int duration) {
        RotateAnimation animation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    private void fadeOutInView(final View view) {
    }

    /*
    * Listener for result from Interstitial Manager
    * */
    private AdStatusListener adStatusListener = new AdStatusListener() {

        @Override
        public int onStatusChanged(int newStatus, Object... params) {
            return onAdStatusChanged(newStatus, params);
        }
    };

    @Override
    public String getName() {
        return "Play-Pause control";
    }
}
