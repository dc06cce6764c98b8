package com.mirabex.tunekast3.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command (README): runs the app on a station folder and a list of user actions, printing the screen
 * after each one.
 *
 *   mvn -B test -Dtest=StartCommand -Dstation=stubs/station -Dactions="wait:3;tap:Podcasts;back"
 *
 * Actions, separated by ';': tap:ID-OR-TEXT, type:ID-OR-TEXT=TEXT, back, home, launch (the launcher icon again),
 * wait:SECONDS, menu:ITEM (opens the menu, then taps the item). -Dsettings="key=value,..." changes the build's settings (config.properties),
 * -Dhosts="name,..." points those https hosts of the code at the station server, -Dlog=true prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver(new File(System.getProperty("station", "stubs/station")));
        try {
            for (String setting : System.getProperty("settings", "").split(",")) {
                // Entries without '=' are skipped, so an empty property sets nothing; the value
                // may contain '='.
                if (setting.contains("=")) {
                    app.setting(setting.substring(0, setting.indexOf('=')).trim(), setting.substring(setting.indexOf('=') + 1).trim());
                }
            }
            for (String host : System.getProperty("hosts", "").split(",")) {
                if (!host.trim().isEmpty()) {
                    app.host(host.trim());
                }
            }
            app.launch();
            app.run(5000);
            System.out.println("== start\n" + app.screen());
            String actions = System.getProperty("actions", "");
            for (String action : actions.split(";")) {
                action = action.trim();
                if (action.isEmpty()) {
                    continue;
                }
                String name = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
                // The argument is everything after the first ':', so "tap:a:b" taps "a:b"; a bare
                // name like "back" gets an empty argument.
                String arg = action.substring(name.length()).replaceFirst("^:", "");
                if ("tap".equals(name)) {
                    app.tap(arg);
                } else if ("type".equals(name)) {
                    // Splits at the first '=', so the typed text may itself contain '='; an
                    // argument without '=' makes substring throw.
                    app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                } else if ("back".equals(name)) {
                    app.back();
                } else if ("home".equals(name)) {
                    app.home();
                } else if ("launch".equals(name)) {
                    app.launch();
                } else if ("wait".equals(name)) {
                    // Seconds may be fractional: "wait:1.5" runs 1500 ms. A non-number throws.
                    app.run((long) (Double.parseDouble(arg) * 1000));
                } else if ("menu".equals(name)) {
                    app.menu(arg);
                } else {
                    throw new IllegalArgumentException("unknown action " + action);
                }
                // Every action gets one more second of run time before its screen is printed.
                app.run(1000);
                System.out.println("== " + action + "\n" + app.screen());
            }
        } finally {
            // Runs even when an action throws, including an unknown action.
            app.close();
        }
    }
}
