// Stand-in for the OneTrust headless consent SDK: starts without a remote consent set-up, remembers whether the banner was
// shown, and shows its preference centre as a plain dialog (no purposes to choose without a remote set-up).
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
        new android.app.AlertDialog.Builder(activity).setTitle("Privacy Preference Center")
                .setMessage("No consent purposes are set up for this app.")
                .setPositiveButton("Confirm My Choices", null).show();
    }

    public int isBannerShown(Context context) {
        return bannerShown ? 1 : 0;
    }
}
