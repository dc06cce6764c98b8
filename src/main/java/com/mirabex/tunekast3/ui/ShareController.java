/*
 * Shows a share menu inside a given RelativeLayout and sends the station's or an episode's share
 * text to a mail app, Facebook or Twitter. UiManager.createShareMenu calls setActivity and
 * setShareData before setup, and setupView then inflates the menu into the view that setup
 * assigned and wires its four buttons. Cancel, Back and a returned share result all close the menu
 * through uiManager.removeShareMenu, which ends in finalize detaching the menu. isOpen, read by
 * handleBackPressed and finalize, is true only while the inflated menu is attached.
 */
package com.mirabex.tunekast3.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.social.FacebookHelper;
import com.axhive.logging.LogFactory;

/**
 * The share menu (share_code_main) opened over a screen: e-mail, Facebook, Twitter or cancel.
 * Type 1 shares the station, type 2 an episode.
 */
public class ShareController extends UiController {
    /**
     * Request code of the e-mail and Twitter shares; onActivityResult closes the menu when a
     * result with this code comes back.
     */
    private static final int REQUEST_SHARE = 7100;
    static final String TWITTER_PACKAGE = "com.twitter.android";

    private Activity activity;
    private View content;
    private int type;
    private String shareUrl;
    private String stationName;
    private String podcastName;
    private String episodeName;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setShareData(int type, String trackName, String shareUrl, String stationName, String podcastName,
                             String episodeName) {
        this.type = type;
        this.shareUrl = shareUrl;
        this.stationName = stationName;
        this.podcastName = podcastName;
        // A null episode name falls back to the track name, so type 2 with track "Song" and
        // episode null puts "Song" into the episode text.
        this.episodeName = episodeName != null ? episodeName : trackName;
    }

    @Override
    public int getCategory() {
        // Matches the category 80 under which UiManager registers and looks up share menus.
        return 80;
    }

    @Override
    public void setupView() {
        super.setupView();
        // The view set by setup is the parent handed to createShareMenu; it must be a
        // RelativeLayout, and finalize hides it again.
        RelativeLayout parent = (RelativeLayout) getView();
        // Inflated against the parent only for layout params and attached by hand on the next
        // line, so content holds the reference that isOpen and finalize check.
        content = LayoutInflater.from(activity).inflate(R.layout.share_code_main, parent, false);
        parent.addView(content);
        parent.setVisibility(View.VISIBLE);
        // Needs uiManager injected, which setup does before it calls setupView.
        uiManager.setDefaultFontForView(content);
        ((TextView) content.findViewById(R.id.shareTitle)).setText(R.string.share_title);

        content.findViewById(R.id.Email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI limits the targets to mail apps; the
                // station name is the subject whatever the type.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, stationName);
                intent.putExtra(Intent.EXTRA_TEXT, getShareText());
                start(intent, REQUEST_SHARE);
            }
        });
        content.findViewById(R.id.Facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(FacebookHelper.FACEBOOK_PACKAGE, FacebookHelper.REQUEST_SHARE);
            }
        });
        content.findViewById(R.id.Twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(TWITTER_PACKAGE, REQUEST_SHARE);
            }
        });
        content.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiManager.removeShareMenu();
            }
        });
    }

    private String getShareText() {
        // A null URL becomes empty, so the formatted text never shows the word null.
        String url = shareUrl != null ? shareUrl : "";
        // Only type 2 gives the episode text; type 1 or any other value gets the station text.
        if (type == 2) {
            return activity.getString(R.string.share_episode_text, episodeName, podcastName, stationName, url);
        }
        return activity.getString(R.string.share_station_text, stationName, url);
    }

    /** Sends the text to the app of the package when it is installed, otherwise through the share sheet. */
    private void share(String appPackage, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        intent.setPackage(appPackage);
        // resolveActivity returns null when no activity in that package accepts text/plain, and
        // then the package is cleared so any text receiver can be picked from the chooser.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, activity.getString(R.string.share_title));
        }
        start(intent, requestCode);
    }

    private void start(Intent intent, int requestCode) {
        try {
            // When no app is found, the warning is logged and the menu stays open, because no
            // result arrives to close it.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogFactory.get().w(ShareController.class, "No app to share with", e);
        }
    }

    public boolean isOpen() {
        // False before setupView and after finalize has removed content from its parent.
        return content != null && content.getParent() != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to other screens and are ignored; the result code is not
        // checked, so a cancelled share also closes the menu.
        if (requestCode == REQUEST_SHARE || requestCode == FacebookHelper.REQUEST_SHARE) {
            uiManager.removeShareMenu();
        }
    }

    @Override
    public int handleBackPressed(Activity activity) {
        // Returning 3 tells UiManager.handleBackPressed that the press was consumed; 1 lets it ask
        // the next controller down the stack.
        if (isOpen()) {
            uiManager.removeShareMenu();
            return 3;
        }
        return 1;
    }

    @Override
    public void finalize() {
        // The guard means a second call, or a call before setupView, touches no view; super then
        // finalizes the controls and clears the listeners.
        if (isOpen()) {
            RelativeLayout parent = (RelativeLayout) content.getParent();
            parent.removeView(content);
            parent.setVisibility(View.GONE);
        }
        super.finalize();
    }
}
