/*
 * Runs a multistation build from its station list through switching stations, and the recently
 * played list through to song info. Multistation tests set the multistation setting before
 * launching to MultistationActivity. stationWithout copies the sample station into the
 * TemporaryFolder, leaving one file out, so a test can drop a station's profile or write its own
 * version of a file. streams gets the player from the RoboGuice base injector and waits until it
 * holds the expected stream address and the radio is playing. showsText here waits for a view
 * found by its text, while texts gathers every text of the top screen.
 */
package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mirabex.media.MediaServiceFacade;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.MultistationActivity;
import com.mirabex.tunekast3.activities.PlaylistActivity;
import com.mirabex.tunekast3.activities.SongInfoActivity;
import com.mirabex.tunekast3.start.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import roboguice.RoboGuice;

/** Multistation (station list, switching stations), the recently played list and song info. */
@RunWith(RobolectricTestRunner.class)
public class MultistationAndPlaylistJobsTest {
    /**
     * stationWithout writes its copy here; newFolder("station") throws if the folder exists, so it
     * can run at most once per test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * A multistation build starts on the station list; a station plays on the main screen, the menu's Stations
     * switches, and the old screen's now-playing poller (every 2 s here) ends without a crash.
     */
    @Test
    public void stationListStartsAndSwitchesStations() throws Exception {
        File station = stationWithout("current.json");
        // current.json is left out of the copy and written back with the poll of 30 turned into 2;
        // replace needs the exact text "get_curr_poll": 30 with one space, otherwise the file is
        // written back unchanged.
        Files.write(station.toPath().resolve("current.json"), new String(Files.readAllBytes(Paths.get("stubs/station/current.json")),
                StandardCharsets.UTF_8).replace("\"get_curr_poll\": 30", "\"get_curr_poll\": 2").getBytes(StandardCharsets.UTF_8));
        final AppDriver app = new AppDriver(station);
        try {
            // Set before launchTo, so the app starts in multistation mode on the station list.
            app.setting("multistation", "1");
            app.launchTo(MultistationActivity.class);
            showsText(app, "Second FM");
            assertTrue(app.find("Sample FM") != null);
            app.tap("Sample FM");
            app.untilOn(MainActivity.class);
            // Sample FM's live stream must be the player's address and the radio must be playing.
            streams(app, app.base + "/live/tone.mp3");
            app.menu("Stations");
            app.untilOn(MultistationActivity.class);
            showsText(app, "Second FM");
            app.tap("Second FM");
            app.untilOn(MainActivity.class);
            // After the switch the player must have moved to the second station's stream.
            streams(app, app.base + "/live/second/tone.mp3");
            assertTrue(texts(app).contains("Second FM"));
            // 3000 ms spans more than one 2 s poll period after the switch, giving the old
            // screen's poller time to run before the log is checked.
            app.run(3000);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Any log entry whose message is exactly "Unhandled exception" fails the test.
                assertNotEquals("Unhandled exception", item.msg);
            }
        } finally {
            app.close();
        }
    }

    /** The Near Me tab without a location offers the location settings and, cancelled, goes back to the station list. */
    @Test
    public void nearbyStationsWithoutLocationKeepTheList() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.setting("multistation", "1");
            app.launchTo(MultistationActivity.class);
            showsText(app, "Second FM");
            LocationManager location = (LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE);
            // With both the GPS and network providers disabled, no location can be had, so Near Me
            // must ask for the location settings.
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            app.tap("NEAR ME");
            showsText(app, app.app.getString(R.string.use_your_current_location_message));
            // Cancel is tapped by its label from the string resource, matching the dialog's button
            // text.
            app.tap(app.app.getString(R.string.cancel_button));
            showsText(app, "Second FM");
        } finally {
            app.close();
        }
    }

    /** With a location, the Near Me tab lists the stations the station list answers for it. */
    @Test
    public void nearbyStationsWithLocationAreListed() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.setting("multistation", "1");
            app.launchTo(MultistationActivity.class);
            showsText(app, "Second FM");
            app.tap("NEAR ME");
            // Final so the anonymous Callable can read it.
            final ListView list = (ListView) app.find("multistation_listview");
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    // Requires exactly two GET /stations.json in the request log and two rows; a
                    // third request would keep the condition false until the wait ends.
                    return Collections.frequency(app.requests(), "GET /stations.json") == 2 && list.getAdapter().getCount() == 2;
                }
            });
            showsText(app, "Sample FM");
            showsText(app, "Second FM");
            // The Near Me tab, found by its text, must stay selected after the list loads.
            assertTrue(((RadioButton) app.find("NEAR ME")).isChecked());
        } finally {
            app.close();
        }
    }

    /** A station whose profile can't be loaded shows the connection error and stays on the list. */
    @Test
    public void stationThatFailsToLoadStaysOnTheList() throws Exception {
        // Only the second station's profile is missing, so the Sample FM entry is unaffected.
        AppDriver app = new AppDriver(stationWithout("second/profile.json"));
        try {
            app.setting("multistation", "1");
            app.launchTo(MultistationActivity.class);
            showsText(app, "Second FM");
            app.tap("Second FM");
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            assertEquals(app.app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
            // Runs another second before the check, so a late switch to the main screen would
            // still be caught.
            app.run(1000);
            assertTrue(app.top() instanceof MultistationActivity);
        } finally {
            app.close();
        }
    }

    /** Recently Played lists the played songs, loads the next page at its end; a song opens its info. */
    @Test
    public void playlistPagesAndOpensSongInfo() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.launchToMain();
            app.menu("Recently Played");
            app.untilOn(PlaylistActivity.class);
            showsText(app, "Morning Chime");
            assertTrue(texts(app).containsAll(Arrays.asList("Test Tone", "Low Hum")));
            app.tap("Low Hum");
            app.untilOn(SongInfoActivity.class);
            showsText(app, "Tones");
            // The list is the message, so a failure prints what the song info screen showed.
            assertTrue(texts(app).toString(), texts(app).containsAll(Arrays.asList("Test Tone", "Sample FM", "1. Test Tone", "2. Low Hum")));
        } finally {
            app.close();
        }
    }

    private static java.util.List<String> texts(AppDriver app) {
        return app.texts(app.top().getWindow().getDecorView());
    }

    private static void showsText(final AppDriver app, final String text) throws Exception {
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return app.find(text) != null;
            }
        });
    }

    private static void streams(final AppDriver app, final String url) throws Exception {
        // The player is looked up once; each check then reads its current address and whether the
        // radio is playing.
        final MediaServiceFacade player = RoboGuice.getBaseApplicationInjector(app.app).getInstance(MediaServiceFacade.class);
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return url.equals(player.getUrl()) && app.audio().isRadioPlaying();
            }
        });
    }

    /** A copy of the sample station without this file. */
    private File stationWithout(String file) throws Exception {
        Path from = new File("stubs/station").toPath();
        Path to = folder.newFolder("station").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                // from.resolve(file) gives the full path to skip, for example
                // stubs/station/second/profile.json; a name that is not in the station skips
                // nothing.
                if (!Files.isDirectory(path) && !path.equals(from.resolve(file))) {
                    // Parent folders are created from the relative path, so files in nested
                    // folders such as second keep their place in the copy.
                    Files.createDirectories(to.resolve(from.relativize(path)).getParent());
                    Files.copy(path, to.resolve(from.relativize(path)));
                }
            }
        }
        return to.toFile();
    }
}
