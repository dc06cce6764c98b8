package com.mirabex.tunekast3.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirabex.tunekast3.activities.LibraryActivity;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.MediaActivity;
import com.mirabex.tunekast3.activities.NewAudioRecorderActivity;
import com.mirabex.tunekast3.activities.NewTextStationActivity;
import com.mirabex.tunekast3.activities.SendActivity;
import com.mirabex.tunekast3.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Send to the station (text, recorded audio, a picture) and share, from the app's start, on the sample station. */
@RunWith(RobolectricTestRunner.class)
public class SendToStationJobsTest {

    /** Text the Station sends the message with the listener's name, e-mail and phone to the station. */
    @Test
    public void textReachesTheStationWithNameAndEmail() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            open(app, "Text the Station", NewTextStationActivity.class);
            app.type("text_station_message_et", "Play more tones");
            contact(app, "text_station_");
            app.tap("text_station_send_button");
            // Blocks until exactly one matching file has arrived, so the assertion never reads a
            // request that is still missing.
            String text = received(app, "_text.txt");
            // The body is the failure message, so a mismatch prints what was sent. Each value is
            // checked up to its newline, so a longer or truncated value fails.
            assertTrue(text, text.contains("message=Play more tones\n") && text.contains("fname=Ann\n")
                    && text.contains("email=ann@example.com\n") && text.contains("phone=5551234\n"));
            // The panel left after sending is closed with permission_ok, and that must lead back
            // to the main screen.
            app.tap("permission_ok");
            app.untilOn(MainActivity.class);
        } finally {
            app.close();
        }
    }

    /** Without a message the send button sends nothing and the form stays open. */
    @Test
    public void emptyMessageIsNotSent() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            open(app, "Text the Station", NewTextStationActivity.class);
            // A message of only spaces has to count as empty.
            app.type("text_station_message_et", "   ");
            contact(app, "text_station_");
            app.tap("text_station_send_button");
            app.run(1000);
            assertTrue(app.top() instanceof NewTextStationActivity);
            // The received folder may not exist at all when nothing was ever sent; either case
            // passes. only() also fails if two text requests arrived.
            assertTrue(!app.received.exists() || only(app, "_text.txt") == null);
        } finally {
            app.close();
        }
    }

    /** A message recorded from the microphone, played back and sent reaches the station as that recording (WAV). */
    @Test
    public void recordedMessageReachesTheStation() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            open(app, "Record a Message", NewAudioRecorderActivity.class);
            // First tap starts recording; 1.5 s later the second stops it; the third plays it back
            // before sending.
            app.tap("audio_record_control_view");
            app.run(1500);
            app.tap("audio_record_control_view");
            app.run(500);
            app.tap("audio_record_control_view");
            app.run(500);
            app.tap("audio_record_send_view");
            app.untilOn(SendActivity.class);
            contact(app, "send_");
            app.tap("send_button");
            String message = received(app, "_audio_message.txt");
            assertTrue(message, message.contains("fname=Ann\n") && message.contains("phone=5551234\n"));
            byte[] wav = Files.readAllBytes(only(app, "_audio_message-audio_file").toPath());
            // The canonical 44-byte WAV header is little-endian: sample rate at byte 24, data
            // chunk size at byte 40, samples from byte 44.
            ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
            assertEquals("WAVE", new String(wav, 8, 4, StandardCharsets.US_ASCII));
            int rate = header.getInt(24);
            int bytes = header.getInt(40);
            // rate * 2 is one second of 16-bit single-channel samples, less than the 1.5 s
            // recorded; at 44100 Hz that is at least 88200 bytes. The data size must also equal
            // the file length minus the 44-byte header.
            assertTrue("1.5 s at " + rate + " Hz: " + bytes + " bytes", bytes >= rate * 2 && bytes == wav.length - 44);
            // Reads the 16-bit sample at frame rate / 2400, e.g. frame 20 at 48000 Hz, byte 84. A
            // magnitude over 1000 shows sound rather than silence.
            assertTrue("the microphone's tone", Math.abs(header.getShort(44 + 2 * (rate / 2400))) > 1000);
        } finally {
            app.close();
        }
    }

    /** A picture of the device's gallery is sent with contact info: the file to storage, its name and the listener to the station. */
    @Test
    public void pictureFromTheGalleryReachesTheStationWithContactInfo() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        File picture = new File("stubs/station/splash.png");
        try {
            pictureToSend(app, picture);
            app.tap("send_button");
            String upload = received(app, "_image_upload.txt");
            assertTrue(upload, upload.contains("fname=Ann\n") && upload.contains("email=ann@example.com\n"));
            // (?s) lets .* cross newlines to pull out the filename= line. With no such line the
            // whole text comes back and the next assertion fails, printing it.
            String name = upload.replaceAll("(?s).*\nfilename=([^\n]*)\n.*", "$1");
            assertTrue(name, name.matches("stgrp-.*/st-1001/images/\\w+\\.png"));
            // Uploads land under java.io.tmpdir/s3 at the reported name; the stored bytes must
            // match the picked picture exactly.
            File stored = new File(new File(System.getProperty("java.io.tmpdir"), "s3"), name);
            assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(stored.toPath()));
        } finally {
            app.close();
        }
    }

    /** A phone number written with dots goes with the picture; its digits end the file's name. */
    @Test
    public void pictureIsSentWithAPhoneNumberWrittenWithDots() throws Exception {
        final AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            pictureToSend(app, new File("stubs/station/splash.png"));
            app.type("send_phone_et", "555.123.4567");
            app.tap("send_button");
            String name = received(app, "_image_upload.txt").replaceAll("(?s).*\nfilename=([^\n]*)\n.*", "$1");
            // 5551234567 is 14ae11e07 in hex; the file's name keeps its last seven digits after the time
            assertTrue(name, name.matches("stgrp-.*/st-1001/images/\\w{8}ae11e07\\.png"));
        } finally {
            app.close();
        }
    }

    /** Share on the main screen shares the station's name and app link with another app (Twitter through the share sheet). */
    @Test
    public void shareSendsTheStationAndItsLinkToAnotherApp() throws Exception {
        AppDriver app = new AppDriver(new File("stubs/station"));
        try {
            app.launchToMain();
            app.tap("menu_button_layout");
            app.tapIn("menu_items_list", "Share");
            app.tap("Twitter");
            // The newest intent sent outside the app has to be the chooser that wraps the share.
            Intent shared = app.external.get(app.external.size() - 1);
            assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
            Intent send = shared.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("Listen to Sample FM: https://play.google.com/store/apps/details?id=com.mirabex.WNTQFM",
                    send.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            app.close();
        }
    }

    /** From the start: the menu item, allowing what the app asks (its own panels and the system's), until the screen is up. */
    private static void open(final AppDriver app, String item, final Class<? extends Activity> screen) throws Exception {
        app.launchToMain();
        app.tap("menu_button_layout");
        app.tapIn("menu_items_list", item);
        app.until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View allow = app.find("permission_ok");
                // A panel still in the layout at alpha 0 is not showing, so it is tapped only
                // while its parent is visible.
                if (allow != null && ((View) allow.getParent()).getAlpha() > 0) {
                    app.tap("permission_ok");
                }
                return screen.isInstance(app.top());
            }
        });
    }

    /** Picks the picture from the gallery in Send a Photo and fills in the contact on the send screen. */
    private static void pictureToSend(AppDriver app, File picture) throws Exception {
        // The picture is put in the gallery before the flow starts, so the library has it to
        // select.
        app.picture(picture);
        open(app, "Send a Photo", MediaActivity.class);
        app.tap("media_library_button");
        app.untilOn(LibraryActivity.class);
        app.tap("media_select_button");
        app.untilOn(SendActivity.class);
        contact(app, "send_");
    }

    /**
     * Fills the four contact fields whose ids share the screen's prefix. The last name is typed
     * but no test checks it.
     */
    private static void contact(AppDriver app, String prefix) throws Exception {
        app.type(prefix + "name_et", "Ann");
        app.type(prefix + "lname_et", "Lee");
        app.type(prefix + "email_et", "ann@example.com");
        app.type(prefix + "phone_et", "5551234");
    }

    /** The text of the one request the station received whose file name ends so, once it is there. */
    private static String received(final AppDriver app, final String ending) throws Exception {
        app.until(new Callable<Boolean>() {
            public Boolean call() {
                // listFiles() gives null for a folder that does not exist yet, so only() is called
                // only once the folder exists and holds files.
                return app.received.exists() && app.received.list().length > 0 && only(app, ending) != null;
            }
        });
        return new String(Files.readAllBytes(only(app, ending).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Returns null when no file name ends so, and fails when two do, which catches a request sent
     * twice.
     */
    private static File only(AppDriver app, String ending) {
        File found = null;
        for (File file : app.received.listFiles()) {
            if (file.getName().endsWith(ending)) {
                assertTrue("one " + ending, found == null);
                found = file;
            }
        }
        return found;
    }
}
