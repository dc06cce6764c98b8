/*
 * Robolectric tests that drive the app through AppDriver from its start screen against a stub
 * station directory, passing shown texts or view id names to tap and find, and waiting on
 * conditions with until before each next step. Each test makes its own driver and closes it in
 * finally, so a failed assertion still shuts the app down. The helpers wrap the repeated steps:
 * opening a menu entry, waiting for a text, waiting for an episode to play, and downloading an
 * episode. station copies the stub into a temporary folder so a test can delete or rewrite server
 * files without touching the shared stub.
 */
package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.DownloadsActivity;
import com.mirabex.tunekast3.activities.EpisodeActivity;
import com.mirabex.tunekast3.activities.PodcastActivity;
import com.mirabex.tunekast3.activities.PodcastEpisodeActivity;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.start.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** Podcasts and downloads from the app's start, on the sample station's podcasts, episodes and episode audio. */
@RunWith(RobolectricTestRunner.class)
public class PodcastsAndDownloadsJobsTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; newFolder throws if the name
     * already exists, so station can be called at most once per test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** A podcast-app station (station_type 3) shows its first slider episode in the main player and plays it. */
    @Test
    public void podcastStationPlaysItsEpisodeInTheMainPlayer() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            // The profile URL is set before launchToMain, so it is already in place when the app
            // starts.
            app.setting("stationProfileUrl", app.base + "/podcastapp/profile.json");
            app.launchToMain();
            // Both must hold together: podcast-app mode alone does not mean playback has started.
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    return app.audio().isPodcastApp() && app.audio().isPlaying();
                }
            });
            // s1 is the first slider episode, not e1 or e2 from the show's episode list.
            assertEquals("s1", app.audio().getCurrentEpisode().getId());
            List<String> player = app.texts(app.top().findViewById(R.id.main_player));
            // The list is the failure message, so a failing run shows every text the player held.
            assertTrue(player.toString(), player.contains("A long silence") && player.contains("Sample Show, episode 2"));
        } finally {
            app.close();
        }
    }

    /**
     * Podcasts lists the shows; an episode of one plays, seeks 30 s on, is paused and opened again where it was,
     * goes back and on; the show's search finds by title.
     */
    @Test
    public void podcastEpisodePlaysSeeksSkipsAndIsFound() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.launchToMain();
            menu(app, "Podcasts");
            app.untilOn(PodcastActivity.class);
            // Waiting for another show's title confirms the list has loaded before Sample Show is
            // tapped.
            shows(app, "Station News");
            app.tap("Sample Show");
            app.untilOn(PodcastEpisodeActivity.class);
            shows(app, "A long silence");
            app.tap("A long silence");
            app.untilOn(EpisodeActivity.class);
            playing(app, "e2");
            app.tap("player_rewind_forward_image_view");
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    // Positions are in milliseconds, so 30000 is the 30 s that one forward tap
                    // should add.
                    return app.audio().getEpisodePosition() >= 30000;
                }
            });
            app.tap("player_stop_image_view");
            // The stop button is expected to pause, not end, the episode, so the reopened screen
            // can resume it.
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    return app.audio().isPaused();
                }
            });
            app.back();
            app.untilOn(PodcastEpisodeActivity.class);
            app.tap("A long silence");
            app.untilOn(EpisodeActivity.class);
            SeekBar seekBar = (SeekBar) app.top().findViewById(R.id.player_progress_bar);
            // The reopened episode's seek bar must show the paused position, which proves it
            // reopened where it was.
            assertEquals(app.audio().getEpisodePosition(), seekBar.getProgress());
            // From e2, previous goes to e1 and next returns to e2, so the list order sets these
            // ids.
            app.tap("player_previous_image_view");
            playing(app, "e1");
            app.tap("player_next_image_view");
            playing(app, "e2");
            shows(app, "A long silence");

            app.back();
            app.untilOn(PodcastEpisodeActivity.class);
            app.type("podcast_search_edit", "tone");
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    // Of the two episodes only A short tone matches tone, so exactly one row is
                    // expected.
                    return ((ListView) app.top().findViewById(R.id.podcast_episode_listview)).getAdapter().getCount() == 1;
                }
            });
            assertTrue(app.find("A short tone") != null && app.find("A long silence") == null);
        } finally {
            app.close();
        }
    }

    /** A podcast search that matches nothing shows an empty list of shows. */
    @Test
    public void podcastSearchWithoutMatchShowsNoShows() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.launchToMain();
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    // The search field is on the main screen, so the test waits for it before
                    // typing into it.
                    return app.find("podcast_search_edit") != null;
                }
            });
            ((EditText) app.find("podcast_search_edit")).setText("jazz");
            app.tap("podcast_ic_search");
            app.untilOn(PodcastActivity.class);
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    // The list is counted only after indicator_image_layout is gone, so an empty
                    // count is not read while that view is still shown.
                    return app.find("indicator_image_layout") == null;
                }
            });
            assertEquals(0, ((ListView) app.top().findViewById(R.id.podcast_listview)).getAdapter().getCount());
            assertTrue(app.find("Sample Show") == null && app.find("Station News") == null);
        } finally {
            app.close();
        }
    }

    /** A downloaded episode is in Downloads, plays from the device when the server no longer has it, and is deleted. */
    @Test
    public void downloadedEpisodePlaysOfflineAndIsDeleted() throws Exception {
        // A copy is needed because this test deletes the server's episode file.
        File station = station(null, null);
        final AppDriver app = new AppDriver(station);
        try {
            download(app, "A long silence");
            // With the server copy deleted, the episode can only play from the downloaded file.
            Files.delete(new File(station, "episode.mp3").toPath());
            menu(app, "Downloads");
            app.untilOn(DownloadsActivity.class);
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    List<String> texts = app.texts(app.top().getWindow().getDecorView());
                    // No text containing % is taken to mean no download progress is still shown.
                    return texts.contains("A long silence") && !texts.toString().contains("%");
                }
            });
            app.tap("A long silence");
            app.untilOn(EpisodeActivity.class);
            playing(app, "e2");
            DownloadItem played = app.audio().getCurrentEpisode();
            assertTrue(played.isDownloadComplete() && new File(played.getFilePath()).isFile());
            // 40000 ms is at least 40 s, the length expected from the stub audio.
            assertTrue(app.audio().getEpisodeDuration() >= 40000);

            app.back();
            app.untilOn(DownloadsActivity.class);
            app.tap("downloads_header_button_edit");
            app.tap("downloads_accept_delete_button");
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    return app.find("A long silence") == null;
                }
            });
            // The app runs on a little before the file check, as removal from the list is awaited
            // but the file deletion is not.
            app.run(500);
            assertFalse(new File(played.getFilePath()).exists());
        } finally {
            app.close();
        }
    }

    /** An episode whose audio the server doesn't have shows as a failed download, which doesn't play. */
    @Test
    public void failedDownloadShowsFailedAndDoesNotPlay() throws Exception {
        String episodes = new String(Files.readAllBytes(new File("stubs/station/episodes.json").toPath()), StandardCharsets.UTF_8);
        // The literal replace points the episode at missing.mp3, which the station does not have;
        // if the pattern were absent, the text would stay unchanged and the download would
        // succeed.
        final AppDriver app = new AppDriver(station("episodes.json", episodes.replace("{base}/episode.mp3", "{base}/missing.mp3")));
        try {
            download(app, "A long silence");
            menu(app, "Downloads");
            app.untilOn(DownloadsActivity.class);
            shows(app, "Download failed");
            app.tap("A long silence");
            // After the tap the app gets time to react; the failed item must leave Downloads the
            // top screen.
            app.run(500);
            assertTrue(app.top() instanceof DownloadsActivity);
        } finally {
            app.close();
        }
    }

    /** From the start: Podcasts, the sample show, its episode's Download option; then back on the main screen. */
    private static void download(AppDriver app, String episode) throws Exception {
        // download launches the app itself, so callers must not launch it first.
        app.launchToMain();
        menu(app, "Podcasts");
        app.untilOn(PodcastActivity.class);
        shows(app, "Sample Show");
        app.tap("Sample Show");
        app.untilOn(PodcastEpisodeActivity.class);
        shows(app, episode);
        // The episode's options are opened from the row that holds this title, not by tapping the
        // title, which would open the episode.
        app.tapBeside(episode, "podcast_episode_item_more");
        app.tap("Download");
        // Two backs leave the episode list and Podcasts, so callers continue from the main
        // screen's menu.
        app.back();
        app.back();
        app.untilOn(com.mirabex.tunekast3.activities.MainActivity.class);
    }

    private static void menu(AppDriver app, String item) throws Exception {
        // The menu opens first; the item is then looked up inside menu_items_list only.
        app.tap("menu_button_layout");
        app.tapIn("menu_items_list", item);
    }

    private static void shows(final AppDriver app, final String text) throws Exception {
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                // Any view with this text counts, whichever screen is on top.
                return app.find(text) != null;
            }
        });
    }

    private static void playing(final AppDriver app, final String episodeId) throws Exception {
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                // The null check comes before getId, and && stops early, so the poll cannot throw
                // while no episode is loaded yet.
                return app.audio().isEpisodePlaying() && app.audio().getCurrentEpisode() != null
                        && episodeId.equals(app.audio().getCurrentEpisode().getId());
            }
        });
    }

    /** A copy of the sample station, where one file has this text (none: a plain copy). */
    private File station(String file, String text) throws Exception {
        Path from = new File("stubs/station").toPath();
        Path to = folder.newFolder("station").toPath();
        // try-with-resources closes the stream, which Files.walk holds open on the directory tree.
        try (Stream<Path> files = Files.walk(from)) {
            // The cast turns the stream into an Iterable so for-each can use it while checked
            // IOExceptions still propagate.
            for (Path path : (Iterable<Path>) files::iterator) {
                if (!Files.isDirectory(path)) {
                    // Parent folders are created first because Files.copy does not create them.
                    Files.createDirectories(to.resolve(from.relativize(path)).getParent());
                    Files.copy(path, to.resolve(from.relativize(path)));
                }
            }
        }
        if (file != null) {
            // Files.write truncates the copied file, so station("episodes.json", text) replaces
            // its content; text must not be null when file is given.
            Files.write(to.resolve(file), text.getBytes(StandardCharsets.UTF_8));
        }
        return to.toFile();
    }
}
