/*
 * Shows one vertical-list cell for a feed item: a rounded content image, a text block, a
 * publication date, a title image and a rounded loading placeholder. initialize() looks up the
 * child views, styles them from the shared cell calculations and installs a click handler that
 * sends a local broadcast chosen by item type and source. Setters store the url, source, guid,
 * image and title values that the handler reads only when the cell is tapped. clearBlockData()
 * blanks those values and views and shows the placeholder again so the cell can be reused. The
 * view fields are assigned in initialize(), so it must run before any setter that touches a view.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.utils.calculations.VerticalUiCellCalculation;
import com.mirabex.tunekast3.views.EllipsizingTextView;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.bumptech.glide.Glide;

public class VerticalViewRssTextImageCell extends VerticalItemView {
    private RoundedImageView contentImageView;
    private ImageView titleImageView;
    private EllipsizingTextView contentView;
    private TextView pubDateView;
    private RoundedImageView loadingImageView;

    private String url = "";
    private String source = "";
    private String guid = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    private String nextScreenTitle = "";

    private int imageSize;

    public VerticalViewRssTextImageCell(@NonNull Context context) {
        super(context);
    }

    public VerticalViewRssTextImageCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewRssTextImageCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize() {
        super.initialize();

        // The float radius rounds the corners; the pixel radius divided by four is reused below as
        // right and bottom padding, so a 16 px dimen gives 4 px of padding.
        float imageRadius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
        int radius = controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius) / 4;

        VerticalUiCellCalculation cellCalculation = (VerticalUiCellCalculation) (controller.getCalculations()
                .getCalculation(R.id.n_vertical_cell_id));

        int margin = cellCalculation.getMargin();
        // The 4 passed here matches the four lines later set by setMaxLines(4).
        imageSize = cellCalculation.getRssInlineHeight(controller.getCalculations(), 4);

        loadingImageView = findViewById(R.id.vertical_view_rss_loading);
        loadingImageView.setRadius(imageRadius);
        loadingImageView.setCornersEnabled(true, true, true, true);
        // The loading placeholder gets a white background rounded on all four corners.
        loadingImageView.setBackgroundDrawable(ColorChanger.buildRoundedDrawable(getContext(), imageRadius,
                Color.WHITE, true, true, true, true));

        contentView = findViewById(R.id.vertical_view_rss_content);
        setMaxLines(4);

        // Its corner flags (false, true, true, false) are the opposite of the content image's
        // (true, false, false, true), so the text and image backgrounds together form one rounded
        // shape.
        contentView.setBackgroundDrawable(
                ColorChanger.buildRoundedDrawable(getContext(), imageRadius, Color.WHITE, false, true, true, false));
        // The left padding is the cell margin and the right padding is the small radius; the title
        // image and date view use the same horizontal padding so their left edges line up.
        contentView.setPadding(margin, 0, radius, 0);

        titleImageView = findViewById(R.id.vertical_view_rss_content_title_image);
        titleImageView.setPadding(margin, titleImageView.getPaddingTop(), radius, titleImageView.getPaddingBottom());

        contentImageView = findViewById(R.id.vertical_view_rss_content_image);
        contentImageView.setImageDrawable(null);
        contentImageView.setRadius(imageRadius);
        contentImageView.setCornersEnabled(true, true, true, true);
        contentImageView.setBackgroundDrawable(ColorChanger.buildRoundedDrawable(getContext(), imageRadius,
                Color.WHITE, true, false, false, true));

        pubDateView = findViewById(R.id.vertical_view_rss_pubdate);
        pubDateView.setTextColor(controller.getUiManager().getThemeColor());
        pubDateView.setPadding(margin, 0, radius, radius);

        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 12: weather item, 13: traffic item
                if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 12) {
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
                    intent.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
                    intent.putExtra("com.mirabex.WNTQFM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
                    intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);
                    // The target URL comes from the station profile rather than the cell's url
                    // field, so setUrl has no effect on weather taps.
                    intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getWeatherUrl());
                    // nextScreenTitle is read at click time, so it reflects the most recent
                    // setNextScreenTitle call.
                    intent.putExtra("nxt_scrn_title", nextScreenTitle);
                    if (analyticsEvent != null && analyticsEvent.supported()) {
                        intent.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    }
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 13) {
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
                    intent.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
                    intent.putExtra("com.mirabex.WNTQFM.menuItemExtras", MenuActions.TRAFFIC_NAME);
                    intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_TRAFFIC);
                    intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getTrafficUrl());
                    intent.putExtra("nxt_scrn_title", nextScreenTitle);
                    if (analyticsEvent != null && analyticsEvent.supported()) {
                        intent.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    }
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.WNTQFM.sliderOrCurrentMasterItemClicked");

                    // The source is matched case-insensitively against "youtube" and needs a
                    // non-empty guid; otherwise the item opens as a web page and also carries the
                    // stored image URL and hash.
                    if (!TextUtils.isEmpty(source) && "youtube".equalsIgnoreCase(source) && !TextUtils.isEmpty(guid)) {
                        intent.putExtra("action_type", "video_episode");
                        intent.putExtra("line3", nextScreenTitle);
                        intent.putExtra("action_url", url);
                        intent.putExtra("action_guid", guid);
                    } else {
                        intent.putExtra("action_type", "web1");
                        intent.putExtra("action_url", url);
                        intent.putExtra("line3", nextScreenTitle);
                        intent.putExtra("img_url", imgUrl);
                        intent.putExtra("img_md5", imgMd5);
                    }

                    if (analyticsEvent != null && analyticsEvent.supported()) {
                        intent.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    }

                    // The login extras are added on every generic tap; their values come from the
                    // parent VerticalItemView.
                    intent.putExtra("login_title", loginTitle);
                    intent.putExtra("login_url", loginUrl);
                    intent.putExtra("login_type", loginType);
                    intent.putExtra("login_check_token", loginCheckToken);

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });
        // Text and image stay hidden until setContentText makes them visible, so an unfilled cell
        // shows only its date and title areas.
        hideContent();
    }

    /**
     * A null or empty title is replaced by a default. The weather check reads data, so data must
     * be set first, or the generic default is used even for weather items.
     */
    public void setNextScreenTitle(String nextScreenTitle) {
        if (TextUtils.isEmpty(nextScreenTitle)) {
            if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 12) {
                this.nextScreenTitle = getResources().getString(R.string.weather_title);
            } else {
                this.nextScreenTitle = getContext().getString(R.string.default_title_for_rss_view_cell);
            }
        } else {
            this.nextScreenTitle = nextScreenTitle;
        }
    }

    public void setContentStyle(int contentStyle) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Both the image and the text are made visible here, even when the text is empty; null or
     * empty text is shown as an empty string.
     */
    public void setContentText(String text) {
        contentImageView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(text)) {
            contentView.setText("");
        } else { contentView.setText(text); }
    }

    /**
     * A null date is shown as empty text; the date view stays visible either way.
     */
    public void setPubDateText(String text) {
        pubDateView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(text)) {
            pubDateView.setText("");
        } else {
            pubDateView.setText(text); }
    }

    public ImageView getContentImageView() {
        return contentImageView;
    }

    /**
     * getData() is used without a null check, so block data must be bound before calling this. The
     * guid, imgUrl and imgMd5 arguments are used only for loading and are not stored; the click
     * handler reads the fields set through setGuid, setImgUrl and setImgMd5.
     */
    public void setContentImage(String guid, String imgUrl, String imgMd5) {
        VerticalUiController rssController = getData()
                .getController().getFactory().verticalUi();

        if (TextUtils.isEmpty(imgUrl)) {
            // INVISIBLE keeps the image's space in the layout, so the text does not shift when an
            // item has no image.
            contentImageView.setVisibility(View.INVISIBLE);
            contentImageView.setImageDrawable(null);
            // The placeholder is hidden in both branches; the image view's own background shows
            // while the load is pending.
            loadingImageView.setVisibility(GONE);
        } else {
            contentImageView.setVisibility(View.VISIBLE);
            loadingImageView.setVisibility(GONE);
            rssController.checkAndLoadImage(guid, imgUrl, imgMd5, contentImageView,
                    this.controller.getPodcastPlaylistAtlasCache(), null, null, true);
        }
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    ImageView getTitleImageView() {
        return this.titleImageView;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        contentView.setText("");
        contentView.setVisibility(View.GONE);
        contentImageView.setImageDrawable(null);
        contentImageView.setVisibility(GONE);
        loadingImageView.setVisibility(View.VISIBLE);
        controller.refreshImageBackground(loadingImageView);
        url = "";
        source = "";
        guid = "";
        nextScreenTitle = "";
        imgUrl = "";
        imgMd5 = "";
        // Clearing the Glide targets cancels pending loads, so an image requested for the previous
        // item cannot appear in the reused cell.
        Glide.with(this).clear(contentImageView);
        Glide.with(this).clear(titleImageView);
    }

    /**
     * Only the text and content image are hidden; the date and title image keep their current
     * visibility.
     */
    public void hideContent() {
        contentView.setVisibility(GONE);
        contentImageView.setVisibility(GONE);
    }

    public void setMaxLines(int linesCount){
        contentView.setMaxLines(linesCount);
    }

}
