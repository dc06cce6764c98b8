package com.mirabex.tunekast3.utils.weather;

import android.text.TextUtils;

import com.mirabex.tunekast3.location.LocationPair;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Weather and traffic audio reports are asked for the listener's place: this puts lat/lon into their URL.
 */
@Singleton
public class WeatherHelper {

    @Inject
    private LocationProvider locationProvider;

    @Inject
    private MirabexHttpUtils mirabexHttpUtils;

    @Inject
    private TestingHelper testingHelper;

    /** @return the URL for the current place, or null when the place is not known. */
    public String prepareAudioUrl(String url) {
        LocationPair location = locationProvider.location();
        if (TextUtils.isEmpty(url) || location == null) {
            return null;
        }
        url = mirabexHttpUtils.setCommonDynamicParameters(url);
        if (testingHelper.isEnabled(TestingHelper.FEATURE_FAKE_LOCATION)) {
            url = MirabexHttpUtils.replaceParameter(url, "lat", TestingHelper.FAKE_LATITUDE);
            return MirabexHttpUtils.replaceParameter(url, "lon", TestingHelper.FAKE_LONNGITUDE);
        }
        url = MirabexHttpUtils.replaceParameter(url, "lat", location.getLat());
        return MirabexHttpUtils.replaceParameter(url, "lon", location.getLon());
    }
}
