/*
 * Wraps the OneTrust headless SDK as an application module. initialize creates the SDK and starts
 * it asynchronously, and the success callback is the only place that marks it initialized. The UI
 * and banner methods call the SDK object directly, so initialize must have run before any of them.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.axhive.logging.LogFactory;
import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public class OneTrustModule extends ApplicationModule implements OneTrustHelper.OneTrustExtension {
    private OTPublishersHeadlessSDK otPublishersHeadlessSDK;
    private boolean wasInitialized = false;
    private Context context;

    @Override
    public void initialize(Object... parameters) {
        // Expects at least four entries, in this order: Context, app id, entity code, country
        // code.
        context = (Context) parameters[0];
        String appId = (String) parameters[1];
        String entityCode = (String) parameters[2];
        String countryCode = (String) parameters[3];

        LogFactory.get().i("OneTrustModule", "initialize");

        otPublishersHeadlessSDK = new OTPublishersHeadlessSDK(context);

        // startSDK reports through the callback. wasInitialized stays false until onSuccess runs,
        // and after a failure it is never set.
        otPublishersHeadlessSDK.startSDK(appId , entityCode , countryCode, null, new OTCallback() {
            @Override
            public void onSuccess(OTResponse otResponse) {
                LogFactory.get().i("OneTrustModule", "initialization complete");
                wasInitialized = true;
                otResponse.getResponseData();
            }

            @Override
            public void onFailure(OTResponse otResponse) {
                int code = otResponse.getResponseCode();
                String message = otResponse.getResponseMessage();
                // A failure is logged at info level with its response code and message, and no
                // retry is made.
                LogFactory.get().i("OneTrustModule", "Error when initialize code="+code+" message="+message);
            }
        });

    }

    @Override
    public void loadPreferenceCenter(AppCompatActivity context) {
        otPublishersHeadlessSDK.showPreferenceCenterUI(context);
    }

    @Override
    public void showBanner(AppCompatActivity context) {
        // setupUI is called on every showBanner, before showBannerUI.
        otPublishersHeadlessSDK.setupUI(context, 0);
        otPublishersHeadlessSDK.showBannerUI(context);
    }

    @Override
    public boolean isBannerShowed(Context context) {
        int response = otPublishersHeadlessSDK.isBannerShown(context);
        // A result of 1 or 2 counts as shown; any other value returns false.
        return response == 1 || response == 2;
    }

    @Override
    public boolean wasInitialized(){
        return wasInitialized;
    }

    @Override
    public String getName() {
        return "OneTrust";
    }

}
