/*
 * Checks when InterstitialController asks the activity for an interstitial. setUp builds the
 * controller through Guice, sets its logger field by reflection, hands it an activity that records
 * requested place types, and fixes the interstitial preferences. Each test starts the poll timer
 * and waits in real time. tearDown stops the timer so it does not run into the next test.
 */
package com.mirabex.tunekast3.utils.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.mirabex.tunekast3.controllers.AudioServiceController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The poll timer and the interstitial preferences decide whether (and when) an interstitial is asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialControllerTest {

    public static class AdActivity extends Activity implements WithInterstitialRequest {
        /**
         * Synchronized because requests arrive from another thread while the test thread sleeps
         * without idling the looper.
         */
        final List<String> interstitials = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void addAdRequest(Runnable request) {
            // Runs each request at once on the calling thread, unlike the banner test, which posts
            // to the main looper.
            request.run();
        }

        @Override
        public Activity asActivity() {
            return this;
        }

        @Override
        public void requestAdInterstitial(String placeKey, String placeType) {
            interstitials.add(placeType);
        }

        @Override
        public AudioServiceController getAudioServiceController() {
            return null;
        }
    }

    private InterstitialController controller;
    private AdActivity activity;

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        controller = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(Context.class).toInstance(app);
            }
        }).getInstance(InterstitialController.class);
        ReflectionHelpers.setField(controller, "logger", new AdLoggerHelper(InterstitialController.class));
        activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        controller.setCurrentActivity(activity);
        // The first test checks this delay against wall-clock sleeps: no request at 3 s, one by
        // 5.5 s.
        controller.prefs().adInterstitialShowDelay().set(3L);
        controller.prefs().adInterstitialPool().set(0L);
        // Starts false so the first test can see the request set it to true.
        controller.prefs().adInterstitialOnceDisplayed().set(false);
        controller.prefs().skipInterstitialAfterVideo().set(false);
    }

    @After
    public void tearDown() {
        controller.stopPollTimer();
    }

    @Test
    public void showDelayAsksForOneInterstitialAfterIt() throws Exception {
        controller.startPollTimer(false, false);
        Thread.sleep(3000);
        assertTrue(activity.interstitials.isEmpty());
        Thread.sleep(2500);
        assertEquals("[InterstitialController, by polling]", activity.interstitials.toString());
        assertTrue((boolean) controller.prefs().adInterstitialOnceDisplayed().get());
    }

    @Test
    public void skipAfterVideoSkipsTheFirstInterstitial() throws Exception {
        // With a video marked as shown and skip-after-video on, the whole 5.5 s that produced a
        // request in the first test passes with none.
        controller.prefs().skipInterstitialAfterVideo().set(true);
        controller.prefs().showAdVideo().set();
        controller.startPollTimer(false, false);
        Thread.sleep(5500);
        assertTrue(activity.interstitials.isEmpty());
    }
}
