package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;

import com.mirabex.tunekast3.controllers.AudioServiceController;

/**
 * A screen that requests and shows ads: ad requests given to it run on its UI thread while it is active.
 */
public interface WithInterstitialRequest {
    void addAdRequest(Runnable request);

    Activity asActivity();

    void requestAdInterstitial(String placeKey, String placeType);

    AudioServiceController getAudioServiceController();
}
