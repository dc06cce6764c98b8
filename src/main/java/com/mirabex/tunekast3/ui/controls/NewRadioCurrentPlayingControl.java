/*
 * Shows the current title, subtitle and image in the main player's views and mirrors them into the
 * notification for this control's audio context. setupView must run first to find the three views.
 * setText then fills them, and onMessage starts or stops the scrolling of both text lines.
 * concatTitleAndSubtitle builds the single text line the notification receives.
 */
package com.mirabex.tunekast3.ui.controls;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.NotificationPlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.GlideApp;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.views.AutoScrollingTextView;

/**
 * Title, subtitle and image of what the main player plays; also hands them to the notification player.
 */
public class NewRadioCurrentPlayingControl extends UiControl {

    private AutoScrollingTextView titleView;
    private AutoScrollingTextView subtitleView;
    private ImageView imageView;
    /**
     * Passed unchanged to every NotificationPlayer update so the matching notification is changed.
     */
    private int audioContext;

    public NewRadioCurrentPlayingControl(UiController player, int id, int audioContext) {
        super(player, id);
        this.audioContext = audioContext;
    }

    /**
     * Joins with " - " only when both parts are non-empty: ("Song", "Artist") gives "Song -
     * Artist", ("", "Artist") gives "Artist", ("Song", null) gives "Song", and (null, null) gives
     * "" rather than null.
     */
    public static String concatTitleAndSubtitle(String title, String subtitle) {
        if (TextUtils.isEmpty(title)) {
            return subtitle == null ? "" : subtitle;
        }
        if (TextUtils.isEmpty(subtitle)) {
            return title;
        }
        return title + " - " + subtitle;
    }

    @Override
    public void setupView(UiCalculations calculations, View root) {
        super.setupView(calculations, root);
        titleView = (AutoScrollingTextView) root.findViewById(R.id.text_view);
        subtitleView = (AutoScrollingTextView) root.findViewById(R.id.subtitle_text_view);
        imageView = (ImageView) root.findViewById(R.id.station_logo);
    }

    public void setText(String title, String subtitle, String imageUrl, String imageMd5) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        NotificationPlayer.updateNotificationText(player.getAppContext(), concatTitleAndSubtitle(title, subtitle), null, audioContext);
        // With an empty image URL the previous image stays in the view and the notification image
        // is left as it was, although the text has already been replaced.
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideApp.with(imageView).load(imageUrl).into(imageView);
            NotificationPlayer.updateNotificationImage(player.getAppContext(), imageUrl, imageMd5, null, audioContext);
        }
    }

    @Override
    public void onMessage(int fromWho, int what, Bundle data) {
        if (what == 301) {
            titleView.startScrolling();
            subtitleView.startScrolling();
        } else if (what == 300) {
            titleView.stopScrolling();
            subtitleView.stopScrolling();
        }
    }
}
