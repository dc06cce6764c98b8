/*
 * Handles player callbacks while breaking news plays, driving the controller's breaking-news flag,
 * its periodic UI-update timer and UI updates with first argument 10. Start clears the
 * stream-interrupt flag and marks news as playing. Stop chooses an action by context: it either
 * finishes the news with the current elapsed-realtime timestamp or calls playBreakingNews again.
 * Pause finishes the news, resume runs the next queued play, and only buffering can return false.
 */
package com.mirabex.tunekast3.broadcastfilters;

import android.os.SystemClock;

import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.axhive.logging.LogFactory;

public class MediaServiceBreakingNewsFilter extends com.mirabex.tunekast3.broadcastfilters.MediaServiceFilter {

    public MediaServiceBreakingNewsFilter(AudioServiceController parent) {
        super(parent);
    }

    @Override
    public int getFilterContext() { return 4; }

    @Override
    public boolean onStartNative() {
        audioServiceController.setStreamInterrupt(false);
        audioServiceController.log("Start native: breaking news");
        updateUi(10, 10);
        audioServiceController.setBreakingNewsPlaying(true);
        return true;
    }

    @Override
    public boolean onStopNative(int context, int position) {
        audioServiceController.log("Stop breaking news");
        // If the state controller reports no breaking news in progress, only a log line is
        // written; the timer is not stopped and no finish call is made for any context.
        if (audioServiceController.getStateController().isProcessingBreakingNews() == false) {
            audioServiceController.log("Stop breaking news, beacuse finished");
        }
        else if (context == 2) {
            audioServiceController.log("Stopping news....");
            audioServiceController.log("Stop news by interupt");

            // Every handled context stops the periodic UI-update timer before any finishing or
            // replaying step.
            audioServiceController.stopTimerForPeriodicallyBreakingNewsUIUpdate();
            // An interrupt (2) differs from a user stop (0) only in setting the stream-interrupt
            // flag before the finish call.
            audioServiceController.setStreamInterrupt(true);

            updateUi(10, 20);
            audioServiceController.setBreakingNewsPlaying(true);
            audioServiceController.onBreakingNewsFinishPlaying(SystemClock.elapsedRealtime(), false, false);
        }
        else if (context == 0) {
            audioServiceController.log("Stopping news....");
            audioServiceController.log("Stop news by User");

            audioServiceController.stopTimerForPeriodicallyBreakingNewsUIUpdate();

            updateUi(10, 20);
            audioServiceController.setBreakingNewsPlaying(true);
            audioServiceController.onBreakingNewsFinishPlaying(SystemClock.elapsedRealtime(), false, false);
        }
        else if (context == 1) {
            audioServiceController.log("Stopping news....");
            audioServiceController.log("Stop news by end");

            audioServiceController.stopTimerForPeriodicallyBreakingNewsUIUpdate();
            audioServiceController.setBreakingNewsPlaying(true);
            // End (1) and error (3) do not call onBreakingNewsFinishPlaying; they call
            // playBreakingNews instead, and only the end path sets the playing flag first.
            audioServiceController.playBreakingNews();
        }
        else if (context == 3) {
            audioServiceController.log("Stopping news....");
            audioServiceController.log("Stop news by error - play");

            audioServiceController.stopTimerForPeriodicallyBreakingNewsUIUpdate();
            audioServiceController.playBreakingNews();
        }
        else {
            audioServiceController.log("Stopping news....");
            audioServiceController.log("Stop news, stop context - unknown");
        }
        return true;
    }

    @Override
    public boolean onPauseNative(int context) {
        audioServiceController.log("Paused breaking news - call finished");
        updateUi(10, 20);
        // A pause is handled as the end of the news: update 20 is sent and the finish callback
        // gets the current timestamp.
        audioServiceController.onBreakingNewsFinishPlaying(SystemClock.elapsedRealtime(),false, false);
        return true;
    }

    @Override
    public boolean onResumeNative() {
        audioServiceController.log("Resume: breaking news - call next");
        audioServiceController.runNextPlay();
        LogFactory.get().i("MediaServiceBreakingNewsFilter", "1st runnextPlay");
        return true;
    }

    @Override
    public boolean onBufferingNative() {
        // Buffering updates are sent only while the controller reports non-radio playback;
        // otherwise false is returned.
        if (audioServiceController.isPlayingNotRadio()) {
            updateUi(10, 50);
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "BreakingNewsFilter";
    }
}
