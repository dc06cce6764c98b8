package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsJobsTest {
    /**
     * JUnit makes a fresh instance for each test, so tearDown closes only the driver that this
     * test assigned.
     */
    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    /** The player's banner place tries the AdMaster's providers in order, each "no fill" moving on to the next. */
    @Test
    public void playerBannerWalksTheProvidersInOrder() throws Exception {
        // The arguments to stationWith are name and text pairs. The banner's providers are listed
        // google first, then nimbus, and that order is what the log check expects.
        app = new AppDriver(stationWith("ad_sdk.json", "{\"ad\":[{\"type\":\"banner\",\"providers\":["
                + "{\"provider\":\"google\",\"params\":{\"banner_id\":\"/1/banner\",\"valid_sizes\":[\"320x50\"]}},"
                + "{\"provider\":\"nimbus\",\"params\":{\"ad_position\":\"player\"}}]}]}"));
        app.launchToMain();
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                // (?s) lets .* cross the newline-joined log lines. The match needs a google
                // message somewhere before a nimbus message.
                return log().matches("(?s).*google.*nimbus.*");
            }
        });
    }

    /** The AdMaster's audio pre-roll plays before the stream, then the stream starts. */
    @Test
    public void audioPrerollPlaysBeforeTheStream() throws Exception {
        // preroll.json is written beside ad_sdk.json, and the pre-roll URL in ad_sdk.json points
        // at it.
        app = new AppDriver(stationWith("ad_sdk.json",
                "{\"preroll_audio\":{\"pre_roll_audio_url\":\"{base}/preroll.json\"},\"ad\":[]}",
                "preroll.json", "{\"audio_url\":\"{base}/tone.mp3\"}"));
        app.launchToMain();
        // The first wait sees the pre-roll playing. Only after that does the second wait see the
        // radio with the pre-roll flag cleared, which proves the order.
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return app.audio().isPrerollAudio() && app.audio().isPlaying();
            }
        });
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return app.audio().isRadioPlaying() && !app.audio().isPrerollAudio();
            }
        });
    }

    /**
     * An interstitial is asked for once the AdMaster's delay has passed on the first start, and on the next
     * start the pre-roll video plays before the stream; both come from the WideOrbit gateway (this machine) and play.
     */
    @Test
    public void interstitialAfterItsDelayAndPrerollVideoBeforeTheStream() throws Exception {
        app = new AppDriver(new File("stubs/station"));
        app.setting("stationProfileUrl", app.base + "/ads/profile.json");
        app.host("console.amperwave.net");
        // A one-element array, because the anonymous Callable can only capture final locals yet
        // must record the screen it saw.
        final VideoPrerollActivity[] shown = new VideoPrerollActivity[1];
        Callable<Boolean> videoShown = new Callable<Boolean>() {
            public Boolean call() {
                // The assignment only stores the screen; after the instanceof check it is never
                // null.
                return app.top() instanceof VideoPrerollActivity && (shown[0] = (VideoPrerollActivity) app.top()) != null;
            }
        };
        long start = System.currentTimeMillis();
        app.launchToMain();
        // Right after launch there is no VAST request yet, because the interstitial waits for its
        // delay.
        assertFalse(app.requests().contains("GET /gateway/getmediavast.php"));
        app.until(videoShown);
        // The request may come no sooner than 3000 ms after launch began.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertTrue(app.requests().contains("GET /gateway/getmediavast.php"));
        app.untilMain();
        // Back on the main screen, the video screen must have been finished, not left in the
        // stack.
        assertTrue(shown[0].isFinishing());
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return app.requests().contains("GET /impression.json");
            }
        });

        // On the second start the pre-roll video shows first, and the radio must still be silent
        // while it does.
        app.restart().launch().untilAllowing(videoShown);
        assertFalse(app.audio().isRadioPlaying());
        app.untilMain();
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return app.audio().isRadioPlaying();
            }
        });
    }

    /**
     * The analytics tracker of the build's GoogleAnalyticsId (its stand-in logs each hit) hears the app's start
     * and a menu screen's name; the menu's Settings sends the station's events ping (type and name of the action).
     */
    @Test
    public void analyticsHearStartAndMenu() throws Exception {
        app = new AppDriver(new File("stubs/station"));
        // a device with an advertising id (Fire OS keeps it in a setting): without one the app opts out of analytics
        Settings.Secure.putString(app.app.getContentResolver(), "advertising_id", "ad-id-1");
        app.setting("supportAdIdProvider", "true").setting("store", "amazon").restart().launchToMain();
        // [^\n]* keeps the match on one log line, so the session start event must belong to a hit.
        assertTrue(log().matches("(?s).*hit \\{[^\\n]*&ea=session start.*"));
        app.menu("Recently Played");
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return log().matches("(?s).*hit \\{[^\\n]*&cd=Recently Played.*");
            }
        });
        app.back();
        app.menu("Settings");
        app.untilOn(com.mirabex.tunekast3.activities.SettingsActivity.class);
        app.until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // received holds what the test server was sent. A match needs an events file
                // carrying type=settings.
                for (File file : app.received.listFiles()) {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    if (file.getName().contains("events") && text.contains("type=settings")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** With log sharing on, the app saves its log to files, and the crash handler writes the crash there. */
    @Test
    public void crashHandlerWritesTheCrashToTheLogFiles() throws Exception {
        app = new AppDriver(new File("stubs/station"));
        app.launchToMain();
        final File logs = new File(app.app.getFilesDir(), "logs");
        // Waits for at least one log file; list() is null while the directory is absent.
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return logs.list() != null && logs.list().length > 0;
            }
        });
        // one process has one Application: the handler hands on to the system's, not to an earlier test's app
        ReflectionHelpers.setField(app.app, "previousHandler", null);
        // The default handler is called directly with an unstarted thread, so nothing is actually
        // thrown and the test process lives on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
        StringBuilder text = new StringBuilder();
        // The crash may land in any of the log files, so all of them are read together.
        for (File file : logs.listFiles()) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(text.toString().contains("!CRASH!"));
        assertTrue(text.toString().contains("boom"));
    }

    /** The sample station with some of its files replaced. */
    static File stationWith(String... files) throws Exception {
        // A fresh directory under target, so the copies below never meet an existing file.
        File station = Files.createTempDirectory(new File("target").toPath(), "station").toFile();
        // Only top-level files are copied; subdirectories of the sample station are left out.
        for (File file : new File("stubs/station").listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(station, file.getName()).toPath());
            }
        }
        // files must have an even length; an odd one fails on files[i + 1].
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(station, files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return station;
    }

    /**
     * One message per line, so the patterns can tell one entry from the next.
     */
    private static String log() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
