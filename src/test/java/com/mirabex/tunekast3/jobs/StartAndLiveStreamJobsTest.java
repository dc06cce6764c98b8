/*
 * Checks start-up and the live stream under Robolectric on the sample station stubs: the
 * Application's set-up, the splash loading into the main screen or failing on a missing profile,
 * and live play, pause and exit. A fresh AppDriver is built before each test and closed after it,
 * so every test starts from a new driver on the unchanged stub station. Tests wait on conditions
 * through until and read state from the driver's audio, stack, opened and top.
 */
package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.SplashActivity;
import com.mirabex.tunekast3.modules.ApplicationModuleFactory;
import com.mirabex.tunekast3.modules.EmptyModule;
import com.mirabex.tunekast3.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class StartAndLiveStreamJobsTest {
    /**
     * Shared by the tests; set in setUp and closed in tearDown.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(new File("stubs/station"));
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The manifest's Application sets up the player's notification defaults, the crash handler and the modules. */
    @Test
    public void applicationBootstrapsTheApp() throws Exception {
        assertTrue(app.app instanceof com.mirabex.tunekast3.Application);
        // The player service's default notification title must equal the app's
        // notification_message string, showing the Application set it at start.
        assertEquals(app.app.getString(R.string.notification_message), MediaPlayerService.DEFAULT_NOTIFICATION_TITLE);
        // Only the handler class's name prefix is compared, so a nested or anonymous class inside
        // Application passes.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.mirabex.tunekast3.Application"));
        ApplicationModuleFactory modules = RoboGuice.getBaseApplicationInjector(app.app).getInstance(ApplicationModuleFactory.class);
        // In this setup the Omniture module resolves to EmptyModule.
        assertTrue(modules.getModule("Omniture") instanceof EmptyModule);
    }

    /** The splash loads the station's profile and masters, then the main screen shows the station. */
    @Test
    public void splashLoadsTheStationAndOpensTheMainScreen() throws Exception {
        app.launch();
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the splash with its loading text before launchToMain, so the splash is
                // seen ahead of the main screen.
                return app.top() instanceof SplashActivity
                        && app.texts(app.top().getWindow().getDecorView()).contains(app.app.getString(R.string.splash_load_text));
            }
        });
        app.launchToMain();
        assertTrue(app.screen(), app.texts(app.top().getWindow().getDecorView()).contains("Sample FM"));
        assertTrue(app.screen(), app.texts(app.top().getWindow().getDecorView()).contains("Test Tone"));
        // Only the main screen is left on the stack, so the splash did not stay beneath it.
        assertEquals(1, app.stack.size());
    }

    /** A station profile that can't be loaded shows the connection error, and the splash closes without opening the main screen. */
    @Test
    public void splashShowsTheErrorWhenTheProfileCannotBeLoaded() throws Exception {
        // Points the profile at a URL the stub server does not serve, so the load fails.
        app.setting("stationProfileUrl", app.base + "/missing.json");
        app.launch();
        final String error = app.app.getString(R.string.connection_error);
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return error.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                // top becomes null once the splash closes and no other activity is open.
                return app.top() == null;
            }
        });
        // opened records activities that were started, so this checks that MainActivity never
        // opened, not just that it is gone now.
        assertFalse(app.opened.contains(MainActivity.class));
    }

    /** The live stream plays on start with the current master's now-playing text, pauses and plays from its button; Exit stops it. */
    @Test
    public void liveStreamPlaysPausesAndShowsNowPlaying() throws Exception {
        app.launchToMain();
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return app.audio().isRadioPlaying() && app.texts(app.top().getWindow().getDecorView()).contains("Test Tone");
            }
        });
        assertTrue(app.top() instanceof MainActivity);
        app.tap("play_button_pause");
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return app.audio().isRadioStopped();
            }
        });
        app.tap("play_button_play");
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return app.audio().isRadioPlaying();
            }
        });
        // A one-element array lets the anonymous listener add to a count that the test reads.
        final int[] written = {0};
        // Counts bytes reaching the shadow AudioTrack, so playback is proven by audio output and
        // not only by player state.
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            public void onAudioDataWritten(AudioTrack track, byte[] audio, AudioFormat format) {
                written[0] += audio.length;
            }
        });
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return written[0] > 0;
            }
        });
        app.back();
        app.tap("Exit");
        app.run(1000);
        // The count is taken 1 s after Exit and must not grow over the next 2 s; any growth would
        // mean audio still being written.
        int atExit = written[0];
        app.run(2000);
        // After Exit no activity remains on the stack.
        assertEquals(0, app.stack.size());
        assertEquals(atExit, written[0]);
    }
}
