/*
 * Wraps the Google Analytics Android SDK in a static facade that sends event and screen-view hits
 * to a set of trackers. `initialize` builds one `Tracker` for each ID already in `GA_TRACKING_IDS`
 * and chooses between periodic and manual dispatch. After that, each send method builds a hit and
 * sends it to every stored tracker. `start` and `stop` send session start and end events and set
 * the `started` flag, which decides whether timer-driven pings go out. `startPingTimer` runs
 * `sendPing` on a background `Timer`, so the static state is also read from that thread.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.axhive.logging.LogFactory;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GoogleAnalytics
{
    /**
     * IDs must be added before `initialize` runs; an ID added later gets no tracker.
     */
    public static ArrayList<String> GA_TRACKING_IDS = new ArrayList<String>();
    /**
     * Keyed by tracking ID, so a duplicate ID or a repeated `initialize` replaces the earlier
     * tracker instead of adding a second one.
     */
    private static HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();
    /**
     * Read only by `restartSession` to decide whether an end-session event goes first; nothing in
     * this class sets it.
     */
    public static boolean isSessionStarted = false;

    private static final String CATEGORY = "TuneKast3.0_android";
    public static final String APP_SESSION_START = "session start";
    public static final String APP_SESSION_END = "session end";
    public static final String APP_START = "appStart_android";
    public static final String APP_IN_BACKGROUND = "appInBackground_android";
    public static final String APP_IN_FOREGROUND = "appInForeground_android";
    public static final String APP_START_FG_2 = "appStartFg2";
    public static final String SMS_STATION = "smsStation_android";
    public static final String TEXT_STATION = "textStation_android";
    public static final String SCHEDULE_LOCAL = "scheduleLocal_android";
    public static final String SCHEDULE_STATION = "scheduleStation_android";
    public static final String PODCASTS = "podcasts_android";
    public static final String LOCAL = "local_android";
    public static final String PODCAST_PLAY = "Podcast_Play";
    public static final String TWITTER = "twitter_android";
    public static final String RADIO_ON = "radioOn_android";
    public static final String RADIO_OFF = "radioOff_android";
    public static final String VIDEOS = "videos_android";
    public static final String FACEBOOK = "facebook_android";
    public static final String ALARM_ACTIVATED = "alarmActivated_android";
    public static final String HELP = "help_android";
    public static final String PLAYLIST_RECENTLY_PLAYED = "playlistRecentlyPlayed_android";
    public static final String PLAYLIST_MOST_POPULAR = "playlistMostPopular_android";
    public static final String LIVE_PING = "livePing";

    private static com.google.android.gms.analytics.GoogleAnalytics analytics;

    /**
     * When true, every send path calls `dispatchLocalHits` right after queuing its hits.
     */
    private static boolean sendManually = false;
    /**
     * In seconds: 4 * 60 * 60 = 14400, four hours, passed to `setSessionTimeout`.
     */
    public static final long SESSION_TIMEOUT = 4 * 60 * 60;

    /**
     * In milliseconds: 3 * 1000 * 60 = 180000, three minutes, used as both the first delay and the
     * repeat period of the ping timer.
     */
    public static final long LIVE_PING_TIMEOUT = 3 * 1000 * 60;

    private static Timer pingTimer = null;
    /**
     * Set by `start` and cleared by `stop`; `sendPing` sends only while it is true.
     */
    private static boolean started = false;

    /**
     * Parameters are positional: a `Context`, a `Boolean` manual-dispatch flag, and an `Integer`
     * dispatch period in seconds. Fewer than three throws `ArrayIndexOutOfBoundsException`, and a
     * wrong type throws `ClassCastException`; a null flag or period is accepted.
     */
    public static void initialize(Object... params)
    {
        int i = 0;
        Context context = (Context) params[i++];
        Boolean isManually = (Boolean) params[i++];
        Integer autoSendPeriod = (Integer) params[i++];

        analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context);
        analytics.getLogger().setLogLevel(0);

        LogFactory.get().i(GoogleAnalytics.class, "Initialize Google Analytics.");

        if (isManually != null && isManually == true)
        {
            sendManually = isManually;
            // A dispatch period of 0 stops periodic dispatch, so hits leave only through the
            // explicit `dispatchLocalHits` calls.
            analytics.setLocalDispatchPeriod(0);
            LogFactory.get().i(GoogleAnalytics.class, "Set send manually.");
        }
        else
        {
            sendManually = false;
            // A null period keeps the SDK default. A positive value such as 30 dispatches every 30
            // seconds, while 0 or a negative value is only logged.
            if (autoSendPeriod != null)
            {
                int period = (int) autoSendPeriod;
                if (period > 0)
                {
                    LogFactory.get().i(GoogleAnalytics.class, "Set auto send period = " + period);
                    analytics.setLocalDispatchPeriod(period);
                }
                else
                {
                    LogFactory.get().e(GoogleAnalytics.class, "Fail to set autoSendPeriod, perion < 0 :" + period);
                }
            }

        }


        LogFactory.get().i(GoogleAnalytics.class, "Setup trackers.");
        // Reuses `i` as the loop index once the parameters have been read.
        for (i = 0; i < GA_TRACKING_IDS.size(); i++)
        {
            String message = "Initialize tracker for : " + GA_TRACKING_IDS.get(i);
            Tracker tracker = analytics.newTracker(GA_TRACKING_IDS.get(i));

            tracker.enableAdvertisingIdCollection(true);

            if (tracker != null)
            {
                message = message + ", success";
                tracker.setSessionTimeout(SESSION_TIMEOUT);
                trackers.put(GA_TRACKING_IDS.get(i), tracker);
            }
            else
            {
                message = message + ", fail, tracker is null";
            }

            LogFactory.get().i(GoogleAnalytics.class, message);
        }

    }

    /**
     * The action becomes the event action under the fixed category; with no trackers the action is
     * only logged.
     */
    public static void sendEventNew(String action)
    {
        for (Tracker tracker : trackers.values())
        {
            tracker.send(new HitBuilders.EventBuilder(CATEGORY, action).build());
        }
        LogFactory.get().i(GoogleAnalytics.class, action);

        if (sendManually)
        {
            analytics.dispatchLocalHits();
        }
    }


    /**
     * A null context starts nothing. Any running timer is cancelled first, so at most one exists,
     * and the context stays referenced for as long as the timer lives.
     */
    public static void startPingTimer(final Context context)
    {
        if (context == null)
            return;

        cancelPingTimer();

        pingTimer = new Timer("ping-ga-timer");
        pingTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                sendPing(context);
            }
        }, LIVE_PING_TIMEOUT, LIVE_PING_TIMEOUT);
    }

    public static void cancelPingTimer()
    {
        if (pingTimer != null)
        {
            pingTimer.cancel();
            // Clearing the field makes repeated cancels, or a cancel before any start, do nothing.
            pingTimer = null;
        }
    }

    public static void sendEvent(final Context context, final String name)
    {
    }

    /**
     * The `category` argument becomes the event action, not the category, and `customName` is a
     * hit parameter key; for example, "&sc" with "start" for a session start. With `autosend`
     * true, the context's class name becomes the screen name, so the context must be non-null.
     */
    public static void send(final Context context, final String category, final String customName, final String customValue, String message, boolean autosend)
    {
        if (!TextUtils.isEmpty(message))
            LogFactory.get().i(GoogleAnalytics.class, message);

        for (Tracker tracker : trackers.values())
        {
            if (autosend)
            {
                tracker.setScreenName(context.getClass().getCanonicalName());
            }

            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(CATEGORY, category);
            if (!TextUtils.isEmpty(customName))
                eventBuilder.set(customName, customValue);

            tracker.send(eventBuilder.build());
        }

        if (sendManually)
            analytics.dispatchLocalHits();
    }

    public static void stop(Context context)
    {
        // The session end is sent before `started` is cleared. After that, timer ticks only log an
        // error until `cancelPingTimer` is called.
        send(context, APP_SESSION_END, "&sc", "end", "end session", true);
        started = false;
    }

    public static void start(Context context)
    {
        // Without `initialize`, this does nothing and `started` stays false, so pings are never
        // sent.
        if (analytics != null)
        {
            // An `opt_out` preference value of 1 opts out; when the key is missing it defaults to
            // 0 and tracking stays on.
            analytics.setAppOptOut(PreferenceManager.getDefaultSharedPreferences(context).getInt("opt_out", 0) == 1);
            send(context, APP_SESSION_START, "&sc", "start", "start session", true);
            started = true;
        }
    }

    /**
     * Unlike `start` and `stop`, this leaves `started` unchanged.
     */
    public static void restartSession(Context context)
    {
        if (isSessionStarted)
        {
            send(context, APP_SESSION_END, "&sc", "end", "end session", true);
        }

        send(context, APP_SESSION_START, "&sc", "start", "start session", true);
    }

    /**
     * Runs on the timer thread. With `autosend` false, the tracker keeps whatever screen name it
     * had last.
     */
    public static void sendPing(Context context)
    {
        if (started)
        {
            send(context, LIVE_PING, null, null, "Ping", false);
        }
        else
        {
            LogFactory.get().e(GoogleAnalytics.class, "Ping is not sent because stop session was called before.");
        }
    }

    /**
     * `setScreenName` stays on each tracker, so later event hits sent with `autosend` false carry
     * this name too.
     */
    public static void sendScreenName(Context context, String screenName)
    {
        if (!TextUtils.isEmpty(screenName))
        {
            LogFactory.get().i(GoogleAnalytics.class, "GA, send screen name=" + screenName);

            for (Tracker tracker : trackers.values())
            {
                HitBuilders.ScreenViewBuilder eventBuilder = new HitBuilders.ScreenViewBuilder();
                tracker.setScreenName(screenName);
                tracker.send(eventBuilder.build());
            }

            if (sendManually)
                analytics.dispatchLocalHits();
        }
        else
        {
            LogFactory.get().w(GoogleAnalytics.class, "GA, screen name is empty");
        }
    }

}
