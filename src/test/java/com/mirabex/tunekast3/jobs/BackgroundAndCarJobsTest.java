/*
 * Tests playback outside the main screen: the stream goes on after the app is left, and the player
 * notification controls it. It also tests a car's media browser connected to AndroidAutoService
 * that browses and commands playback. Notification views are built by applying the posted
 * notification's contentView into a FrameLayout, so performClick on them fires the buttons'
 * pending intents. On the car side, a MediaBrowserCompat connects, each subscription writes its
 * children's ids into tree, and commands are made by calling the session's callback stub
 * reflectively. car and tree are instance state shared by the helpers within one test; JUnit
 * creates a fresh instance for each test method.
 */
package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.auto.AndroidAutoService;
import com.mirabex.tunekast3.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAndCarJobsTest {
    /**
     * Set by connectCar and used by browse; browse before connectCar would throw a
     * NullPointerException.
     */
    private MediaBrowserCompat car;
    /**
     * Maps a parent media id to its children's ids; each load replaces the list for that parent.
     */
    private final Map<String, List<String>> tree = new HashMap<String, List<String>>();

    /** Background playback and notification player. */
    @Test
    public void leftAppPlaysOnAndItsNotificationPausesAndResumesTheStream() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.launchToMain();
            app.until(() -> app.audio().isPlaying());
            app.home();
            // Two seconds of app time pass with the app in the background before playback is
            // checked.
            app.run(2000);
            assertTrue(app.audio().isPlaying());
            View shown = notification(app);
            // The notification shows a single text, "Test Tone - Sample FM": the track, then the
            // station.
            assertEquals(Arrays.asList("Test Tone - Sample FM"), app.texts(shown));
            assertEquals(View.VISIBLE, shown.findViewById(R.id.play_button_pause).getVisibility());

            shown.findViewById(R.id.play_button_pause).performClick();
            app.until(() -> !app.audio().isPlayingOrBuffering());
            // After a pause the notification is posted again with the play button showing, so it
            // is rebuilt on each wait.
            app.until(() -> notification(app).findViewById(R.id.play_button_play).getVisibility() == View.VISIBLE);

            notification(app).findViewById(R.id.play_button_play).performClick();
            // Resuming from the notification is waited on until the stream plays and the main
            // screen is on top.
            app.until(() -> app.audio().isPlaying() && app.top() instanceof MainActivity);
            app.until(() -> notification(app).findViewById(R.id.play_button_pause).getVisibility() == View.VISIBLE);

            // the notification's body, tapped again and again, and the launcher icon come back to the one main screen
            NotificationManager manager = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The body is tapped twice, and the launcher opens it once more, to check that
            // repeated openings do not stack main screens.
            for (int tap = 0; tap < 2; tap++) {
                shadowOf(manager).getNotification(MediaPlayerService.NOTIFICATION_ID).contentIntent.send();
                app.run(1000);
            }
            app.launch();
            // After three openings, the activity stack holds exactly one activity.
            assertEquals(1, app.stack.size());
            assertTrue(app.top() instanceof MainActivity);
            assertTrue(app.audio().isPlaying());
        } finally {
            app.close();
        }
    }

    /** Android Auto and car mode. */
    @Test
    public void carBrowsesTheStationAndPlaysItsStreamWhileThePhoneShowsCarMode() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            // The car connection broadcast goes out before the launch, so the main screen starts
            // in car mode and shows its status label.
            app.app.sendBroadcast(new Intent("com.google.android.gms.car.media.STATUS").putExtra("media_connection_status", "media_connected"));
            app.launchToMain();
            app.until(() -> app.audio().isPlaying() && app.find("car_mode_status_label") != null
                    && "Playing".equals(((TextView) app.find("car_mode_status_label")).getText().toString()));

            AndroidAutoService auto = connectCar(app);
            // The root's children include the four top-level ids stream, podcast, weather and
            // traffic.
            app.until(() -> tree.get("root").containsAll(Arrays.asList("stream", "podcast", "weather", "traffic")));
            browse(app, "podcast");
            browse(app, "podcast-p1");
            assertEquals(Arrays.asList("podcast-p1", "podcast-p2"), tree.get("podcast"));
            // Episode ids join the programme id and the episode, as in "podcast_episode-p1:e1".
            assertEquals(Arrays.asList("podcast_episode-p1:e1", "podcast_episode-p1:e2"), tree.get("podcast-p1"));

            command(auto, "onPause");
            app.until(() -> !app.audio().isPlayingOrBuffering() && app.find("Stopped") != null);
            command(auto, "onPlayFromSearch", from(String.class, "Sample FM"), from(Bundle.class, new Bundle()));
            app.until(() -> app.audio().isPlaying() && app.audio().isRadio());
            command(auto, "onPause");
            app.until(() -> !app.audio().isPlayingOrBuffering());
            // Asking for the stream by media id while paused is checked below: it leaves the state
            // stopped and offers the play action.
            command(auto, "onPlayFromMediaId", from(String.class, "stream"), from(Bundle.class, new Bundle()));
            app.run(500);
            PlaybackStateCompat shown = auto.getMediaSession().getController().getPlaybackState();
            assertEquals(PlaybackStateCompat.STATE_STOPPED, shown.getState());
            assertTrue((shown.getActions() & PlaybackStateCompat.ACTION_PLAY) != 0);
            command(auto, "onPlay");
            app.until(() -> app.audio().isPlaying() && app.audio().isRadio());
        } finally {
            // Runs in finally, so the disconnect is sent even after a failed assertion, before the
            // driver closes.
            app.app.sendBroadcast(new Intent("com.google.android.gms.car.media.STATUS").putExtra("media_connection_status", "media_disconnected"));
            app.close();
        }
    }

    /** The car binds the app's media browser service, connects and opens the browse tree's root. */
    private AndroidAutoService connectCar(AppDriver app) throws Exception {
        // The same component is used for binding the service and for the browser's connection.
        ComponentName component = new ComponentName(app.app, AndroidAutoService.class);
        AndroidAutoService auto = app.bindFromOutside(AndroidAutoService.class,
                new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component));
        // The connection callback does nothing and no root hints are passed; readiness is checked
        // through isConnected instead.
        car = new MediaBrowserCompat(app.app, component, new MediaBrowserCompat.ConnectionCallback(), null);
        car.connect();
        app.until(car::isConnected);
        // Subscribing to root fills tree["root"] before the service is returned.
        browse(app, "root");
        return auto;
    }

    /** The car opens a folder of the browse tree: its children's media ids, kept up to date in the tree. */
    private void browse(AppDriver app, final String parent) throws Exception {
        // The subscription stays registered, so a later change of the children overwrites the list
        // in tree.
        car.subscribe(parent, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                List<String> ids = new ArrayList<String>();
                for (MediaBrowserCompat.MediaItem child : children) {
                    ids.add(child.getMediaId());
                }
                tree.put(parentId, ids);
            }
        });
        // Waits only for the key to exist; a parent already loaded earlier returns at once with
        // its last list.
        app.until(() -> tree.containsKey(parent));
    }

    /** A command of the car's media controller (voice, buttons), as the system relays it to the app's media session. */
    private static void command(AndroidAutoService auto, String command, ReflectionHelpers.ClassParameter<?>... args) {
        // The stub's methods take the caller's package, pid and uid first, here the car's package,
        // pid 0 and this process's uid, followed by the command's own arguments.
        List<ReflectionHelpers.ClassParameter<?>> all = new ArrayList<ReflectionHelpers.ClassParameter<?>>(Arrays.asList(
                from(String.class, "com.google.android.projection.gearhead"), from(int.class, 0), from(int.class, Process.myUid())));
        all.addAll(Arrays.asList(args));
        // The callback stub is read from the session's mCbStub field, and the named method is
        // called on it the way the system relays a controller command.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(auto.getMediaSession().getMediaSession(), "mCbStub"), command,
                all.toArray(new ReflectionHelpers.ClassParameter<?>[0]));
    }

    /** The player notification as the status bar shows it. */
    private static View notification(AppDriver app) {
        NotificationManager manager = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found by MediaPlayerService.NOTIFICATION_ID, and a fresh view is
        // built from it on every call, so it reflects the latest post.
        return shadowOf(manager).getNotification(MediaPlayerService.NOTIFICATION_ID).contentView.apply(app.app, new FrameLayout(app.app));
    }
}
