/*
 * Reacts to player lifecycle callbacks during pre-roll audio and forwards each one to the shared
 * AudioServiceController. Start clears the controller's stream-interrupt flag and sends UI updates
 * with first arguments 10 and 25. Stop and pause call onPreRollAudioFinished, with arguments
 * chosen by the stop cause, and resume asks the controller to run the next queued play. Only
 * buffering can return false.
 */
package com.mirabex.tunekast3.broadcastfilters;

import android.os.SystemClock;

import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.axhive.logging.LogFactory;

public class MediaServiceAdBeforeStreamFilter extends MediaServiceFilter {

    public MediaServiceAdBeforeStreamFilter(AudioServiceController parent) {
        super(parent);
    }

    @Override
    public int getFilterContext() { return 2; }

    @Override
    public boolean onStartNative() {
        // Clearing the flag at start means that a later stop counts as an interrupt only if
        // context 2 sets the flag again.
        audioServiceController.setStreamInterrupt(false);
        audioServiceController.log("Start native: ad before stream");
        updateUi(10, 10);
        updateUi(10, 800);
        updateUi(25, 10);
        updateUi(25, 800);
        return true;
    }

    @Override
    public boolean onStopNative(int context, int position) {
        audioServiceController.log("Stop ad before stream");
        updateUi(10, 801);
        updateUi(25, 801);
        // When the state controller reports that no pre-roll is being processed, this only writes
        // a log line, so no finish call is made from here for any context.
        if (audioServiceController.getStateController().isProcessingPreRollAudio() == false) {
            audioServiceController.log("Stop preRoll, beacuse finished or Not started");
        }
        else if (context == 2) {
            // interrupted
            audioServiceController.log("Stopping Ad Audio....");
            audioServiceController.log("Ad Audio Stop by interupt");
            // Setting the interrupt flag before the shared finish call is the only difference
            // between this path and the context 0 path.
            audioServiceController.setStreamInterrupt(true);
            stopPrerollByUser();
        }
        else if (context == 0) {
            // stopped by user
            audioServiceController.log("Stopping Ad Audio....");
            audioServiceController.log("Ad Audio Stop by user");
            stopPrerollByUser();
        }
        else if (context == 1) {
            // reached the end
            audioServiceController.log("Stopping Ad Audio....");
            // End and error take the same path. The ad-played flag is cleared and
            // onPreRollAudioFinished gets the current elapsed-realtime timestamp, while the user
            // path passes -1.
            audioServiceController.getStateController().setAudioAdPlayed(false);
            audioServiceController.log("Ad Audio Stop by end");
            audioServiceController.onPreRollAudioFinished(SystemClock.elapsedRealtime(), false, true, false);
        }
        else if (context == 3) {
            // stopped by error
            audioServiceController.log("Stopping Ad Audio....");
            audioServiceController.getStateController().setAudioAdPlayed(false);
            audioServiceController.log("Ad Audio Stop by error");
            audioServiceController.onPreRollAudioFinished(SystemClock.elapsedRealtime(), false, true, false);
        }
        else {
            audioServiceController.log("Stopping Ad Audio....");
            audioServiceController.log("Stop preRoll, stop context - unknown");
        }

        return true;
    }

    /**
     * Shared by user stop, interrupt and pause. It sends update 20 to both UI targets and finishes
     * the pre-roll with -1 in place of a timestamp and the flags false, false, true (end and error
     * pass false, true, false).
     */
    private void stopPrerollByUser() {
        updateUi(10, 20);
        updateUi(25, 20);
        audioServiceController.onPreRollAudioFinished(-1L, false, false, true);
    }

    @Override
    public boolean onPauseNative(int context) {
        audioServiceController.log("Paused ad before strea - call finished");
        // A pause during pre-roll is not kept for later resuming; it ends the pre-roll exactly as
        // a user stop does.
        stopPrerollByUser();
        return true;
    }

    @Override
    public boolean onResumeNative() {
        audioServiceController.log("Resume: ad before stream - call next");
        LogFactory.get().i("MediaServiceAdBeforeStreamFilter", "1st runnextPlay");
        audioServiceController.runNextPlay();
        return true;
    }

    @Override
    public boolean onBufferingNative() {
        // Buffering updates are sent only while the controller reports non-radio playback;
        // otherwise nothing is sent and false is returned.
        if (audioServiceController.isPlayingNotRadio()) {
            updateUi(10, 50);
            updateUi(25, 50);
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "AdBeforeStreamFilter";
    }

}
