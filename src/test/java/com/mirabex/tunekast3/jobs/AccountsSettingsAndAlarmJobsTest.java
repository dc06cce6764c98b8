/*
 * Drives the app through AppDriver on Robolectric, one journey per test, against the station files
 * in stubs/station. Each test taps by visible text or view id name, waits with until or untilOn,
 * then checks the screen, the default shared preferences, a WebView's last loaded URL or the
 * request bodies saved under app.received. Every test builds its own driver and closes it in
 * finally, so a failed assertion still releases it. To check what a second start does, a test
 * clears opened, then calls restart() followed by launch(), relying on what the first start
 * stored. The private helpers at the end wrap menu navigation, going home, logging in and reading
 * back saved requests.
 */
package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.AlarmActivity;
import com.mirabex.tunekast3.activities.DeleteAccountActivity;
import com.mirabex.tunekast3.activities.LicenceActivity;
import com.mirabex.tunekast3.activities.LoginActivity;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.OneSignalTagsSetupActivity;
import com.mirabex.tunekast3.activities.OptOutActivity;
import com.mirabex.tunekast3.activities.PrivacyPolicyActivity;
import com.mirabex.tunekast3.activities.RegistrationActivity;
import com.mirabex.tunekast3.activities.SettingsActivity;
import com.mirabex.tunekast3.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Accounts, settings, privacy and the alarm, each from the app's start against the station stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsSettingsAndAlarmJobsTest {

    /** On the first start the station's privacy policy is shown; accepted once, the next start goes on without it. */
    @Test
    public void licenceShownOnFirstStartAndNotAfterAccepting() throws Exception {
        // The path is resolved against the working directory the tests run in.
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.setting("stationProfileUrl", app.base + "/licence/profile.json");
            app.launch();
            app.untilOn(LicenceActivity.class);
            // Being on LicenceActivity does not by itself mean the Accept text is on screen yet,
            // so the test waits for it before tapping.
            app.until(() -> app.find("Accept") != null);
            app.tap("Accept");
            app.untilMain();
            // Cleared so the assertion below sees only the activities opened by the second start.
            app.opened.clear();
            app.restart().launch().untilMain();
            assertFalse(app.opened.contains(LicenceActivity.class));
        } finally {
            app.close();
        }
    }

    /** With registration on, the first start shows the form from registrationConfig once; its answers are kept. */
    @Test
    public void registrationFormShownOnceAndAnswersKept() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            // setting returns the driver, so several settings chain before the launch.
            app.setting("supportUserRegistration", "true").setting("registrationConfig", "registration.json");
            app.launch();
            app.untilOn(RegistrationActivity.class);
            // app.screen() is the failure message, so a failed check prints what was on screen.
            assertTrue(app.screen(), app.texts(app.top().getWindow().getDecorView())
                    .containsAll(java.util.Arrays.asList("Join Sample FM: tell us a little about yourself.", "E-mail", "ZIP code")));
            // Each form row holds a label and a field; going from the label to its parent row
            // picks the E-mail field among all the edit_text views.
            View email = (View) app.find("E-mail").getParent();
            ((EditText) app.find(email, "edit_text")).setText("listener@example.com");
            app.tap("Continue");
            app.untilMain();
            // The answers are kept in the default preferences under SHARED_REGISTRATION_DATA; the
            // "" default makes a missing key fail the check.
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app.app).getString("SHARED_REGISTRATION_DATA", "")
                    .contains("listener@example.com"));
            app.opened.clear();
            app.restart().launch().untilMain();
            assertFalse(app.opened.contains(RegistrationActivity.class));
        } finally {
            app.close();
        }
    }

    /** A members' item asks to log in; a wrong password is refused, the right one opens the item; log out asks again. */
    @Test
    public void loginOpensProtectedItemAndLogoutAsksAgain() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.host("www.talkshow.example").launchToMain();
            menu(app, "Members");
            app.untilOn(LoginActivity.class);
            login(app, "wrong");
            app.until(() -> app.find("Login failed. Please check your email and password.") != null);
            // Dismisses the failure dialog so the same form can be filled again with the right
            // password.
            app.tap("OK");
            login(app, "secret");
            app.until(() -> app.find("Sample Show") != null);
            // received returns the last saved request to the authorization endpoint, so this
            // checks the second, successful attempt.
            assertTrue(received(app, "authorization").contains("password=secret"));
            // Log out is reached from the main screen's menu, so the item screen is backed out of
            // first.
            home(app);
            menu(app, "Log out");
            app.tap("OK");
            // A second Members tap asking to log in again shows the logout dropped the stored
            // login.
            menu(app, "Members");
            app.untilOn(LoginActivity.class);
        } finally {
            app.close();
        }
    }

    /** A logged-in listener deletes the account from Settings with the password; the host deletes it. */
    @Test
    public void deleteAccountFromSettings() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.host("www.talkshow.example").host("www.radio-host.example").launchToMain();
            menu(app, "Members");
            app.untilOn(LoginActivity.class);
            login(app, "secret");
            app.until(() -> app.find("Sample Show") != null);
            home(app);
            menu(app, "Settings");
            app.untilOn(SettingsActivity.class);
            // Tapped by view id name, as the item is found by id rather than by its text.
            app.tap("settings_delete_account_item");
            app.untilOn(DeleteAccountActivity.class);
            app.type("delete_password", "secret");
            app.tap("delete_button");
            app.untilOn(SettingsActivity.class);
            // The token the login returned is what the delete request carries.
            assertTrue(received(app, "delete_account").contains("token=token-listener-1"));
        } finally {
            app.close();
        }
    }

    /** Settings keeps the buffer size for the player, saves the app's logs, sends them to the station, clears them, and links the station's privacy and cookie pages. */
    @Test
    public void settingsBufferLogsAndPolicyLinks() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            // The settings are chained before restart() so the fresh start reads them.
            app.setting("supportTesting", "true").setting("testingProperties", "CONFIGURE_LOGS").setting("sharingLogs", "false").restart().launchToMain();
            menu(app, "Settings");
            app.untilOn(SettingsActivity.class);
            // Large is stored as the third value of total_buffer_size_values (index 2), not as its
            // label.
            app.tap("Large");
            assertEquals(app.app.getResources().getStringArray(R.array.total_buffer_size_values)[2],
                    PreferenceManager.getDefaultSharedPreferences(app.app).getString("pref_total_buffer_size", ""));
            // Logs are saved before the policy pages are opened; the check on the sent log file
            // below expects the cookie page's URL in it.
            app.tap("Save logs");
            app.tap("Privacy policy");
            app.untilOn(PrivacyPolicyActivity.class);
            // page reads the URL the WebView last loaded, so this checks which address was
            // requested, not what it showed.
            assertEquals(app.base + "/privacy.html", page(app, "licence_web_view"));
            app.tap("Back");
            app.tap("Cookie policy");
            app.untilOn(PrivacyPolicyActivity.class);
            assertEquals(app.base + "/cookies.html", page(app, "licence_web_view"));
            app.tap("Back");
            app.tap("Send logs");
            // The confirmation appears only after the upload finishes, hence the wait before
            // reading the saved request.
            app.until(() -> app.screen().contains("The logs were sent. Reference number:"));
            // The log upload is saved as endpoint-field, here the log_file field of the logs
            // endpoint.
            assertTrue(received(app, "logs-log_file").contains("/cookies.html"));
            app.tap("OK");
            File logs = new File(app.app.getFilesDir(), "logs");
            // list() returns null if the folder does not exist, which would end the test with a
            // NullPointerException rather than a failed assertion.
            assertTrue(logs.list().length > 0);
            app.tap("Clear logs");
            assertEquals(0, logs.list().length);
        } finally {
            app.close();
        }
    }

    /** Opt-out in Settings shows the station's opt-out page; accepted, the device is opted out and a second tap says so; with OneTrust on, the item opens its preference centre. */
    @Test
    public void optOutAndOneTrustPreferenceCentre() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            // a device with an advertising id (Fire OS keeps it in a setting)
            Settings.Secure.putString(app.app.getContentResolver(), "advertising_id", "ad-id-1");
            // The advertising id is written before the restart, so the new start finds it.
            app.setting("supportAdIdProvider", "true").setting("store", "amazon").restart().launchToMain();
            menu(app, "Settings");
            app.untilOn(SettingsActivity.class);
            app.tap("Opt out");
            app.untilOn(OptOutActivity.class);
            assertEquals(app.base + "/opt_out.html", page(app, "opt_out_content"));
            app.tap("opt_out_accept_button");
            // Checked right after the tap, with no wait: the confirmation is expected on screen at
            // once.
            assertTrue(app.screen(), app.screen().contains("You have opted out."));
            app.tap("OK");
            app.untilOn(SettingsActivity.class);
            app.tap("Opt out");
            // A second tap reporting an existing opt-out shows the first one was kept.
            assertTrue(app.screen(), app.screen().contains("You have already opted out."));
            // The earlier settings stay in place; this adds only the preference-centre flag and
            // starts again.
            app.setting("oneTrustEnabled", "true").restart().launchToMain();
            menu(app, "Settings");
            app.untilOn(SettingsActivity.class);
            app.tap("Privacy choices");
            assertTrue(app.screen(), app.screen().contains("Confirm My Choices"));
        } finally {
            app.close();
        }
    }

    /** With OneSignal on, Settings lists the device's notification topics; a topic switched off is sent as its tag. */
    @Test
    public void notificationTopicSwitchedOffIsSent() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.setting("supportOneSignal", "true").setting("oneSignalAppId", "sample-app").launchToMain();
            // the device's tags on OneSignal's server, which its stand-in keeps in its preferences
            SharedPreferences oneSignal = app.app.getSharedPreferences("OneSignal", 0);
            // commit() writes synchronously, so the tags are stored before the restart below reads
            // them.
            oneSignal.edit().putString("tags", "{\"news\":\"1\",\"traffic_alerts\":\"1\"}").commit();
            app.restart().launchToMain();
            menu(app, "Settings");
            app.untilOn(SettingsActivity.class);
            app.tap("Notification topics");
            app.untilOn(OneSignalTagsSetupActivity.class);
            // The tag keys news and traffic_alerts are shown as the labels News and Traffic
            // alerts.
            assertTrue(app.screen(), app.texts(app.top().getWindow().getDecorView()).containsAll(java.util.Arrays.asList("News", "Traffic alerts")));
            // tapBeside taps the checkbox in the same row as the News label.
            app.tapBeside("News", "one_signal_item_checkbox");
            app.back();
            // Only news changed, from "1" to "0"; traffic_alerts keeps "1".
            assertEquals("{\"news\":\"0\",\"traffic_alerts\":\"1\"}", oneSignal.getString("tags", ""));
        } finally {
            app.close();
        }
    }

    /** An alarm set in the alarm screen fires at its time on Robolectric's clock: the app starts, plays the alarm intro, then the station. */
    @Test
    public void alarmStartsTheAppWithTheIntroThenTheStation() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.launchToMain();
            menu(app, "Alarm");
            app.untilOn(AlarmActivity.class);
            app.tap("alarm_hour_up_button");
            app.tap("alarm_on_off_button");
            assertTrue(app.screen(), app.find("On") != null);
            AlarmManager alarms = (AlarmManager) app.app.getSystemService(Context.ALARM_SERVICE);
            // The trigger time is read from the system's next alarm clock, so the test does not
            // need to work out the chosen hour; getNextAlarmClock() returns null if no alarm clock
            // is set.
            long time = alarms.getNextAlarmClock().getTriggerTime();
            home(app);
            // The main screen's "Alarm in" text shows the alarm is known there before the app is
            // restarted.
            app.until(() -> app.screen().contains("Alarm in"));
            app.restart();
            // Advances by the gap between the trigger time and the current wall clock; an alarm
            // one hour ahead moves the clock by 3,600,000 ms.
            app.passTime(time - System.currentTimeMillis());
            app.untilAllowing(() -> app.audio().getRawAudioServiceContext() == MediaPlayerService.CONTEXT_ALARM_INTRO);
            // While the intro plays, the alarm screen is on top.
            assertTrue(app.top() instanceof AlarmActivity);
            // The intro is followed by the radio, detected as radio playing in any context other
            // than the intro.
            app.until(() -> app.audio().isRadioPlaying() && app.audio().getRawAudioServiceContext() != MediaPlayerService.CONTEXT_ALARM_INTRO);
        } finally {
            app.close();
        }
    }

    private static void menu(AppDriver app, String item) throws Exception {
        app.menu(item);
    }

    private static void home(AppDriver app) throws Exception {
        // Backs out until the main screen is on top; if back never reaches it, this loop does not
        // end.
        while (!(app.top() instanceof MainActivity)) {
            app.back();
        }
    }

    /**
     * Fields and button are found by their view id names on the login screen.
     */
    private static void login(AppDriver app, String password) throws Exception {
        app.type("login_email_ed", "listener@example.com");
        app.type("login_pass_ed", password);
        app.tap("login_button");
    }

    private static String page(AppDriver app, String webView) {
        // The cast assumes the view found under that id name is a WebView.
        return shadowOf((WebView) app.find(webView)).getLastLoadedUrl();
    }

    /** The last request the server saved to the endpoint (or a file it was sent, endpoint-field). */
    private static String received(AppDriver app, String endpoint) throws Exception {
        // The empty string is returned when no saved file matches.
        String found = "";
        File[] files = app.received.listFiles();
        // File sorts by path name, and later matches overwrite found, so the last name in sort
        // order wins; this is the last request only if names sort by arrival. listFiles() returns
        // null for a missing folder, which fails here.
        java.util.Arrays.sort(files);
        for (File file : files) {
            // Matches both a plain endpoint name and a name with a .txt ending.
            if (file.getName().endsWith(endpoint) || file.getName().endsWith(endpoint + ".txt")) {
                found = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            }
        }
        return found;
    }
}
