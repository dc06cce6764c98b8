/*
 * Vertical list cell showing one RSS item's text and publication date, with a rounded placeholder
 * image shown while content is loading. Setters store the item's url, source, guid and next screen
 * title. A tap packs these and the login fields into a local broadcast whose action type is
 * video_episode for a YouTube item with a guid and web1 otherwise. initialize must run first,
 * because every setter that touches a view uses the views it looks up. clearBlockData resets the
 * text, the stored strings and the Glide images so the cell can be reused for another item.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.bumptech.glide.Glide;

public class VerticalViewTextRssCell extends VerticalItemView {
    private TextView contentView;
    private TextView pubDateView;
    private RoundedImageView loadingImage;
    private ImageView titleImageView;
    private int imageSize;

    /**
     * These strings start empty rather than null, so the click handler's checks and extras have
     * values even if no setter has run.
     */
    private String url = "";
    private String nextScreenTitle = "";
    private String source = "";
    private String guid = "";

    public VerticalViewTextRssCell(Context context) {
        super(context);
    }

    public VerticalViewTextRssCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewTextRssCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        super.initialize();
        // The radius is the float dimension; the padding is a quarter of the same dimension in
        // whole pixels, so a 16 px radius gives 4 px of padding.
        float radius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
        int padding = controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius)/4;
        loadingImage =  findViewById(R.id.vertical_view_rss_loading);
        loadingImage.setRadius(radius);
        loadingImage.setCornersEnabled(true, true, true, true);
        // White background with all four corners rounded, drawn behind the placeholder image.
        loadingImage.setBackgroundDrawable(ColorChanger.buildRoundedDrawable(getContext(), radius, Color.WHITE,true,true,true,true));

        contentView = findViewById(R.id.vertical_view_rss_content);
        // Content is capped at four lines; setMaxLines can change this later.
        setMaxLines(4);
        // Bottom padding is zero, so the text is inset only at the top and sides.
        contentView.setPadding(padding, padding, padding, 0);
        pubDateView =  findViewById(R.id.vertical_view_rss_pubdate);
        pubDateView.setTextColor(controller.getUiManager().getThemeColor());
        Typeface tf = controller.getMainActivity().getUiManager().getDefaultTypeface();
        pubDateView.setTypeface(tf, Typeface.NORMAL);
        titleImageView = (ImageView) findViewById(R.id.vertical_view_rss_text_title_image);
        // 0 falls to the default branch: left aligned and vertically centred.
        setTextAlign(0);
        // The cell starts in the loading state: placeholder visible, content invisible but still
        // taking space.
        setIsLoading(true);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setAction("com.mirabex.WNTQFM.sliderOrCurrentMasterItemClicked");
                // Default type; both branches below write action_type again.
                i.putExtra("action_type", "web1");
                if (analyticsEvent != null && analyticsEvent.supported())
                    i.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());

                // The video path needs source equal to youtube with case ignored and a non-empty
                // guid; for example, source "YouTube" with an empty guid still goes to web1.
                if(TextUtils.isEmpty(source) || !"youtube".equalsIgnoreCase(source) || TextUtils.isEmpty(guid)) {
                    i.putExtra("action_type", "web1");
                    i.putExtra("action_url", url);
                    i.putExtra("line3", nextScreenTitle);
                } else {
                    i.putExtra("action_type", "video_episode");
                    i.putExtra("line3", nextScreenTitle);
                    i.putExtra("action_url", url);
                    i.putExtra("action_guid", guid);
                }

                i.putExtra("login_title",loginTitle);
                i.putExtra("login_url",loginUrl);
                i.putExtra("login_type",loginType);
                i.putExtra("login_check_token",loginCheckToken);

                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
            }
        });
    }

    /**
     * A null or empty title falls back to a string resource, so the next screen always gets a
     * title.
     */
    public void setNextScreenTitle(String nextScreenTitle) {
        if(TextUtils.isEmpty(nextScreenTitle)) {
            this.nextScreenTitle = getContext().getString(R.string.default_title_for_rss_view_cell);
        } else {
            this.nextScreenTitle = nextScreenTitle;
        }
    }

    public void setContentText(String msg){
        // Empty text hides the view with GONE so it takes no space, and the old text is cleared
        // too.
        if(TextUtils.isEmpty(msg)) {
            contentView.setVisibility(View.GONE);
            contentView.setText("");
        }else {
            contentView.setText(msg);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setPubDateText(String msg) {
        if(TextUtils.isEmpty(msg)){
            pubDateView.setVisibility(View.GONE);
            pubDateView.setText("");
        }else{
            pubDateView.setText(msg);
            pubDateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While loading, the content is INVISIBLE so the layout keeps its size; when done, the
     * placeholder is GONE.
     */
    public void setIsLoading(boolean loading){
        if(loading){
            loadingImage.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        }else{
            contentView.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
        }
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setSource(String source){
        this.source = source;
    }

    public void setGuid(String guid){
        this.guid = guid;
    }

    /**
     * Unlike setContentText, this sets the text without changing the view's visibility.
     */
    public void setText(String text){
        contentView.setText(text);
    }

    // 1 = left, 2 = center, 3 = right; anything else aligns left
    public void setTextAlign(int rule) {
        switch (rule){
            case 1:
                contentView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 3:
                contentView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
            case 2:
                // CENTER already includes horizontal centring, so case 2 centres the text both
                // ways.
                contentView.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
                break;
            default:
                contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    ImageView getTitleImageView(){
        return titleImageView;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        contentView.setText("");
        url = "";
        nextScreenTitle = "";
        source = "";
        guid = "";
        // The placeholder background is refreshed and the content made invisible, matching how a
        // new cell looks.
        controller.refreshImageBackground(loadingImage);
        contentView.setVisibility(View.INVISIBLE);
        // Cancels Glide requests and images tied to both views, so a recycled cell shows no
        // picture from its previous item.
        Glide.with(this).clear(contentView);
        Glide.with(this).clear(titleImageView);
    }

    public void setMaxLines(int lines){
        contentView.setMaxLines(lines);
    }
}
