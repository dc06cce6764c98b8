package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirabex.tunekast3.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The UI framework as the start shows it: the main menu built from the station's navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MainMenuJobsTest {

    /** The menu button opens the menu: nav.json's items with an action or the web view type (not Coming Soon), in order. */
    @Test
    public void menuButtonOpensTheStationsNavigation() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.launchToMain();
            // The list is checked absent before the tap, so finding it afterwards shows that the
            // tap opened the menu rather than the list being there from launch.
            assertNull(app.find("menu_items_list"));
            app.tap("menu_button_layout");
            app.until(new Callable<Boolean>() { // the drawer slides in
                public Boolean call() {
                    return app.find("menu_items_list") != null;
                }
            });
            // List equality is positional, so this fails on order as well as on content.
            // Reordering nav.json, or filtering items differently, changes the expected list.
            assertEquals(Arrays.asList("Recently Played", "Podcasts", "Text the Station", "News", "Schedule", "Weather", "Traffic", "Videos", "Stations", "Record a Message", "Send a Photo", "Share", "Members", "Log out", "Alarm", "Settings", "About Us", "Contests", "Events",
                    "Our Website", "Concert Photos", "Call the Studio", "Text the Studio", "Leave", "Station Blog", "Nielsen Opt-Out"),
                    app.texts(app.find("menu_items_list")));
        } finally {
            app.close();
        }
    }
}
