/*
 * Opens the sample station's menu items through AppDriver and checks what each one does: the
 * intent handed out of the app, the address a web screen loads, a dialog's text, or what turned up
 * in the received files. menu opens the drawer, waits until the item is listed, taps it and lets
 * 500 ms run. last reads the newest entry of app.external, so it must be called after the action
 * whose intent it checks. received joins the text of every file in app.received into one string.
 */
package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.WebContentActivity;
import com.mirabex.tunekast3.activities.WebContentTimerActivity;
import com.mirabex.tunekast3.activities.WebControlsActivity;
import com.mirabex.tunekast3.activities.WebInfoActivity;
import com.mirabex.tunekast3.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The menu dispatcher and the web screens, from the sample station's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MenuActionsAndWebScreensJobsTest {

    /** Call dials the station's number (and the server hears of it), SMS opens the composer, Leave asks about the background. */
    @Test
    public void callSmsAndLeaveMenuItems() throws Exception {
        // Final so the anonymous Callable can read it.
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.launchToMain();
            menu(app, "Call the Studio");
            // last is read twice with nothing in between, so both checks see the same newest
            // intent.
            assertEquals(Intent.ACTION_DIAL, last(app).getAction());
            assertEquals("tel:5550100", last(app).getDataString());
            // The received text is re-read on each check until it holds both the call type and the
            // dialled number.
            app.until(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return received(app).contains("type=call") && received(app).contains("name=5550100");
                }
            });

            menu(app, "Text the Studio");
            assertEquals(Intent.ACTION_SENDTO, last(app).getAction());
            assertEquals("smsto:5550100", last(app).getDataString());

            menu(app, "Leave");
            // Leave shows this notice while the main screen stays on top.
            assertNotNull(app.find("The radio will keep playing in the background."));
            assertTrue(app.top() instanceof MainActivity);
        } finally {
            app.close();
        }
    }

    /** The web menu items open their view type's web screen on their page, web3 the browser; the timer screen counts down and closes. */
    @Test
    public void webMenuItemsOpenTheirScreensAndTimerScreenCountsDown() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.launchToMain();
            // Each row holds the label, the expected screen class, the fragment added to base +
            // "/about.html" and whether a view with the label's text shows; for example Events
            // expects WebContentActivity on base + "/about.html#events" with its title shown.
            Object[][] items = {{"About Us", WebInfoActivity.class, "", false}, {"Contests", WebControlsActivity.class, "#contests", false},
                    {"Events", WebContentActivity.class, "#events", true}, {"Concert Photos", WebControlsActivity.class, "#photos", true}};
            for (Object[] item : items) {
                menu(app, (String) item[0]);
                // Casting the Object cell to a Class needs the unchecked warning suppressed.
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) item[1];
                app.untilOn(screen);
                assertEquals(app.base + "/about.html" + item[2], app.page());
                assertEquals(item[0] + " titled", item[3], app.find((String) item[0]) != null);
                // Going back and waiting for MainActivity lets the next row's menu call start on
                // the main screen.
                app.back();
                app.untilOn(MainActivity.class);
            }
            menu(app, "Our Website");
            // This item opens no screen of the app; it hands base + "/" to the browser as
            // ACTION_VIEW.
            assertEquals(Intent.ACTION_VIEW, last(app).getAction());
            assertEquals(app.base + "/", last(app).getDataString());

            // Started directly with a timeout of 3 under WEB_VIEW_TIMEOUT, as no menu item here
            // leads to it.
            app.top().startActivity(new Intent(app.top(), WebContentTimerActivity.class)
                    .putExtra("content_url", app.base + "/about.html").putExtra(WebContentTimerActivity.WEB_VIEW_TIMEOUT, 3));
            app.untilOn(WebContentTimerActivity.class);
            assertEquals(app.base + "/about.html", app.page());
            // Waiting for the timer to read "1" and then for the main screen shows the countdown
            // from 3 and the screen closing afterwards.
            app.until(new Callable<Boolean>() {
                public Boolean call() {
                    return "1".equals(((TextView) app.find("wv_timer_timer")).getText().toString());
                }
            });
            app.untilOn(MainActivity.class);
        } finally {
            app.close();
        }
    }

    /** An item of unknown action is left out of the menu, unless its view type is web: then it opens the web info screen. */
    @Test
    public void unknownActionFallsBackToItsWebViewType() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.launchToMain();
            // menu waits until "Station Blog" is listed, so the item must be in the menu despite
            // its unknown action.
            menu(app, "Station Blog");
            // No Coming Soon view means the item took its web fallback.
            assertNull(app.find("Coming Soon"));
            app.untilOn(WebInfoActivity.class);
            assertEquals(app.base + "/about.html#blog", app.page());
        } finally {
            app.close();
        }
    }

    /** Nielsen opt-out without the SDK's opt-out address says so in a dialog. */
    @Test
    public void nielsenOptOutWithoutAddressShowsItsDialog() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.launchToMain();
            menu(app, "Nielsen Opt-Out");
            assertNotNull(app.find("The Nielsen opt-out page is not available."));
            assertTrue(app.top() instanceof MainActivity);
        } finally {
            app.close();
        }
    }

    /** Opens the menu and taps the item. */
    private static void menu(final AppDriver app, final String item) throws Exception {
        // Tapping the button opens the drawer; the item is tapped only once both the list and the
        // item's text exist.
        app.tap("menu_button_layout");
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                return app.find("menu_items_list") != null && app.find(item) != null;
            }
        });
        app.tap(item);
        // Lets 500 ms of the app's work run, so the tap's intent or dialog is there when the
        // caller checks.
        app.run(500);
    }

    private static Intent last(AppDriver app) {
        // Throws IndexOutOfBoundsException when no intent has been recorded, since size() - 1 is
        // then -1.
        return app.external.get(app.external.size() - 1);
    }

    private static String received(AppDriver app) throws Exception {
        StringBuilder all = new StringBuilder();
        // listFiles gives null when the folder is missing or unreadable; the loop's guard then
        // leaves the result empty.
        File[] files = app.received.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Files are appended with no separator, in the order listFiles returns them.
            all.append(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
        }
        return all.toString();
    }
}
