/*
 * Holds the menu names used as event keys and an alias table mapping a lower-case menu action name
 * to its integer action code; the static block fills the table once, when the class loads.
 */
package com.mirabex.tunekast3.ui;

import java.util.HashMap;

/**
 * Menu actions: the menu item names and app_ref_names of the navigation JSON (lower case) and the action
 * codes MenuBroadcastReceiver performs for them.
 */
public class MenuActions {
    public static final String OPEN_MENU = "menu";
    public static final String EVENT_PODCASTS = "podcasts";
    public static final String EVENT_STATIONS = "stations";
    public static final String EVENT_WEATHER = "weather";
    public static final String EVENT_TRAFFIC = "traffic";
    /**
     * Capitalised display names, distinct from the lower-case keys: looking up "Weather" in
     * aliases finds nothing, while EVENT_WEATHER gives 16.
     */
    public static final String WEATHER_MENU_NAME = "Weather";
    public static final String TRAFFIC_NAME = "Traffic";

    /**
     * Lookups are case-sensitive and return null for names not listed; no name maps to 7, 15 or
     * 31.
     */
    public static final HashMap<String, Integer> aliases = new HashMap<String, Integer>();

    static {
        aliases.put("playlist", 1);
        aliases.put(EVENT_PODCASTS, 2);
        aliases.put("video", 3);
        aliases.put("video_podcasts", 4);
        aliases.put("schedule", 5);
        aliases.put("web", 6);
        aliases.put("alarm", 8);
        aliases.put(EVENT_STATIONS, 9);
        aliases.put("exit", 10);
        aliases.put("call", 11);
        aliases.put("sms", 12);
        aliases.put("text_station", 13);
        aliases.put(OPEN_MENU, 14);
        aliases.put(EVENT_WEATHER, 16);
        aliases.put("share", 17);
        aliases.put("downloads", 18);
        aliases.put("nielsen", 19);
        aliases.put("rss", 20);
        aliases.put("record_audio", 21);
        aliases.put(EVENT_TRAFFIC, 22);
        aliases.put("settings", 23);
        aliases.put("web_content", 24);
        aliases.put("custom", 25);
        aliases.put("website", 26);
        aliases.put("gigya_logout", 27);
        aliases.put("gigya_login", 28);
        aliases.put("location", 29);
        aliases.put("media_upload", 30);
        aliases.put("logout", 32);
    }
}
