/*
 * Carries the inputs for a banner that pairs an AdManagerAdView with a DTBAdCallback listener: the
 * ad unit id, the slot UUID, the view type and the list of accepted size strings. It adds no show
 * or hide behaviour of its own. Two requests match only when they hold the same view object.
 */
package com.mirabex.tunekast3.utils.ads;

import com.amazon.device.ads.DTBAdCallback;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;

public class GAMBannerRequest extends AdBannerRequest {

    private String slotUUID;
    private DTBAdCallback listener;
    private AdManagerAdView adView;
    private int viewType;
    private String adUnitId;
    private ArrayList<String> validSizes;

    public GAMBannerRequest(
            final String tag,
            final WithInterstitialRequest activity,
            final String adUnitId,
            final String slotUUID,
            final DTBAdCallback listener,
            final AdManagerAdView adView,
            final int viewType,
            final ArrayList<String> validSizes) {

        super(tag, activity);

        this.slotUUID = slotUUID;
        this.listener = listener;
        this.adView = adView;
        this.viewType = viewType;
        this.adUnitId = adUnitId;
        this.validSizes = validSizes;

        // Library type 9 sets these requests apart from the DoubleClick (3), Triton (4) and Nimbus
        // (10) requests.
        setLibType(9);
    }

    public String getSlotUUID() {
        return slotUUID;
    }

    public void setSlotUUID(String slotUUID) {
        this.slotUUID = slotUUID;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public DTBAdCallback getListener() {
        return listener;
    }

    public void setListener(DTBAdCallback listener) {
        this.listener = listener;
    }

    public AdManagerAdView getAdView() {
        return adView;
    }

    public void setAdView(AdManagerAdView adView) {
        this.adView = adView;
    }

    public ArrayList<String> getValidSizes() {
        return validSizes;
    }

    public void setValidSizes(ArrayList<String> validSizes) {
        this.validSizes = validSizes;
    }

    /**
     * Only defers to the base class; unlike the DoubleClick request, it neither pauses nor resumes
     * the view.
     */
    @Override
    public void hideBanner() {
        super.hideBanner();
    }

    @Override
    public void showBanner() {
        super.showBanner();
    }

    @Override
    public boolean isSameAdBanner(AdBannerRequest adBannerRequest) {
        if (adBannerRequest == null) {
            return false;
        }
        if (!(adBannerRequest instanceof GAMBannerRequest)) {
            return false;
        }

        // Compares the views by reference, so if both are null the requests still count as the
        // same.
        if (((GAMBannerRequest) adBannerRequest).adView == this.adView) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Only the slot UUID is added to the log text; the unit id, view type and sizes are left
        // out.
        return super.toString() + ", slotUUID=" + slotUUID;
    }
}
