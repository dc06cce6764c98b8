/*
 * Sends a feed share cell's text to Facebook or Twitter, or to the system share sheet when that
 * app isn't installed, and then resets the cell. It is registered under 90 with no view or
 * handler.
 */
package com.mirabex.tunekast3.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.axhive.logging.LogFactory;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.social.FacebookHelper;
import com.mirabex.tunekast3.verticalui.VerticalViewShareCell;

/**
 * The share controller of the main screen's feed (its share cells), category 90.
 */
public class VerticalUiShareUiController extends UiController {

    @Override
    public int getCategory() {
        return 90;
    }

    public void shareWithFacebook(VerticalViewShareCell cell, String message) {
        share(cell, message, FacebookHelper.FACEBOOK_PACKAGE);
    }

    public void shareWithTwitter(VerticalViewShareCell cell, String message) {
        share(cell, message, ShareController.TWITTER_PACKAGE);
    }

    /** Hands the cell's text to the app of the package when it is installed, otherwise to the share sheet. */
    private void share(VerticalViewShareCell cell, String message, String appPackage) {
        // The cell's context starts the activity, since this controller holds no activity of its
        // own.
        Context context = cell.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setPackage(appPackage);
        // A null result means no activity in that package takes text/plain, so the package is
        // cleared and a chooser is offered instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, context.getString(R.string.share_title));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogFactory.get().w(VerticalUiShareUiController.class, "No app to share with", e);
        }
        // The cell is reset whether the share started or failed.
        cell.showLoading(false);
        cell.clearShare();
    }
}
