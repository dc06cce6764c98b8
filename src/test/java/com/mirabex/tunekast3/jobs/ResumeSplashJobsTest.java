package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.ResumeSplashActivity;
import com.mirabex.tunekast3.start.AppDriver;
import com.mirabex.tunekast3.utils.MirabexAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The resume splash: the return from background after the profile's ad_pre_roll_video_restart. */
@RunWith(RobolectricTestRunner.class)
public class ResumeSplashJobsTest {

    /** Back before the delay, no splash; back after it, the resume splash shows and closes by itself, the station still playing. */
    @Test
    public void resumeSplashOnlyAfterTheDelayInBackground() throws Exception {
        // Inserting the key right after the first brace puts it at the top level of the profile
        // object; 15000 ms is the delay both legs are measured against.
        String profile = new String(Files.readAllBytes(Paths.get("stubs/station/profile.json")), StandardCharsets.UTF_8)
                .replaceFirst("\\{", "{\"ad_pre_roll_video_restart\": 15000,");
        final AppDriver app = new AppDriver(AdsAndAnalyticsJobsTest.stationWith("profile.json", profile));
        try {
            app.launchToMain();
            app.until(() -> app.audio().isPlaying());
            // the app counts as in background after 10 s away; each leg is then timed with seconds to spare
            app.home();
            app.until(() -> MirabexAppUtils.getRadioInBackground() == 1);
            // One second past the background flag keeps this leg's time away short of the 15000 ms
            // delay, so no splash may open.
            app.run(1000);
            app.launch();
            app.run(1000);
            assertFalse(app.opened.contains(ResumeSplashActivity.class));

            app.home();
            app.until(() -> MirabexAppUtils.getRadioInBackground() == 1);
            // Nine seconds past the background flag, against one in the first leg, puts this leg's
            // time away past the 15000 ms delay.
            app.run(9000);
            app.launch();
            app.untilOn(ResumeSplashActivity.class);
            // The splash must show the same version string that MirabexAppUtils builds for it.
            assertEquals(MirabexAppUtils.getVersionForSplash(app.app), ((TextView) app.find("version_text_view")).getText().toString());
            app.untilOn(MainActivity.class);
            assertTrue(app.audio().isPlaying());
        } finally {
            app.close();
        }
    }
}
