/*
 * Runs CurrentPlayingPollingController against a local HTTP server that serves a current-master
 * document built from the song field on each request. A hand-written ModelAdapter fetches and
 * parses the url, reads the polling time and url from each master, and calls two masters different
 * when their items_md5 differ. The test waits on a queue fed by the controller's listener for a
 * first update, then changes song and waits for a second update that carries the new title.
 */
package com.mirabex.tunekast3.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.axhive.utils.RunnableWithParams;
import com.google.inject.Guice;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.parsers.CurrentMasterParser;
import com.mirabex.tunekast3.utils.DataCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The current master is polled from get_curr_url every get_curr_poll seconds; a changed one reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrentPlayingPollingControllerTest {

    private HttpServer server;
    /**
     * volatile because the server's handler thread reads it while the test thread changes it.
     */
    private volatile String song = "Song A";

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void updatesTheCurrentMasterFromTheServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The served document names this same url as get_curr_url, so each poll keeps coming back
        // to this server.
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/get_curr";
        server.createContext("/get_curr", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String s = song;
                // items_md5 is the song's hashCode, so switching from Song A to Song B changes it
                // and isUpdated reports a new master; get_curr_poll 1 is later read back as 1000.
                byte[] body = ("{\"get_curr_url\":\"" + url + "\",\"get_curr_poll\":1,\"items_md5\":\"" + s.hashCode()
                        + "\",\"items\":[{\"line1\":\"Now playing\",\"line2\":\"" + s + "\",\"line3\":\"Artist\"}]}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();

        final CurrentMasterParser parser = Guice.createInjector().getInstance(CurrentMasterParser.class);
        ModelAdapter<CurrentMaster> adapter = new ModelAdapter<CurrentMaster>() {
            public int getPollingTime(CurrentMaster master) {
                return master.getPollingTime();
            }

            public String getPollingUrl(CurrentMaster master) {
                return master.getPollingURL();
            }

            public void load(String url, int updateInterval, DataCallback<CurrentMaster> callback) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    callback.onReady(parser.parse(body.toString("UTF-8")));
                } catch (Exception e) {
                    // Any failure, from the connection or from parsing, goes to onError instead of
                    // propagating.
                    callback.onError(e);
                }
            }

            public boolean isUpdated(CurrentMaster oldMaster, CurrentMaster newMaster) {
                return !newMaster.getItemsMd5().equals(oldMaster.getItemsMd5());
            }

            public void loadAdditionalContent(CurrentMaster data, int level, Runnable onComplete) {
                // There is no additional content to fetch, so completion is signalled at once.
                onComplete.run();
            }
        };

        // The starting master has no items, only a url and a polling time, so the first fetched
        // master differs from it and reaches the listener.
        CurrentMaster start = new CurrentMaster();
        start.setPollingURL(url);
        start.setPollingTime(100);
        final BlockingQueue<CurrentMaster> updates = new LinkedBlockingQueue<CurrentMaster>();
        CurrentPlayingPollingController<CurrentMaster> polling = new CurrentPlayingPollingController<CurrentMaster>(
                adapter, start, new RunnableWithParams<CurrentMaster>() {
            @Override
            public void run() {
                // The queue is thread-safe, so the listener can add from whichever thread the
                // controller calls it on while the test thread waits.
                updates.add(getParam());
            }
        });
        polling.start();
        try {
            // poll returns null after 10 seconds without an update, so a missing update fails on
            // the next line instead of hanging.
            CurrentMaster first = updates.poll(10, TimeUnit.SECONDS);
            assertEquals("Song A", first.getCurrentMasterItem(0).playDisplayableGetTitle());
            assertEquals(1000, first.getPollingTime());

            // The next request serves Song B with a new items_md5.
            song = "Song B";
            CurrentMaster second = updates.poll(10, TimeUnit.SECONDS);
            assertEquals("Song B", second.getCurrentMasterItem(0).playDisplayableGetTitle());
            // Reference comparison: getLast is expected to hold the very object that was handed to
            // the listener.
            assertTrue(polling.getLast() == second);
        } finally {
            // Stops polling even when an assertion fails, so no poll reaches the server after
            // tearDown stops it.
            polling.stop();
        }
    }
}
