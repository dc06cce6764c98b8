package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.mirabex.tunekast3.activities.DeleteAccountActivity;
import com.mirabex.tunekast3.activities.LicenceActivity;
import com.mirabex.tunekast3.activities.LoginActivity;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.RegistrationActivity;
import com.mirabex.tunekast3.activities.SettingsActivity;
import com.mirabex.tunekast3.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Step 16: accounts, settings, privacy and the alarm, each from the app's start against the station stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Step16JobsTest {

    /** J3: on the first start the station's privacy policy is shown; accepted once, the next start goes on without it. */
    @Test
    public void licenceShownOnFirstStartAndNotAfterAccepting() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.setting("stationProfileUrl", app.base + "/licence/profile.json");
            app.launch();
            app.untilOn(LicenceActivity.class);
            app.until(() -> app.find("Accept") != null);
            app.tap("Accept");
            app.untilMain();
            app.opened.clear();
            app.restart().launch().untilMain();
            assertFalse(app.opened.contains(LicenceActivity.class));
        } finally {
            app.close();
        }
    }

    /** J4: with registration on, the first start shows the form from registrationConfig once; its answers are kept. */
    @Test
    public void registrationFormShownOnceAndAnswersKept() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.setting("supportUserRegistration", "true").setting("registrationConfig", "registration.json");
            app.launch();
            app.untilOn(RegistrationActivity.class);
            assertTrue(app.screen(), app.texts(app.top().getWindow().getDecorView())
                    .containsAll(java.util.Arrays.asList("Join Sample FM: tell us a little about yourself.", "E-mail", "ZIP code")));
            app.type("edit_text", "listener@example.com");
            app.tap("Continue");
            app.untilMain();
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app.app).getString("SHARED_REGISTRATION_DATA", "")
                    .contains("listener@example.com"));
            app.opened.clear();
            app.restart().launch().untilMain();
            assertFalse(app.opened.contains(RegistrationActivity.class));
        } finally {
            app.close();
        }
    }

    /** J26: a members' item asks to log in; a wrong password is refused, the right one opens the item; log out asks again. */
    @Test
    public void loginOpensProtectedItemAndLogoutAsksAgain() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.host("www.talkshow.example").launchToMain();
            menu(app, "Members");
            app.untilOn(LoginActivity.class);
            login(app, "wrong");
            app.until(() -> app.find("Login failed. Please check your email and password.") != null);
            app.tap("OK");
            login(app, "secret");
            app.until(() -> app.find("Sample Show") != null);
            home(app);
            menu(app, "Log out");
            app.tap("OK");
            menu(app, "Members");
            app.untilOn(LoginActivity.class);
        } finally {
            app.close();
        }
    }

    /** J27: a logged-in listener deletes the account from Settings with the password; the host deletes it. */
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
            app.tap("settings_delete_account_item");
            app.untilOn(DeleteAccountActivity.class);
            app.type("delete_password", "secret");
            app.tap("delete_button");
            app.untilOn(SettingsActivity.class);
            assertTrue(received(app, "delete_account").contains("token=token-listener-1"));
        } finally {
            app.close();
        }
    }

    static void dump(android.view.View v, String ind) {
        String id = ""; try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " click=" + v.hasOnClickListeners() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    private static void menu(AppDriver app, String item) throws Exception {
        app.menu(item);
    }

    private static void home(AppDriver app) throws Exception {
        while (!(app.top() instanceof MainActivity)) {
            app.back();
        }
    }

    private static void login(AppDriver app, String password) throws Exception {
        app.type("login_email_ed", "listener@example.com");
        app.type("login_pass_ed", password);
        app.tap("login_button");
    }

    /** The last request the server saved whose name contains the endpoint. */
    private static String received(AppDriver app, String endpoint) throws Exception {
        String found = "";
        File[] files = app.received.listFiles();
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.getName().contains(endpoint) && file.getName().endsWith(".txt")) {
                found = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            }
        }
        return found;
    }
}
