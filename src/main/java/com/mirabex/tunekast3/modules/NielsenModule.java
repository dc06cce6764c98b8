/*
 * Reports radio listening to the Nielsen AppSdk. initialize stores the app id, station type and
 * debug flag. initializeSdk then creates the SDK, applies the stored opt-out choice and builds the
 * play and metadata JSON that play later sends. play and stop move a three-value state so that
 * repeated calls are ignored, and while playing a timer feeds the SDK a playhead every two
 * seconds. Every public call that reaches the SDK first checks that it exists and reports itself
 * valid.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirabex.tunekast3.utils.StationLoaderHelper;
import com.axhive.logging.LogFactory;
import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.IAppNotifier;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NielsenModule extends ApplicationModule implements NielsenHelper.NielsenExtention {

    /**
     * States for stopState. UNKNOWN lets the first play or the first stop through; after that the
     * two must alternate.
     */
    private static final int UNKNOWN = 0;
    private static final int STOPPED = 1;
    private static final int PLAYING = 2;

    private static final String NIELSEN_OPT_IN = "nielsenappsdk://0";
    private static final String NIELSEN_OPT_OUT = "nielsenappsdk://1";

    private String appId;
    private AppSdk appSdk = null;
    private int stopState = UNKNOWN;
    private NielsenHelper.NielsenEventListener listener = null;
    private JSONObject metadataJson;
    private JSONObject playJson;
    private String stationType;
    private Timer timer = null;
    /**
     * Gates all output of debug(): when false, nothing is logged through it.
     */
    private boolean fullDebug = false;

    @Override
    public void initialize(Object... parameters) {
        super.initialize(parameters);
        // Expects at least three entries, in this order: app id string, station type string,
        // boolean debug flag. A shorter array or other types throw here.
        appId = (String) parameters[0];
        stationType = (String) parameters[1];
        fullDebug = (boolean) parameters[2];
        // Resets the play/stop state so a re-initialized module accepts its first play or stop.
        stopState = UNKNOWN;
    }

    private void debug(String method, String message) {
        debug(method, message, false);
    }

    @Override
    public boolean isDebug(){
        return fullDebug;
    }

    /**
     * Logs as "Nielsen <method> : <message>", at error level when error is true and at info level
     * otherwise, but only when fullDebug is set.
     */
    private void debug(String method, String message, boolean error) {
        if (fullDebug) {
            if (error) {
                LogFactory.get().e(NielsenModule.class, "Nielsen " + method + " : " + message);
            } else {
                LogFactory.get().i(NielsenModule.class, "Nielsen " + method + " : " + message);
            }
        }
    }

    @Override
    public void initializeSdk(Context context, JSONObject initData, NielsenHelper.NielsenEventListener listener) {
        this.listener = listener;

        debug("Initialize", "start initialization");
        stopState = UNKNOWN;

        // The notifier reads the listener field at event time, so events go to whichever listener
        // was set last and are dropped while it is null.
        appSdk = new AppSdk(context, initData, new IAppNotifier() {

            @Override
            public void onAppSdkEvent(long timeStamp, int eventCode, String description) {

                if (NielsenModule.this.listener != null)
                    NielsenModule.this.listener.onEvent(timeStamp, eventCode, description);
            }
        });

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key reads as 0. Only a stored 1 sends the opt-out value; any other number
        // sends the opt-in value.
        int optOutState = preferences.getInt("opt_out", 0);

        if (optOutState == 1)
            appSdk.userOptOut(NIELSEN_OPT_OUT);
        else
            appSdk.userOptOut(NIELSEN_OPT_IN);

        debug("Initialize", "initialization success, create prepare data");

        String mediaUrl = StationLoaderHelper.getStationStreamUrlSrc(context);
        String callSign = StationLoaderHelper.getCallSign(context);
        String stationName = StationLoaderHelper.getStationGroupName(context);

        // Built in locals and assigned to the fields after the try, so the fields are replaced on
        // every call, even when building stops part way with an exception.
        JSONObject playJson = null;
        JSONObject metadataJson = null;

        try {
            playJson = new JSONObject();
            playJson.put("channelName", callSign);
            playJson.put("mediaURL", mediaUrl);

            metadataJson = new JSONObject();
            metadataJson.put("dataSrc", "cms");
            metadataJson.put("type", "radio");
            metadataJson.put("assetid", callSign);
            metadataJson.put("stationType", stationType);
            metadataJson.put("provider", stationName);
        } catch (Exception e) {
          LogFactory.get().w(NielsenModule.class, "fail to create metadata / play json", e);
        }

        this.metadataJson = metadataJson;
        this.playJson = playJson;

        debug("Initialize", "prepard data, metadata : " + this.metadataJson.toString());
        debug("Initialize", "prepard data, playing : " + this.playJson.toString());
    }

    private void startTimer() {

        // Cancelling any earlier timer first keeps at most one playhead timer running.
        stopTimer();

        debug("Timer", "Start timer");
        timer = new Timer();
        // The first run comes after 2000 ms and then every 2000 ms, on the Timer's own thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                // Once the SDK is gone or invalid, the task cancels itself and no further ticks
                // run; the timer field still holds the Timer until stopTimer runs.
                if (appSdk != null && appSdk.isValid()) {
                    // The playhead is wall-clock time in whole seconds, e.g. 5,999 ms gives 5.
                    long now = Calendar.getInstance().getTimeInMillis() / 1000;

                    debug("Timer", "now :" + now);

                    appSdk.setPlayheadPosition(now);
                } else
                    cancel();
            }
        }, 2000, 2000);
    }

    private void stopTimer() {

        if (timer != null) {
            debug("Timer", "Stopping timre");
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public boolean isValid() {
        return appSdk != null && appSdk.isValid();
    }

    @Override
    public void play() {

        if (appSdk == null || !appSdk.isValid())
            debug("Play", "fail to call play, not (IsValid)");
        else {
            // Only runs from STOPPED or UNKNOWN, so a second play while PLAYING does not send the
            // SDK a duplicate play and metadata load.
            if (stopState == STOPPED || stopState == UNKNOWN) {

                debug("Play", "play and load metadata");

                stopState = PLAYING;
                // play is sent before loadMetadata, both with the JSON prepared in initializeSdk,
                // and then the playhead timer starts.
                appSdk.play(playJson);
                appSdk.loadMetadata(metadataJson);

                startTimer();
            } else
                debug("Play", "play called twice - ignore this call");
        }
    }

    @Override
    public void stop() {
        // Runs before the validity check, so the timer ends even when the SDK is missing or
        // invalid.
        stopTimer();

        if (appSdk == null || !appSdk.isValid())
            debug("Stop", "fail to call stop, not (IsValid)");
        else {

            // Mirrors play: only from PLAYING or UNKNOWN does the state move to STOPPED and the
            // SDK get called.
            if (stopState == PLAYING || stopState == UNKNOWN) {
                stopState = STOPPED;
                appSdk.stop();

                debug("Stop", "stop was called");
            } else
                debug("Stop", "stop was called twice - ignore this call");
        }
    }

    @Override
    public String getOupOutUrl() {
        // Stays null when the SDK is missing or invalid, so callers must handle a null URL.
        String nielsenUrl = null;

        if (appSdk == null || !appSdk.isValid())
            debug("OptOut", "Fail to Get OptOut Url, not (IsValid)");
        else {
            nielsenUrl = appSdk.userOptOutURLString();
            debug("OptOut", "get opt out, url : " + nielsenUrl);
        }

        return nielsenUrl;
    }

    @Override
    public void setOutOut(String userOpotOut) {

        if (appSdk == null || !appSdk.isValid())
            debug("OptOut", "Fail to Set OptOut Url, not (IsValid)");
        else {
            // The value goes to the SDK unchanged; nothing is written to the opt_out preference
            // that initializeSdk reads.
            appSdk.userOptOut(userOpotOut);
            debug("OptOut", "set opt out, value: " + userOpotOut);
        }
    }

    @Override
    public String getName() {
        return "Nielsen";
    }
}
