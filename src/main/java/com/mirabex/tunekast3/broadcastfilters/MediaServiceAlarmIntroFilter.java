/*
 * Handles player callbacks for the alarm intro: it sends UI updates with first argument 40 and
 * hands end and error back to the controller. The stop callback is the only one that can return
 * false, which happens when its context is not 0, 1 or 3.
 */
package com.mirabex.tunekast3.broadcastfilters;

import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.axhive.logging.LogFactory;

public class MediaServiceAlarmIntroFilter extends MediaServiceFilter {

    public MediaServiceAlarmIntroFilter(AudioServiceController parent) {
        super(parent);
    }

    @Override
    public int getFilterContext() { return 7; }

    @Override
    public boolean onStartNative() {
        audioServiceController.log("Start Alarm Intro");
        updateUi(40, 10);
        return true;
    }

    @Override
    public boolean onStopNative(int context, int position) {
        // A user stop (0) is only logged at error level. End (1) and error (3) call
        // continueAlarmIntro with false and true respectively, and any other context returns false
        // without acting.
        if (context == 0) {
            LogFactory.get().e(AudioServiceController.class, "Alarm intro stopped");
        }
        else if (context == 1){
            audioServiceController.continueAlarmIntro(false);
        }
        else if (context == 3) {
            audioServiceController.continueAlarmIntro(true);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onPauseNative(int context) {
        audioServiceController.log("Paused Alarm intro");
        updateUi(40, 20);
        return true;
    }

    @Override
    public boolean onResumeNative() {
        audioServiceController.log("Resume: Alarm intro");
        updateUi(40, 25);
        return true;
    }

    @Override
    public boolean onBufferingNative() {
        updateUi(40, 50);
        return true;
    }

    @Override
    public String getName() {
        return "AlarmIntroFilter";
    }
}
