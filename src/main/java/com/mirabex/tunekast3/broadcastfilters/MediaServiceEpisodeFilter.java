/*
 * Handles player callbacks for episode playback, which may be preceded by a pre-roll tracked
 * through the episode info's preroll request value. The code treats 4 as pre-roll playback. When
 * that playback ends, it moves the value to 5 and calls callEpisodePlay, and it sets the value to
 * 0 when the pre-roll is stopped, interrupted or paused. Start and resume start the analytics ping
 * timer with the context captured in the constructor, and stop and pause cancel it. Positions are
 * kept through saveLastEpisodePosition, and buffering percentages are forwarded in a Bundle.
 */
package com.mirabex.tunekast3.broadcastfilters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.axhive.logging.LogFactory;

public class MediaServiceEpisodeFilter extends MediaServiceFilter {

    /**
     * Application context taken from the controller, kept for starting the ping timer; inside
     * onStopNative the int parameter shadows this name.
     */
    private Context context;

    public MediaServiceEpisodeFilter(AudioServiceController parent) {
        super(parent);
        context = parent.getAppContext();
    }

    @Override
    public int getFilterContext() { return 1; }

    @Override
    public boolean onStartNative() {
        audioServiceController.log("Start native: play file");
        updateUi(20, 10);
        GoogleAnalytics.startPingTimer(context);
        return true;
    }

    /**
     * True while the preroll request equals 4; the stop and pause handlers use this to tell
     * pre-roll playback apart from the episode itself.
     */
    private boolean isPrerolPlay(){
        return audioServiceController.getEpisodeInfo().getPrerollRequest() == 4;
    }

    @Override
    public boolean onStopNative(int context, int position) {
        // The timer is cancelled and update 30 is sent before the context is checked, so this
        // happens for every stop context, including unrecognised ones.
        GoogleAnalytics.cancelPingTimer();
        updateUi(20, 30);
        audioServiceController.log("Stop episode");

        if (context == 1 || context == 3) {
            // reached the end or stopped by error
            if (isPrerolPlay()) {
                audioServiceController.log("Stop episode: yes, preroll stopped - call playEpisode");
                audioServiceController.getEpisodeInfo().setPrerollRequest(5);
                audioServiceController.saveLastEpisodePosition(position);
                updateUi(20, 30);
                updateUi(20, 801);
                audioServiceController.callEpisodePlay();
            } else {
                // When the episode itself ends or fails, the saved position is set to 0 rather
                // than the reached position.
                audioServiceController.saveLastEpisodePosition(0);
                // The episode URL is cleared only when the request is 5 or 0, and runNextPlay is
                // called only if the controller's stream-interrupt flag is set.
                if (audioServiceController.getEpisodeInfo().getPrerollRequest() == 5
                    || audioServiceController.getEpisodeInfo().getPrerollRequest() == 0) {
                    audioServiceController.getMediaServiceFacade().setEpisodeAudioUrl("");
                    if (audioServiceController.isStreamInterrupt()) {
                        audioServiceController.log("Stop episode: and call next play");
                        audioServiceController.runNextPlay();
                        LogFactory.get().i("MediaServiceEpisodeFilter", "2nd runnextPlay");
                    } else {
                        audioServiceController.log("Stop episode: and call next play");
                    }
                }
                audioServiceController.log("Stop episode: no, wait user action.");
            }
        }
        else if (context == 2 || context == 4 || context == 5) {
            // interrupted
            if (isPrerolPlay()) {
                audioServiceController.getEpisodeInfo().setPrerollRequest(0);
            }
            else {
                audioServiceController.log("Stop episode: stop context = " + context);
                String curEpisodeId = audioServiceController.getEpisodeInfo().getEpisodeId();
                String prevEpisodeId = audioServiceController.getPreviousEpisodeInfo().getEpisodeId();
                // For contexts 2, 4 and 5 outside pre-roll, a position is saved only when both
                // episode ids are non-empty and the relevant request is 5. The current episode's
                // request is checked when the ids match ignoring case, and the previous episode's
                // when they differ.
                if (!TextUtils.isEmpty(curEpisodeId) && !TextUtils.isEmpty(prevEpisodeId)) {
                    if (curEpisodeId.equalsIgnoreCase(prevEpisodeId)) {
                        audioServiceController.log("Stop episode: episode was interupted stop context = " + context);
                        int prerollStatus = audioServiceController.getEpisodeInfo().getPrerollRequest();
                        if(prerollStatus == 5)
                        {
                            audioServiceController.saveLastEpisodePosition(position);
                        }
                    } else {
                        audioServiceController.log("Stop episode: episode was changed stop context = " + context);
                        int prerollStatus = audioServiceController.getPreviousEpisodeInfo().getPrerollRequest();
                        if(prerollStatus == 5){
                            audioServiceController.saveLastEpisodePosition(position);
                        }
                    }
                }
            }
        }
        else if (context == 0) {
            // stopped by user
            if (isPrerolPlay()) {
                // A user stop during pre-roll only resets the request to 0; the URL-clearing and
                // next-play logic below runs only outside pre-roll.
                audioServiceController.getEpisodeInfo().setPrerollRequest(0);
            } else {
                if (audioServiceController.getEpisodeInfo().getPrerollRequest() == 5
                    || audioServiceController.getEpisodeInfo().getPrerollRequest() == 0) {
                    audioServiceController.getMediaServiceFacade().setEpisodeAudioUrl("");
                    if (audioServiceController.isStreamInterrupt()) {
                        audioServiceController.log("Stop episode: and call next play");
                        audioServiceController.runNextPlay();
                        LogFactory.get().i("MediaServiceEpisodeFilter", "1st runnextPlay");
                    } else {
                        audioServiceController.log("Stop episode: and call next play");
                    }
                }
                audioServiceController.log("Stop episode: no, wait user action.");
            }
        }
        return true;
    }

    @Override
    public boolean onPauseNative(int position) {
        GoogleAnalytics.cancelPingTimer();

        // The parameter is used as a position. Pausing at request 4 drops the request to 0,
        // pausing at 5 saves the position, and any other value leaves the state unchanged.
        switch (audioServiceController.getEpisodeInfo().getPrerollRequest()) {
            case 4:
                audioServiceController.getEpisodeInfo().setPrerollRequest(0);
                break;
            case 5:
                audioServiceController.saveLastEpisodePosition(position);
                break;
        }

        audioServiceController.log("Paused episode");
        updateUi(20, 20);
        // Besides update 20, an update with arguments 10 and 30 and null data is sent.
        updateUi(10, 30, null);
        return true;
    }

    @Override
    public boolean onResumeNative() {
        audioServiceController.log("Resume: episode");
        GoogleAnalytics.startPingTimer(context);
        updateUi(20, 25);
        return true;
    }

    @Override
    public boolean onBufferingNative() {
        // Unlike the ad and breaking-news filters, this sends buffering update 50 only when the
        // controller does not report non-radio playback.
        if(!audioServiceController.isPlayingNotRadio()) {
            updateUi(20, 50);
            return true;
        }
        return  false;
    }

    @Override
    public boolean onBufferingPercentNative(int percent) {
        // The percent is passed through unchanged under MediaPlayerService.BUFFER_PERCENT, and
        // only while the controller reports episode playback; otherwise nothing is sent and false
        // is returned.
        if(audioServiceController.isEpisodePlaying()) {
            Bundle data = new Bundle();
            data.putInt(MediaPlayerService.BUFFER_PERCENT , percent);
            updateUi(20, 40, data);
            return true;
        }
        return  false;
    }

    @Override
    public String getName() {
        return "EpisodeFilter";
    }
}
