/*
 * Checks the alias table that MenuActions exposes, which maps lower-case action names to integer
 * codes. The first test builds a navigation JSON in which each item carries a display name and an
 * upper-case app_ref_name. It parses that JSON with the injected NavigationControl parser and
 * looks up each parsed app_ref_name, lower-cased, in MenuActions.aliases. The second test looks up
 * the names held in MenuActions' own constants. All lookups are plain map reads, so the tests
 * share no state and can run in any order.
 */
package com.mirabex.tunekast3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.inject.Guice;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.parsers.ParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The menu of a station's navigation JSON: each item's app_ref_name (or name) leads to the code
 * MenuBroadcastReceiver switches on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuActionsTest {
    /**
     * Pairs of a lower-case action name and the code that MenuActions.aliases must return for it.
     * The array order is also the order of the JSON items, so index i here matches menu item i
     * after parsing.
     */
    private static final Object[][] ACTIONS = {
            {"playlist", 1}, {"podcasts", 2}, {"video", 3}, {"video_podcasts", 4}, {"schedule", 5}, {"web", 6},
            {"alarm", 8}, {"stations", 9}, {"exit", 10}, {"call", 11}, {"sms", 12}, {"text_station", 13},
            {"menu", 14}, {"weather", 16}, {"share", 17}, {"downloads", 18}, {"nielsen", 19}, {"rss", 20},
            {"record_audio", 21}, {"traffic", 22}, {"settings", 23}, {"web_content", 24}, {"custom", 25},
            {"website", 26}, {"gigya_logout", 27}, {"gigya_login", 28}, {"location", 29}, {"media_upload", 30},
            {"logout", 32}};

    @Test
    public void navigationItemsLeadToTheirCodes() throws Exception {
        JSONArray items = new JSONArray();
        for (Object[] action : ACTIONS) {
            // The display name ("Item playlist") and the app_ref_name ("PLAYLIST") differ on
            // purpose. Lookups that work from app_ref_name succeed, and the assertion on 122 shows
            // that the display name is not a key.
            items.put(new JSONObject().put("name", "Item " + action[0]).put("app_ref_name", ((String) action[0]).toUpperCase()));
        }
        // A plain Guice injector with no modules is enough here, because ParserFactory is built
        // without any bindings.
        NavigationControl navigation = Guice.createInjector().getInstance(ParserFactory.class)
                .getParser(NavigationControl.class).parse(new JSONObject().put("items", items).toString());

        // The parser must keep every item, and in order, or the index-based comparison below would
        // pair the wrong codes.
        assertEquals(ACTIONS.length, navigation.getSize());
        for (int i = 0; i < ACTIONS.length; i++) {
            MenuItem item = navigation.getMenuItems().get(i);
            // The app_ref_name is lower-cased before the lookup because the map keys are lower
            // case. For example, "VIDEO_PODCASTS" becomes "video_podcasts", which must give 4. The
            // name itself is passed as the failure message, so a failing item is easy to spot.
            assertEquals(item.getAppRefName(), ACTIONS[i][1], MenuActions.aliases.get(item.getAppRefName().toLowerCase()));
        }
        // The display name must not map to any code. Only the lower-cased app_ref_name reaches an
        // action.
        assertNull(MenuActions.aliases.get("item playlist"));
    }

    @Test
    public void namesSentByButtonsLeadToTheirCodes() {
        // These constants are used as keys as they stand, so they must already be lower case.
        assertEquals(Integer.valueOf(14), MenuActions.aliases.get(MenuActions.OPEN_MENU));
        assertEquals(Integer.valueOf(2), MenuActions.aliases.get(MenuActions.EVENT_PODCASTS));
        assertEquals(Integer.valueOf(9), MenuActions.aliases.get(MenuActions.EVENT_STATIONS));
        assertEquals(Integer.valueOf(16), MenuActions.aliases.get(MenuActions.EVENT_WEATHER));
        // The weather and traffic menu names are lower-cased before the lookup. They must reach
        // the same codes (16 and 22) as their EVENT_ constants.
        assertEquals(Integer.valueOf(16), MenuActions.aliases.get(MenuActions.WEATHER_MENU_NAME.toLowerCase()));
        assertEquals(Integer.valueOf(22), MenuActions.aliases.get(MenuActions.EVENT_TRAFFIC));
        assertEquals(Integer.valueOf(22), MenuActions.aliases.get(MenuActions.TRAFFIC_NAME.toLowerCase()));
    }
}
