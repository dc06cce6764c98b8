/*
 * Checks that AdSyncController polls a URL and takes the answer's ad_sync as its ad sync. A local
 * HttpServer serves the current answer, and the controller's preferences point at it with polling
 * on. Two receivers log their names on each change. Stopping the receiver that started the poll is
 * expected to end polling.
 */
package com.mirabex.tunekast3.utils.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The ad-sync poll's answer becomes the ad sync; each change is told to the receivers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSyncControllerTest {

    /**
     * Volatile because the server's handler thread reads it while the test thread replaces it.
     */
    private volatile String answer = "{\"ad_sync\":\"spot-42\"}";

    @Test
    public void pollAnswerChangesTheAdSync() throws Exception {
        // Port 0 picks a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/adsync", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The byte length goes into the Content-Length header, so the body is encoded
                // first.
                byte[] body = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            final Application app = RuntimeEnvironment.getApplication();
            AdSyncController controller = Guice.createInjector(new AbstractModule() {
                @Override
                protected void configure() {
                    bind(Context.class).toInstance(app);
                }
            }).getInstance(AdSyncController.class);
            controller.prefs().adSyncEnabled().set(1);
            controller.prefs().adSyncPool().set(1L);
            controller.prefs().adSyncUrl().set("http://127.0.0.1:" + server.getAddress().getPort() + "/adsync");

            final List<String> told = new ArrayList<String>();
            AdMetadataReceiver screen = new AdMetadataReceiver() {
                @Override
                public void onAdMetadata() {
                    told.add("screen");
                }
            };
            AdMetadataReceiver cell = new AdMetadataReceiver() {
                @Override
                public void onAdMetadata() {
                    told.add("cell");
                }
            };
            // The cell is registered before the screen starts the poll, yet the expected order
            // tells the screen first.
            controller.registerAdMetadataReceiver(cell, "test");
            controller.startMetadataReceiver(null, screen, "test");
            waitFor(told, 2);
            assertEquals("spot-42", controller.getAdSync());

            // An empty ad_sync counts as a change, so two more notifications are awaited.
            answer = "{\"ad_sync\":\"\"}";
            waitFor(told, 4);
            assertEquals("", controller.getAdSync());
            assertEquals("[screen, cell, screen, cell]", told.toString());

            controller.stopMetadataReceier(screen);
            answer = "{\"ad_sync\":\"spot-43\"}";
            // Gives a further poll time to run, then delivers anything it posted; the ad sync
            // staying empty shows polling has stopped.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", controller.getAdSync());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Up to 500 rounds of advancing the main looper 20 ms and sleeping 10 ms of real time, so
     * posted tasks and the HTTP round trip both progress; on timeout it returns quietly.
     */
    private static void waitFor(List<String> told, int count) throws InterruptedException {
        for (int i = 0; i < 500 && told.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
