package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.RssActivity;
import com.mirabex.tunekast3.activities.SongInfoActivity;
import com.mirabex.tunekast3.activities.VideoActivity;
import com.mirabex.tunekast3.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The main-screen feed: the page master's blocks, their rules, taps and refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MainScreenFeedJobsTest {

    /** The sample page's playlist, podcast and RSS blocks show; pull-to-refresh reloads the page; a cell and More open their screens. */
    @Test
    public void feedShowsThePageBlocksRefreshesAndOpensCells() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            // The expected feed texts, in order. "Test Tone\nSample FM" is a single text holding
            // both lines, so it must be matched whole.
            final List<String> page = Arrays.asList("Recently Played", "Test Tone\nSample FM", "Podcasts", "Search podcasts",
                    "Episode 1", "News", "Sample FM goes on air");
            // Shared by the launch check and the refresh check. It needs an exact match, so an
            // extra, missing or reordered block keeps it false.
            Callable<Boolean> shown = new Callable<Boolean>() {
                public Boolean call() {
                    return feed(app).equals(page);
                }
            };
            app.launchToMain();
            // the profile's update (after 5 s) reloads the page too; the swipe comes after it, on the page it shows
            app.until(() -> count(app, "GET /profile.json") >= 2 && count(app, "GET /page.json") >= 2);
            app.until(shown);

            app.swipe("Recently Played", 0, 600);
            app.until(new Callable<Boolean>() { // one page load per profile load (start, update after 5 s), and the swipe's
                public Boolean call() {
                    // The check is strictly greater: once the profile has loaded twice and the
                    // page twice, only the swipe's own load can put page loads ahead. The spinner
                    // must also have stopped, so the page shown is the refreshed one.
                    return count(app, "GET /page.json") > count(app, "GET /profile.json")
                            && !((SwipeRefreshLayout) app.find("swipe_container")).isRefreshing();
                }
            });
            // The refresh may rebuild the list, so the blocks are waited for again before a cell
            // is tapped.
            app.until(shown);

            app.tap("Test Tone\nSample FM");
            app.untilOn(SongInfoActivity.class);
            app.back();
            app.untilOn(MainActivity.class);
            app.tap("vertical_view_more_layout"); // News's More
            app.untilOn(RssActivity.class);
            app.until(() -> app.texts(app.top().getWindow().getDecorView()).contains("Sample FM goes on air"));
        } finally {
            app.close();
        }
    }

    /** Lines per layout_style entry (cells beyond the feed dropped), More under its block, RSS cells with and without an image. */
    @Test
    public void blocksFollowTheirStyleAndFeed() throws Exception {
        AppDriver app = feedStation();
        try {
            assertEquals(Arrays.asList("Headlines", "Storm ahead", "Road works", "Fair opens", "Top Songs", "Song A", "Song B", "Song C"),
                    feed(app));
            // Headlines is a title, three lines of one cell each and its More; Top Songs is a
            // title and lines of two cells. Only the first 8 lines are checked here; the rest
            // belong to the next test.
            assertEquals(Arrays.asList("title", "1", "1", "1", "more", "title", "2", "2"), lines(app).subList(0, 8));
            assertEquals(View.VISIBLE, image(app, "Storm ahead"));
            assertEquals(View.INVISIBLE, image(app, "Road works"));
            app.tap("vertical_view_more_layout");
            app.untilOn(RssActivity.class);
        } finally {
            app.close();
        }
    }

    /** A block whose feed is empty leaves the page; one whose feed fails keeps its empty, loading lines. */
    @Test
    public void emptyFeedDropsItsBlockFailedFeedStaysLoading() throws Exception {
        AppDriver app = feedStation();
        try {
            List<String> lines = lines(app);
            // Index 8 on holds only Off Air's title and one line. Nothing New, whose feed is
            // empty, leaves no lines at all.
            assertEquals(Arrays.asList("title", "1"), lines.subList(8, lines.size())); // Off Air's; Nothing New's are gone
            ViewGroup feed = (ViewGroup) app.find("verticalRecycler");
            // Children 8 and 9 are Off Air's title and line, counted in the same order lines()
            // reads them. They must carry no text.
            assertEquals(Collections.emptyList(), app.texts(feed.getChildAt(8)));
            assertEquals(Collections.emptyList(), app.texts(feed.getChildAt(9)));
        } finally {
            app.close();
        }
    }

    /** A video cell opens the video player on its address; the video plays to its end and the player closes. */
    @Test
    public void videoCellPlaysItsVideoAndCloses() throws Exception {
        AppDriver app = feedStation();
        try {
            app.tap("Song B");
            app.untilOn(VideoActivity.class);
            Activity video = app.top();
            assertEquals(app.base + "/tone.mp3", video.getIntent().getStringExtra(VideoActivity.URI_PARAMETER));
            app.untilOn(MainActivity.class);
            // The activity was kept before it finished, so its result code can still be read once
            // MainActivity is back on top.
            assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode()); // set on the video's completion
        } finally {
            app.close();
        }
    }

    /**
     * Points the station at the feed profile before launch. It then waits for the last block's
     * "Song C" and for the request for missing.xml, and allows 500 ms more for that failure to be
     * handled. The caller must close the driver.
     */
    private static AppDriver feedStation() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        app.setting("stationProfileUrl", app.base + "/feed/profile.json");
        app.launchToMain();
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return feed(app).contains("Song C") && app.requests().contains("GET /feed/missing.xml");
            }
        });
        app.run(500);
        return app;
    }

    private static int count(AppDriver app, String request) {
        return Collections.frequency(app.requests(), request);
    }

    private static List<String> feed(AppDriver app) {
        return app.texts(app.find("verticalRecycler"));
    }

    /** The feed's lines: title, more, or the number of cells shown. */
    private static List<String> lines(AppDriver app) {
        ViewGroup feed = (ViewGroup) app.find("verticalRecycler");
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < feed.getChildCount(); i++) {
            View line = feed.getChildAt(i);
            // Views without an id report a non-positive id. getResourceEntryName would throw on
            // those, so they get "" and are counted as cell lines.
            String id = line.getId() > 0 ? line.getResources().getResourceEntryName(line.getId()) : "";
            // "label" is tested before "more". Any other line is taken to be a ViewGroup whose
            // first child holds the cells, so its child count is the number of cells shown.
            lines.add(id.contains("label") ? "title" : id.contains("more") ? "more"
                    : String.valueOf(((ViewGroup) ((ViewGroup) line).getChildAt(0)).getChildCount()));
        }
        return lines;
    }

    private static int image(AppDriver app, String text) {
        // The image is looked up from the text view's parent, so the text and the image must share
        // that parent in the RSS cell layout.
        return ((View) app.find(text).getParent()).findViewById(com.mirabex.tunekast3.R.id.vertical_view_rss_content_image).getVisibility();
    }
}
