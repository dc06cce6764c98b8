/*
 * Checks that a banner place walks its providers in order. requestAll binds the Robolectric
 * application as Context in Guice, parses an ad master with one "banner" ad holding the given
 * providers into the AdManager, and runs a runnable that picks the place's next provider and
 * requests its banner with a listener built on that same runnable. Requests are posted to the main
 * looper, so they run only while the polling loop idles it. done is raised once
 * createBannerForPlace finds no provider left.
 */
package com.mirabex.tunekast3.utils.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.parsers.ParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A banner place tries the providers of its ad type in order; each "no fill" moves on to the next one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdBannerRequestControllerTest {

    /**
     * Posts each ad request to the main looper, so requests run only while requestAll idles it.
     */
    public static class AdActivity extends Activity implements WithInterstitialRequest {
        @Override
        public void addAdRequest(Runnable request) {
            new Handler(Looper.getMainLooper()).post(request);
        }

        @Override
        public Activity asActivity() {
            return this;
        }

        @Override
        public void requestAdInterstitial(String placeKey, String placeType) {
        }

        @Override
        public AudioServiceController getAudioServiceController() {
            return null;
        }
    }

    private static final String GOOGLE = "{\"provider\":\"google\",\"params\":{\"banner_id\":\"/1/banner\",\"valid_sizes\":[\"320x50\"]}}";
    private static final String NIMBUS = "{\"provider\":\"nimbus\",\"params\":{\"ad_position\":\"position\"}}";

    private AdBannerRequestController controller;
    private AdManager.AdBannerPlace place;
    /**
     * Provider names in the order their banners were requested.
     */
    private final List<String> tried = new ArrayList<String>();
    /**
     * Raised when createBannerForPlace returns false; the polling loop stops on it.
     */
    private final boolean[] done = new boolean[1];
    /**
     * The wrapper's ad view right after the first request, before any fallback.
     */
    private Object firstAdView;

    /** Asks the banner place for an ad until every provider has answered, then pauses the controller. */
    private void requestAll(String providers) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        com.google.inject.Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(Context.class).toInstance(app);
            }
        });
        AdMaster master = injector.getInstance(ParserFactory.class).getParser(AdMaster.class).parse("{\"ad\":[{\"type\":\"banner\",\"providers\":["
                + providers + "]}]}");
        injector.getInstance(AdManager.class).setAdMaster(master);
        controller = injector.getInstance(AdBannerRequestController.class);

        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        place = controller.createPlace("banner", "banner", activity, new FrameLayout(activity));
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (controller.createBannerForPlace(place)) {
                    tried.add(place.getCurrentProvider().getName());
                    controller.createAdBannerRequest(place, controller.createListener(place, null, this));
                } else {
                    done[0] = true;
                }
            }
        };
        // The first round runs on the test thread; later rounds arrive through the listener and
        // the main looper.
        request.run();
        firstAdView = place.getWrapper().getAdView();

        // At most 500 rounds of idling and 10 ms sleeps, so a chain that never ends fails the
        // assertions instead of hanging.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        controller.onPause();
    }

    @Test
    public void failedLoadFallsThroughToTheNextProvider() throws Exception {
        requestAll(GOOGLE + ","
                + "{\"provider\":\"aps_gam\",\"params\":{\"app_id\":\"/1/gam\",\"slot_id\":\"slot\",\"aps_app_id\":\"aps\",\"valid_sizes\":[\"320x50\"]}},"
                + NIMBUS);

        // With google first, the wrapper holds an AdManagerAdView before any fallback.
        assertTrue(firstAdView instanceof AdManagerAdView);
        assertTrue("all providers answered", done[0]);
        assertEquals("[google, aps_gam, nimbus]", tried.toString());
        // After the last provider has answered, the place's index reads -1.
        assertEquals(-1, place.getProviderIndex());
        // the next round starts again with the first provider
        assertTrue(controller.createBannerForPlace(place));
        assertEquals("google", place.getCurrentProvider().getName());
    }

    /** A nimbus banner that answers frees the request queue: the next provider's request is served. */
    @Test
    public void answeredNimbusRequestFreesTheQueue() throws Exception {
        // The Nimbus manager in stubs always posts onError(NO_BID), so google being tried second
        // shows that this answer reached the listener and let the next request run.
        requestAll(NIMBUS + "," + GOOGLE);

        assertEquals("[nimbus, google]", tried.toString());
        assertTrue("all providers answered", done[0]);
    }
}
