/*
 * Tests LocationProvider with a Config whose fakeLatitude and fakeLongitude properties are
 * overridden. With both set, location, getSystemLocation and the getLastLocation callback report
 * that fixed point, and the result is 0. With both null, location is null and the callback gets
 * result 1. Runs on the plain Android Application, so the app's own start-up is not involved.
 */
package com.mirabex.tunekast3.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.axhive.utils.RunnableWithParams;
import com.mirabex.tunekast3.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class LocationProviderTest {

    private static Config config(final String lat, final String lon) {
        Context context = RuntimeEnvironment.getApplication();
        return new Config(context) {
            @Override
            public String getProperty(String key) {
                // Only the two fake keys are replaced; any other key falls through to the real
                // Config.
                return "fakeLatitude".equals(key) ? lat : "fakeLongitude".equals(key) ? lon : super.getProperty(key);
            }
        };
    }

    @Test
    public void fakeKeysGiveFixedLocation() {
        LocationProvider provider = new LocationProvider(RuntimeEnvironment.getApplication(), config("37.33", "-122.03"));
        assertEquals("37.33", provider.location().getLat());
        // The system location holds the longitude as a double, compared within 1e-9.
        assertEquals(-122.03, provider.getSystemLocation().getLongitude(), 1e-9);

        final LocationProvider.RequestResult[] got = new LocationProvider.RequestResult[1];
        provider.getLastLocation(null, null, null, true, new RunnableWithParams<LocationProvider.RequestResult>() {
            @Override
            public void run() {
                got[0] = getParam();
            }
        }, false);
        // The callback must have run by the time getLastLocation returns, or got[0] would still be
        // null here.
        assertEquals(0, got[0].result);
        assertEquals("-122.03", got[0].location.getLon());
    }

    @Test
    public void withoutKeysOrPermissionThereIsNoLocation() {
        LocationProvider provider = new LocationProvider(RuntimeEnvironment.getApplication(), config(null, null));
        assertNull(provider.location());

        final LocationProvider.RequestResult[] got = new LocationProvider.RequestResult[1];
        provider.getLastLocation(null, null, null, true, new RunnableWithParams<LocationProvider.RequestResult>() {
            @Override
            public void run() {
                got[0] = getParam();
            }
        }, false);
        assertEquals(1, got[0].result);
    }
}
