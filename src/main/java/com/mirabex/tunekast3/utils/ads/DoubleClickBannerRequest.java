/*
 * Holds what is needed to load one banner through an AdManagerAdView: the targeting and parameter
 * maps, the unit id, the listener and the view itself. Showing and hiding the banner also resume
 * and pause that view. Two requests count as the same banner only when they hold the very same
 * view object. toString adds the unit id and the value stored under key "ak" to the log text.
 */
package com.mirabex.tunekast3.utils.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Map;

public class DoubleClickBannerRequest extends AdBannerRequest {

    private AdListener listener;
    private AdManagerAdView adView;
    private Map<String, String> customTargeting;
    private Map<String, Object> adParameters;
    private String unitId;

    public DoubleClickBannerRequest(
            final String tag,
            final Map<String, Object> adParameters,
            final Map<String, String> customTargeting,
            final String unitId,
            final WithInterstitialRequest activity,
            final AdListener listener,
            final AdManagerAdView adView
    ) {
        super(tag, activity);

        this.customTargeting = customTargeting;
        this.unitId = unitId;
        this.listener = listener;
        this.adView = adView;
        this.adParameters = adParameters;

        // Marks the request with library type 3; the other request classes in this package use 4,
        // 9 and 10.
        setLibType(3);
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public AdListener getListener() {
        return listener;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public AdManagerAdView getAdView() {
        return adView;
    }

    public void setAdView(AdManagerAdView adView) {
        this.adView = adView;
    }

    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public Map<String, Object> getAdParameters() {
        return adParameters;
    }

    public void setAdParameters(Map<String, Object> adParameters) {
        this.adParameters = adParameters;
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        // The constructor and the setter both accept a null view, so this check skips pausing in
        // that case.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void showBanner() {
        super.showBanner();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public boolean isSameAdBanner(AdBannerRequest adBannerRequest) {
        if (adBannerRequest == null) {
            return false;
        }
        if (!(adBannerRequest instanceof DoubleClickBannerRequest)) {
            return false;
        }

        // Compares the views by reference, not with equals, so two requests whose views are both
        // null also match.
        if (((DoubleClickBannerRequest) adBannerRequest).adView == this.adView) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        String adSync = "";
        // A placeholder label replaces the value when the map is absent or has no "ak" entry, so
        // the log text never shows a bare null for adSync.
        if (adParameters != null) {
            adSync = (String) adParameters.get("ak");
            if (adSync == null) {
                adSync = "<no adSync>";

            }
        } else {
            adSync = "<no adParameters>";
        }
        return super.toString() + ", adSync: " + adSync + ", unitId=" + unitId + ", params = " + getAdParameters();
    }
}
