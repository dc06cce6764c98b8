/*
 * A playlist or podcast cell. On initialize it finds its title image, image and text views in its
 * inflated layout and stacks them top to bottom with BELOW rules. On click it broadcasts a local
 * intent carrying its action, urls, titles, image data, analytics event and login gate. Setters
 * only store values; the text view is rebuilt by updateText, which setTitleText and
 * setSubtitleText call. clearBlockData resets all of it, including any pending image load, for
 * reuse.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.bumptech.glide.Glide;

/** A cell of a playlist or podcast block: the block's title image, the cell image, a bold title and a subtitle. */
public class VerticalViewPlaylistCell extends VerticalItemView {
    private RoundedImageView imageView;
    private ImageView titleImageView;
    private AutoEllipsizedTextView textView;

    private String titleText = "";
    private String subtitleText = "";
    private int linesInTitle = 2;
    private int linesInSubtitle = 2;
    private String url = "";
    private String destType = "";
    private String nextScreenTitle = "";
    private String nextScreenUrl = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    private int contentType;
    private Bundle additionalIntentParameters;

    public VerticalViewPlaylistCell(Context context) {
        super(context);
    }

    public VerticalViewPlaylistCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewPlaylistCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        // super sets controller, which the radius and typeface lines below use.
        super.initialize();
        // These ids must exist in the inflated layout, so initialize runs after inflation.
        titleImageView = findViewById(R.id.vertical_view_playlist_title_image);
        imageView = findViewById(R.id.vertical_view_playlist_image);
        imageView.setRadius(controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius));
        imageView.setCornersEnabled(true, true, true, true);
        ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.vertical_view_playlist_title_image);
        textView = findViewById(R.id.vertical_view_playlist_text);
        ((RelativeLayout.LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.vertical_view_playlist_image);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTypeface(controller.getMainActivity().getUiManager().getDefaultTypeface(), Typeface.NORMAL);
        setClickable(true);
        // The listener reads the fields when clicked, so values set after initialize are the ones
        // sent.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.mirabex.WNTQFM.sliderOrCurrentMasterItemClicked");
                intent.putExtra("action_type", destType);
                intent.putExtra("action_url", url);
                // line2 carries the cell title and line3 the next-screen title.
                intent.putExtra("line2", titleText);
                intent.putExtra("line3", nextScreenTitle);
                intent.putExtra("next_screen_title", nextScreenTitle);
                intent.putExtra("next_screen_url", nextScreenUrl);
                intent.putExtra("img_url", imgUrl);
                intent.putExtra("img_md5", imgMd5);
                if (additionalIntentParameters != null) {
                    // Added after the fixed extras, so a same-named key in the bundle replaces
                    // them; the analytics and login extras come later and win over the bundle.
                    intent.putExtras(additionalIntentParameters);
                }
                // The analytics name is sent only when an event is set and it reports itself
                // supported.
                if (analyticsEvent != null && analyticsEvent.supported()) {
                    intent.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                }
                intent.putExtra("login_title", loginTitle);
                intent.putExtra("login_url", loginUrl);
                intent.putExtra("login_type", loginType);
                intent.putExtra("login_check_token", loginCheckToken);
                // A local broadcast: only receivers registered with LocalBroadcastManager in this
                // process get it.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getTitleImageView() {
        return titleImageView;
    }

    public void setTitleText(String text) {
        // Null becomes an empty string, which updateText skips.
        titleText = text == null ? "" : text;
        updateText();
    }

    public void setSubtitleText(String text) {
        subtitleText = text == null ? "" : text;
        updateText();
    }

    public void setLinesInTitle(int lines) {
        // Read only by updateText, so a change shows after the next text update.
        linesInTitle = lines;
    }

    public void setLinesInSubtitle(int lines) {
        linesInSubtitle = lines;
    }

    public void setMaxTextViewLines(int lines) {
        // Caps the text view's total lines, independent of the title and subtitle counts.
        textView.setMaxLines(lines);
    }

    /** The bold title, then the subtitle on the next line; a part given no lines is left out. */
    public void updateText() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // The line counts act only as on/off switches here; any value above zero shows the part.
        if (linesInTitle > 0 && !TextUtils.isEmpty(titleText)) {
            text.append(titleText);
            // The span covers only the title, because it is set before the subtitle is appended.
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (linesInSubtitle > 0 && !TextUtils.isEmpty(subtitleText)) {
            // The newline goes in only after a title: title "A" and subtitle "B" give "A\nB" with
            // A bold, while an empty title gives just "B".
            text.append(text.length() > 0 ? "\n" : "").append(subtitleText);
        }
        textView.setText(text);
    }

    public void clearText() {
        titleText = "";
        subtitleText = "";
        textView.setText("");
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public void setNextScreenTitle(String nextScreenTitle) {
        this.nextScreenTitle = nextScreenTitle;
    }

    public void setNextScreenUrl(String nextScreenUrl) {
        this.nextScreenUrl = nextScreenUrl;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public void setAdditionalIntentParameters(Bundle additionalIntentParameters) {
        this.additionalIntentParameters = additionalIntentParameters;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        clearText();
        url = "";
        destType = "";
        nextScreenTitle = "";
        nextScreenUrl = "";
        imgUrl = "";
        imgMd5 = "";
        additionalIntentParameters = null;
        // Cancels any pending Glide load into the image view and drops its image, so a reused cell
        // does not show an old picture.
        Glide.with(this).clear(imageView);
        controller.refreshImageBackground(imageView);
    }
}
