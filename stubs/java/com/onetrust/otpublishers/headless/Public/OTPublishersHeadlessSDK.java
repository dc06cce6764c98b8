// Stand-in for the OneTrust headless consent SDK: starts without a remote consent set-up and only remembers whether the banner was shown.
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public class OTPublishersHeadlessSDK {
    private boolean bannerShown;

    public OTPublishersHeadlessSDK(Context context) {
    }

    public void startSDK(String storageLocation, String domainIdentifier, String languageCode, Object params, final OTCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new OTResponse(200, "started without a remote consent set-up", "{}"));
            }
        });
    }

    public void setupUI(AppCompatActivity activity, int uiType) {
    }

    public void showBannerUI(AppCompatActivity activity) {
        bannerShown = true;
    }

    public void showPreferenceCenterUI(AppCompatActivity activity) {
    }

    public int isBannerShown(Context context) {
        return bannerShown ? 1 : 0;
    }
}
