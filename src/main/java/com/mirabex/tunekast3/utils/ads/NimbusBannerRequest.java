/*
 * Carries the inputs for a banner loaded through NimbusAdManager: a position string, the manager's
 * listener, the ViewGroup that will hold the ad and a placement kind. Whether two requests are the
 * same banner is left entirely to the base class.
 */
package com.mirabex.tunekast3.utils.ads;

import android.view.ViewGroup;

import com.adsbynimbus.NimbusAdManager;

public class NimbusBannerRequest extends AdBannerRequest {

    /**
     * These are the values meant for adPlace, but the constructor accepts any int without checking
     * it against them.
     */
    public static final int PLACE_BANNER = 0;
    public static final int PLACE_BLOCK = 1;

    private String adPosition;
    private NimbusAdManager.Listener listener;
    private ViewGroup layout;
    private int adPlace;

    public NimbusBannerRequest(
            final String tag,
            final WithInterstitialRequest activity,
            final String adPosition,
            final NimbusAdManager.Listener listener,
            final ViewGroup layout,
            final int adPlace) {

        super(tag, activity);

        this.adPosition = adPosition;
        this.listener = listener;
        this.layout = layout;
        this.adPlace = adPlace;

        // Library type 10 sets these requests apart from the other banner request classes here.
        setLibType(10);
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public NimbusAdManager.Listener getListener() {
        return listener;
    }

    public void setListener(NimbusAdManager.Listener listener) {
        this.listener = listener;
    }

    public ViewGroup getLayout() {
        return layout;
    }

    public void setLayout(ViewGroup layout) {
        this.layout = layout;
    }

    public int getAdPlace() {
        return adPlace;
    }

    public void setAdPlace(int adPlace) {
        this.adPlace = adPlace;
    }

    /**
     * Overrides only to call the base version, so matching follows AdBannerRequest unchanged.
     */
    @Override
    public boolean isSameAdBanner(AdBannerRequest adBannerRequest) {
        return super.isSameAdBanner(adBannerRequest);
    }
}
