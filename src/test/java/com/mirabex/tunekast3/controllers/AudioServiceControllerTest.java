/*
 * Builds the app's RoboGuice injector over a real MediaPlayerService, bound through Robolectric,
 * and a loopback ICY server. The tests check which objects the injector serves and which of them
 * are singletons. They also play and pause a station stream through AudioServiceController while
 * recording broadcasts, and check how StateController treats request times saved before a reboot.
 * tearDown stops audio, disposes the controller, destroys the facade and the service, and then
 * destroys the injector.
 */
package com.mirabex.tunekast3.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Injector;
import com.google.inject.Stage;
import com.mirabex.media.IMediaPreferences;
import com.mirabex.media.MediaPlayerService;
import com.mirabex.media.MediaServiceFacade;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.ApplicationModuleFactory;
import com.mirabex.tunekast3.modules.EmptyModule;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.media.MediaServiceModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import roboguice.RoboGuice;

/**
 * The injector built from the app's modules serves the start objects; AudioServiceController plays a station's
 * local ICY stream (no pre-roll configured, so none is asked for) through MediaServiceFacade and the old player.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class AudioServiceControllerTest {
    /**
     * Must match the StreamTitle that serveIcyStream sends, since the metadata broadcast is
     * checked against it.
     */
    private static final String TITLE = "Test Artist - Tone 1 kHz";

    private Application app;
    private ServiceController<MediaPlayerService> service;
    private Injector injector;
    private ServerSocket server;
    private final Map<String, Intent> broadcasts = new ConcurrentHashMap<String, Intent>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MediaPlayerService.initializeStaticValues(app.getPackageName());
        service = Robolectric.buildService(MediaPlayerService.class).create();
        // Makes bindService for this component return the binder of the service created above, so
        // the facade from the injector binds to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                service.get().onBind(new Intent(app, MediaPlayerService.class)));
        // In Guice's PRODUCTION stage, singletons are created eagerly when the injector is built.
        // The default Robo module together with MediaServiceModule supplies the bindings asserted
        // below.
        injector = RoboGuice.setBaseApplicationInjector(app, Stage.PRODUCTION,
                RoboGuice.newDefaultRoboModule(app), new MediaServiceModule());
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // The controller is a singleton in this injector (see injectorServesTheStartObjects), so
        // stopAnyAudio acts on the one that a test played with.
        AudioServiceController controller = injector.getInstance(AudioServiceController.class);
        controller.stopAnyAudio();
        controller.dispose();
        injector.getInstance(MediaServiceFacade.class).onDestroy();
        service.destroy();
        RoboGuice.destroyInjector(app);
    }

    @Test
    public void injectorServesTheStartObjects() throws Exception {
        assertEquals(256000, injector.getInstance(IMediaPreferences.class).getPrefTotalBufferSize());
        // Two lookups must return the same instance, for both AudioServiceController and
        // ObjectManager.
        assertSame(injector.getInstance(AudioServiceController.class), injector.getInstance(AudioServiceController.class));
        assertSame(injector.getInstance(ObjectManager.class), injector.getInstance(ObjectManager.class));
        // getModule("Omniture") must return an EmptyModule here.
        assertTrue(injector.getInstance(ApplicationModuleFactory.class).getModule("Omniture") instanceof EmptyModule);
        // These lookups have no asserts; each one passes as long as the injector can construct the
        // object.
        injector.getInstance(MediaServiceFacade.class);
        injector.getInstance(Config.class);
        injector.getInstance(LocationProvider.class);
        injector.getInstance(EpisodeHistoryController.class);
        injector.getInstance(BroadcastManager.class);
    }

    @Test
    public void playsTheStationStreamWithoutPreroll() throws Exception {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.put(intent.getAction(), intent);
            }
        };
        IntentFilter filter = new IntentFilter(MediaPlayerService.METADATA_RECEIVED);
        // START_CLIB_ACTION carries the play context that is checked once playback has started.
        filter.addAction(MediaPlayerService.START_CLIB_ACTION);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        serveIcyStream(readTone());

        // A minimal station with type 0 and a single stream URL that points at the loopback
        // server.
        StationProfile profile = new StationProfile();
        profile.setStationType(0);
        profile.setStreamUrls(Collections.singletonList("http://127.0.0.1:" + server.getLocalPort() + "/live"));
        final AudioServiceController controller = injector.getInstance(AudioServiceController.class);
        // configure is called before initialize, and isInitialized is asserted before any
        // playback.
        controller.configure(app, new AudioServiceController.Options(true, null, new AdMaster(), profile, null));
        controller.initialize(app, 4);
        assertTrue(controller.isInitialized());

        controller.playRadio();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits both for the title broadcast and for the controller to report that it is
                // playing.
                return broadcasts.containsKey(MediaPlayerService.METADATA_RECEIVED) && controller.isPlaying();
            }
        });

        assertEquals(TITLE, broadcasts.get(MediaPlayerService.METADATA_RECEIVED).getStringExtra(MediaPlayerService.METADATA));
        assertEquals(MediaPlayerService.CONTEXT_STREAM,
                broadcasts.get(MediaPlayerService.START_CLIB_ACTION).getIntExtra(MediaPlayerService.CONTEXT, -1));
        assertTrue(controller.isRadioPlaying());
        assertFalse(controller.isPrerollAudio());
        // The pre-roll audio state must still be STATE_NOT_REQUESTED, so no pre-roll request was
        // made at all.
        assertEquals(StateController.STATE_NOT_REQUESTED, controller.getStateController().getPreRollAudioState());

        // After the pause, the test waits until the controller reports the radio as stopped.
        controller.pauseRadio();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return controller.isRadioStopped();
            }
        });
    }

    /** Request times kept before a reboot lie ahead of the new uptime: the breaking news and pre-roll may come again. */
    @Test
    public void requestTimesFromBeforeARebootDoNotHoldRequestsBack() throws Exception {
        // One hour ahead of the current uptime, which is how a time saved before a reboot looks
        // once the elapsedRealtime clock starts again from zero.
        long beforeReboot = SystemClock.elapsedRealtime() + 3600000L;
        // Writes the saved state JSON directly, with both last-play times in the future and a
        // breaking news interval of 60000.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(StateController.SHARED_STATE_CONTROLLER_DATA,
                "{\"lastBreakingNewsPlay\":" + beforeReboot + ",\"lastPreRollAudioPlay\":" + beforeReboot
                        + ",\"requestIntervalForBreakingNews\":60000}").commit();
        StateController state = injector.getInstance(StateController.class);
        state.load();
        // Both checks must pass even though the saved times lie in the future.
        assertTrue(state.isItTimeToBreakingNews());
        assertTrue(state.isItTimeToPreRollAudio());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before the looper is idled, so a condition that is already true
        // returns at once. Each miss idles the main looper and sleeps 20 ms, for up to 30 s.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private byte[] readTone() throws Exception {
        // Loads tone1k.mp3 relative to MediaPlayerService's package, com.mirabex.media, rather
        // than this test's package.
        InputStream in = MediaPlayerService.class.getResourceAsStream("tone1k.mp3");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** One connection: the tone over and over with ICY metadata every 8192 bytes. */
    private void serveIcyStream(final byte[] mp3) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = server.accept();
                    InputStream in = socket.getInputStream();
                    // Reads until two line feeds come in a row, ignoring carriage returns, which
                    // ends the request headers.
                    for (int c, last = 0; (c = in.read()) >= 0 && !(c == '\n' && last == '\n'); ) {
                        if (c != '\r') {
                            last = c;
                        }
                    }
                    // The socket's own stream is used without a buffer, so nothing is left
                    // unflushed when the socket closes.
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: 8192\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    byte[] text = ("StreamTitle='" + TITLE + "';").getBytes(StandardCharsets.UTF_8);
                    // The text is 39 bytes and is padded to 48, so meta is 49 bytes and its first
                    // byte, the count of 16-byte units, is 3.
                    byte[] meta = new byte[1 + (text.length + 15) / 16 * 16];
                    meta[0] = (byte) ((meta.length - 1) / 16);
                    System.arraycopy(text, 0, meta, 1, text.length);
                    // A single block is reused: each pass refills it from the tone, wrapping with
                    // the modulo, then writes it whole, followed by the metadata.
                    byte[] block = new byte[8192];
                    // Stops once at least 40 times the file length has been sent, counted in whole
                    // 8192-byte blocks.
                    for (int sent = 0; sent < mp3.length * 40; sent += block.length) {
                        for (int i = 0; i < block.length; i++) {
                            block[i] = mp3[(sent + i) % mp3.length];
                        }
                        out.write(block);
                        out.write(meta);
                    }
                    socket.close();
                } catch (Exception e) {
                    // the player stopped reading
                }
            }
        }, "icy server").start();
    }
}
