package com.mirabex.tunekast3.utils.social;

import android.content.Intent;

import com.axhive.logging.LogFactory;
import com.google.inject.Singleton;

/**
 * Facebook sharing. The Facebook SDK is not used: ShareController hands the text to the Facebook app
 * (or Android's share sheet) with REQUEST_SHARE, and the result comes back here.
 */
@Singleton
public class FacebookHelper {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final int REQUEST_SHARE = 64207;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE) {
            LogFactory.get().i(FacebookHelper.class, "Facebook share finished, result " + resultCode);
        }
    }
}
