/*
 * Drives the sample station's app through AppDriver from the main screen's menu to each info
 * screen and checks what that screen shows or plays. Each test builds its own driver over a
 * station folder and closes it in a finally block. openFromMenu launches to the main screen only
 * when no activity is on top, then picks a menu item and waits for the expected screen. showsText
 * waits until a text appears on the top screen. station gives a test a copy of the sample station
 * with one file replaced or removed, and webView finds the WebView whose last loaded address is
 * checked.
 */
package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.PlaylistActivity;
import com.mirabex.tunekast3.activities.RssActivity;
import com.mirabex.tunekast3.activities.ScheduleActivity;
import com.mirabex.tunekast3.activities.SongInfoActivity;
import com.mirabex.tunekast3.activities.TrafficActivity;
import com.mirabex.tunekast3.activities.VideoActivity;
import com.mirabex.tunekast3.activities.WeatherActivity;
import com.mirabex.tunekast3.activities.YoutubeChannelActivity;
import com.mirabex.tunekast3.activities.YoutubeEpisodeActivity;
import com.mirabex.tunekast3.start.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** RSS, schedule, weather and traffic, video and YouTube, each from the main screen's menu of the sample station. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensJobsTest {
    /**
     * Gives each test a fresh directory for station's copy; newFolder("station") throws if that
     * folder already exists, so station can run at most once per test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** The menu's News item lists the headlines of the station's RSS feed. */
    @Test
    public void newsShowsTheFeedsHeadlines() throws Exception {
        // The unchanged sample folder is used; close sits in finally so the driver is shut down
        // even when an assertion throws.
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            openFromMenu(app, "News", RssActivity.class);
            // showsText re-checks through app.until instead of asserting once, so the headline may
            // appear some time after the screen opens.
            showsText(app, "Sample FM goes on air");
        } finally {
            app.close();
        }
    }

    /** A feed without items opens an empty headline list, without an error. */
    @Test
    public void emptyFeedShowsNoHeadlines() throws Exception {
        // The copy's rss.xml has a channel with a title and no item elements.
        AppDriver app = new AppDriver(station("rss.xml", "<rss version=\"2.0\"><channel><title>Sample FM News</title></channel></rss>"));
        try {
            openFromMenu(app, "News", RssActivity.class);
            // Declared final so the anonymous Callable below can read it.
            final ListView list = (ListView) app.top().findViewById(R.id.rss_listview);
            // Waits for the adapter first, because calling getCount on a list that has no adapter
            // yet would throw a NullPointerException.
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter() != null;
                }
            });
            assertEquals(0, list.getAdapter().getCount());
            // No toast at all shows the empty feed was not reported as a connection error.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            app.close();
        }
    }

    /** A feed that can't be loaded shows the connection error. */
    @Test
    public void failedFeedShowsConnectionError() throws Exception {
        // A null text makes station delete rss.xml from the copy, so the feed cannot be loaded.
        AppDriver app = new AppDriver(station("rss.xml", null));
        try {
            openFromMenu(app, "News", RssActivity.class);
            // Waits for any toast, then compares its text with the string resource, so a different
            // toast fails as a visible mismatch rather than a timeout.
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            assertEquals(app.app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        } finally {
            app.close();
        }
    }

    /** The menu's Schedule item shows a weekday's shows in station time. */
    @Test
    public void scheduleShowsTheDaysShows() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            openFromMenu(app, "Schedule", ScheduleActivity.class);
            // The Monday tab is tapped by its view id name; the shows and times checked below are
            // Monday's.
            app.tap("schedule_day_monday");
            showsText(app, "Morning Tone");
            // Only the first show is waited for; the remaining times and show are then expected on
            // screen together.
            assertTrue(app.texts(app.top().getWindow().getDecorView()).containsAll(Arrays.asList("06:00", "10:00", "Midday Hum")));
        } finally {
            app.close();
        }
    }

    /** Weather shows the weather page for the device's place and plays its report; Traffic lists the roads and plays one. */
    @Test
    public void weatherAndTrafficPlayTheirReports() throws Exception {
        // Final because the anonymous Callables read it.
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            openFromMenu(app, "Weather", WeatherActivity.class);
            // The shadow's getLastLoadedUrl gives the address the WebView was last asked to load.
            String page = shadowOf(webView(app.top().getWindow().getDecorView())).getLastLoadedUrl();
            // startsWith lets further query parameters follow lon, for example base +
            // "/weather.html?lat=40.7128&lon=-74.006&x=1" passes; page is also the message, so a
            // failure prints the actual address.
            assertTrue(page, page.startsWith(app.base + "/weather.html?lat=40.7128&lon=-74.006"));
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    return app.audio().isWeatherAudioPlay();
                }
            });
            // The check below runs right after back, with no wait, so the report must still be
            // playing at that moment.
            app.back();
            assertTrue("the report plays on after its screen closes", app.audio().isWeatherAudioPlay());
            // A screen is on top here, so openFromMenu uses the menu without launching again.
            openFromMenu(app, "Traffic", TrafficActivity.class);
            showsText(app, "Main Street");
            assertTrue(app.texts(app.top().getWindow().getDecorView()).contains("Route 9"));
            // Either road's id counts, so the test does not depend on which report the play button
            // starts.
            app.tap("traffic_player_play");
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    return app.audio().isPlayTrafficWithId("r1") || app.audio().isPlayTrafficWithId("r2");
                }
            });
        } finally {
            app.close();
        }
    }

    /** Videos lists the YouTube channel's videos and opens one in the player; a song's video opens the video player. */
    @Test
    public void videosOpenInTheirPlayers() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            // The YouTube feed address is set before the Videos screen opens, so it is in place
            // when that screen loads.
            app.setting("youtubeFeedUrl", "{base}/videos.xml?channel_id=");
            openFromMenu(app, "Videos", YoutubeChannelActivity.class);
            showsText(app, "Behind the Tone");
            app.tap("Studio Session");
            app.untilOn(YoutubeEpisodeActivity.class);
            // The episode screen loads the embed address for video id vid1 with autoplay=1.
            assertEquals("https://www.youtube.com/embed/vid1?autoplay=1",
                    shadowOf(webView(app.top().getWindow().getDecorView())).getLastLoadedUrl());
            // The two backs leave the episode and then the channel screen, so the next menu call
            // runs on the main screen.
            app.back();
            app.back();
            openFromMenu(app, "Recently Played", PlaylistActivity.class);
            showsText(app, "Test Tone");
            app.tap("Test Tone");
            app.untilOn(SongInfoActivity.class);
            showsText(app, "Tones");
            app.tap("videosample_button");
            app.untilOn(VideoActivity.class);
            // The song's video button passes base + "/tone.mp3" to the video screen as its uri
            // extra.
            assertEquals(app.base + "/tone.mp3", app.top().getIntent().getStringExtra("uri"));
        } finally {
            app.close();
        }
    }

    /**
     * Launching only when nothing is on top lets one test open several screens in turn with the
     * same driver.
     */
    private static void openFromMenu(AppDriver app, String item, Class<? extends android.app.Activity> screen) throws Exception {
        if (app.top() == null) {
            app.launchToMain();
        }
        app.menu(item);
        app.untilOn(screen);
    }

    /**
     * Each check re-reads the decor view of whatever activity is on top at that moment.
     */
    private static void showsText(final AppDriver app, final String text) throws Exception {
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return app.texts(app.top().getWindow().getDecorView()).contains(text);
            }
        });
    }

    /**
     * Searches depth first in child order and returns the first WebView found, or null when the
     * tree has none; a view that is not a ViewGroup skips the loop.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A copy of the sample station where one file has this text, or is gone (null). */
    private File station(String file, String text) throws Exception {
        final Path from = new File("stubs/station").toPath();
        final Path to = folder.newFolder("station").toPath();
        // try-with-resources closes the walk's stream, which holds open directory handles.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                // Directories are skipped; each file's parent folders are made from its relative
                // path, so stubs/station/a/b.json becomes station/a/b.json in the copy.
                if (!Files.isDirectory(path)) {
                    Files.createDirectories(to.resolve(from.relativize(path)).getParent());
                    Files.copy(path, to.resolve(from.relativize(path)));
                }
            }
        }
        if (text == null) {
            // Files.delete throws NoSuchFileException when the named file is not in the sample
            // station.
            Files.delete(to.resolve(file));
        } else {
            // Files.write with no options creates or truncates the file, so the given text fully
            // replaces it.
            Files.write(to.resolve(file), text.getBytes(StandardCharsets.UTF_8));
        }
        return to.toFile();
    }
}
