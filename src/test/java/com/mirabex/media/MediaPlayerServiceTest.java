/*
 * Runs the media player end to end under Robolectric. Each test binds a real MediaPlayerService,
 * gets a MediaServiceFacade from a Guice injector with fixed preference and notification stubs,
 * and keeps the local broadcasts it receives. The first test serves a looping MP3 tone from a
 * loopback ICY server, then checks the title broadcast and counts the cycles of the PCM captured
 * from the shadow AudioTrack. The second test closes the server before playing and expects the
 * error and stop broadcasts. waitFor polls each condition and idles the main looper between
 * checks.
 */
package com.mirabex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Live stream through MediaServiceFacade -> MediaPlayerService -> StreamPlayer -> AudioTrack,
 * from a local ICY server. android.app.Application: the app's own one is not needed here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPlayerServiceTest {
    /**
     * The server sends this title in every ICY metadata block, and the test expects it back in the
     * METADATA_RECEIVED broadcast.
     */
    private static final String TITLE = "Test Artist - Tone 1 kHz";
    /**
     * This is the number of audio bytes between metadata blocks, announced to the client in the
     * icy-metaint header.
     */
    private static final int META_INT = 8192;

    private Application app;
    private ServiceController<MediaPlayerService> service;
    private MediaServiceFacade facade;
    private ServerSocket server;
    /**
     * Holds the latest intent for each action; a later broadcast of the same action replaces the
     * earlier one.
     */
    private final Map<String, Intent> broadcasts = new ConcurrentHashMap<String, Intent>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MediaPlayerService.initializeStaticValues(app.getPackageName());
        service = Robolectric.buildService(MediaPlayerService.class).create();
        // bindService for this component now delivers the binder of the service created above, so
        // the facade binds to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                service.get().onBind(new Intent(app, MediaPlayerService.class)));

        facade = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                // These are fixed preference answers; the total buffer size of 256000 is the same
                // value AudioServiceControllerTest expects from the app's own modules.
                bind(IMediaPreferences.class).toInstance(new IMediaPreferences.Stub() {
                    public int getPrefTotalBufferSize() { return 256000; }
                    public int getPrefBufferStartPlay() { return 131072; }
                    public int getPrefBufferResumeDownload() { return 235000; }
                    public String getAudioModeDefault() { return "2"; }
                    public String getPrefAudioMode() { return ""; }
                    public String getDefaultPlayContext() { return "Starting radio"; }
                });
                bind(IMediaNotifications.class).toInstance(new IMediaNotifications.Stub() {
                    public String getNotificationTitle() { return "TuneKast"; }
                    public String getNotificationMessage() { return ""; }
                    public int getNotificationIconId() { return android.R.drawable.ic_media_play; }
                });
            }
        }).getInstance(MediaServiceFacade.class);

        // Stores each matching local broadcast by its action, so waitFor conditions and asserts
        // can look it up later.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.put(intent.getAction(), intent);
            }
        };
        IntentFilter filter = new IntentFilter(MediaPlayerService.METADATA_RECEIVED);
        filter.addAction(MediaServiceFacade.ERROR_NOTIFY_ACTION);
        filter.addAction(MediaPlayerService.STOP_CLIB_ACTION);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);

        // useOldPlayer: the CLib player (StreamPlayer and the native decoder); the service is the handler
        facade.initialize(app, service.get(), true);
        // The test waits until the facade reports ready and the service is in STATE_STOPPED before
        // either test calls play.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return facade.isReady() && service.get().getState() == MediaPlayerService.STATE_STOPPED;
            }
        });
        // Port 0 lets the system pick a free port, the backlog is 5, and the socket listens on
        // loopback only, so URLs are built from getLocalPort.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void tearDown() throws Exception {
        // Closing the server socket first makes any accept still waiting throw, and the serving
        // thread's catch absorbs that.
        server.close();
        // The facade is stopped and destroyed before the service it is bound to.
        facade.stop(false);
        facade.onDestroy();
        service.destroy();
    }

    @Test
    public void playsLiveMp3StreamAndBroadcastsTitle() throws Exception {
        // Stops the test early with the loader's message when the native decoder is missing,
        // because nothing could be decoded without it.
        assertTrue("native decoder (stubs/native) not loaded: " + LibraryLoader.testIsNativeLibraryLoaded().second,
                LibraryLoader.testIsNativeLibraryLoaded().first);
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // format[0] holds the sample rate and format[1] the channel count of the latest write;
        // both are set under the pcm lock.
        final int[] format = new int[2];
        // Appends every buffer written to a shadow AudioTrack to pcm. The listener may run on
        // another thread than the test, so it synchronizes on pcm.
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack audioTrack, byte[] data, AudioFormat audioFormat) {
                synchronized (pcm) {
                    format[0] = audioFormat.getSampleRate();
                    format[1] = audioFormat.getChannelCount();
                    pcm.write(data, 0, data.length);
                }
            }
        });
        // The serving thread starts before play, and its single connection carries the whole
        // stream.
        serveIcyStream(readTone());

        facade.play(Collections.singletonList("http://127.0.0.1:" + server.getLocalPort() + "/radio"),
                MediaPlayerService.CONTEXT_STREAM, true, false, "", "", "", 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (pcm) {
                    // The threshold of 176400 bytes is 88200 16-bit samples, which covers the mono
                    // window read below (sample indexes 11025 through 55124).
                    return broadcasts.containsKey(MediaPlayerService.METADATA_RECEIVED) && pcm.size() > 44100 * 2 * 2;
                }
            }
        });

        // The title parsed from the ICY metadata must equal the StreamTitle value that the server
        // sent.
        assertEquals(TITLE, broadcasts.get(MediaPlayerService.METADATA_RECEIVED).getStringExtra(MediaPlayerService.METADATA));
        assertEquals(MediaPlayerService.STATE_PLAYING, facade.getState());
        short[] samples;
        synchronized (pcm) {
            // The sample rate is asserted, while the channel count is only used as the stride for
            // reading the first channel.
            assertEquals(44100, format[0]);
            samples = new short[pcm.size() / 2];
            // Reads the captured bytes as 16-bit samples in the platform's native byte order.
            ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.nativeOrder()).asShortBuffer().get(samples);
        }
        // one second of the first channel, after the first quarter of a second
        int channels = format[1];
        // A cycle is counted when the signal rises above 2000 after having gone below -2000. This
        // gap between the two thresholds keeps small wobbles near zero from adding extra cycles.
        int crossings = 0;
        boolean low = false;
        for (int i = 44100 / 4; i < 44100 / 4 + 44100; i++) {
            int v = samples[i * channels];
            if (v < -2000) {
                low = true;
            } else if (v > 2000 && low) {
                low = false;
                crossings++;
            }
        }
        // A 1 kHz tone has 1000 rising cycles in one second, and the delta of 15 accepts anything
        // from 985 to 1015.
        assertEquals(1000, crossings, 15);
    }

    @Test
    public void unreachableStreamEndsInErrorBroadcast() throws Exception {
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/radio";
        // With the socket closed before play, nothing listens on that port, so the player's
        // connection fails.
        server.close();
        facade.play(Collections.singletonList(url), MediaPlayerService.CONTEXT_STREAM, true, false, "", "", "", 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the error broadcast and the stop broadcast must arrive; the test does not
                // check their order.
                return broadcasts.containsKey(MediaServiceFacade.ERROR_NOTIFY_ACTION)
                        && broadcasts.containsKey(MediaPlayerService.STOP_CLIB_ACTION);
            }
        });
        // The error intent must carry the URL that failed.
        assertEquals(url, broadcasts.get(MediaServiceFacade.ERROR_NOTIFY_ACTION).getStringExtra(MediaServiceFacade.ERROR_NOTIFY_URL));
        assertEquals(MediaPlayerService.STATE_STOPPED, facade.getState());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 30 s deadline is measured on the wall clock.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling the main looper delivers posted callbacks and local broadcasts; without it,
            // the broadcast-based conditions would never become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop on timeout.
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /* 2 s of a 1 kHz sine, 44.1 kHz mono, made with: lame -t -m m -b 32 --resample 44.1 tone.wav */
    private byte[] readTone() throws Exception {
        // The resource is resolved relative to this class's package.
        InputStream in = getClass().getResourceAsStream("tone1k.mp3");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream and never returns 0 for a non-empty buffer, so
        // "> 0" stops exactly at the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** One connection: the tone over and over (80 s) with ICY metadata every META_INT bytes. */
    private void serveIcyStream(final byte[] mp3) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Accepts exactly one connection; any later connection is never answered.
                    Socket socket = server.accept();
                    InputStream in = socket.getInputStream();
                    // Skips the request headers by reading until two line feeds come in a row,
                    // ignoring carriage returns, so both \r\n\r\n and \n\n end the loop.
                    for (int c, last = 0; (c = in.read()) >= 0 && !(c == '\n' && last == '\n'); ) {
                        if (c != '\r') {
                            last = c;
                        }
                    }
                    OutputStream out = new BufferedOutputStream(socket.getOutputStream());
                    // The icy-metaint header tells the client that META_INT audio bytes come
                    // before each metadata block.
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: " + META_INT + "\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    byte[] text = ("StreamTitle='" + TITLE + "';").getBytes(StandardCharsets.UTF_8);
                    // The metadata is one length byte followed by the text, zero-padded to a
                    // multiple of 16. Here the text is 39 bytes, which rounds up to 48, so meta is
                    // 49 bytes and its length byte is 3.
                    byte[] meta = new byte[1 + (text.length + 15) / 16 * 16];
                    meta[0] = (byte) ((meta.length - 1) / 16);
                    System.arraycopy(text, 0, meta, 1, text.length);
                    // Sends blocks of META_INT bytes until at least 40 times the file length has
                    // gone out. The modulo wraps around the tone, and the same metadata follows
                    // every block.
                    for (int sent = 0; sent < mp3.length * 40; sent += META_INT) {
                        for (int i = 0; i < META_INT; i++) {
                            out.write(mp3[(sent + i) % mp3.length]);
                        }
                        out.write(meta);
                    }
                    // The buffered bytes are flushed here, because closing the socket does not
                    // flush the BufferedOutputStream.
                    out.flush();
                    socket.close();
                } catch (Exception e) {
                    // the player stopped reading
                }
            }
        }, "icy server").start();
    }
}
