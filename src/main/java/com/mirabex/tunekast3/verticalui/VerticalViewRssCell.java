/*
 * Shows one item in a vertical list: an image or a muted, looping video in a rounded container,
 * plus a date label and a fixed-height text body. initialize() finds and styles the child views,
 * then installs a click handler that packs the cell's stored strings into a local broadcast; the
 * setters fill those strings before any click. Video plays through a MediaPlayer taken from the
 * controller's player list by index. setItem starts it once the texture surface becomes available,
 * and showVideo starts it directly when a surface already exists. clearBlockData empties the
 * stored strings and image loads so the cell can be filled again.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.views.EllipsizingTextView;
import com.mirabex.tunekast3.views.RoundedFrameLayout;
import com.axhive.logging.LogFactory;
import com.bumptech.glide.Glide;

public class VerticalViewRssCell extends VerticalItemView {
    private ImageView imageView;
    private ImageView titleImageView;

    private RoundedFrameLayout mediaContainer;
    private TextureView textureView;

    /**
     * Click-time state, filled by the setters below and emptied by clearBlockData. The click
     * listener reads these fields when it builds its intent.
     */
    private String url = "";
    private String source = "";
    private String guid = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    /**
     * Handed to MediaPlayer each time playback is prepared. clearBlockData leaves it unchanged, so
     * it keeps its value until setVideoUrl is called again.
     */
    private String videoUrl = "";
    private String nextScreenTitle = "";

    public EllipsizingTextView contentView;
    private TextView pubDateTexView;

    public VerticalViewRssCell(@NonNull Context context) {
        super(context);
    }

    public VerticalViewRssCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewRssCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize() {
        super.initialize();

        // The same radius rounds all four corners of the media container and the date label's
        // background.
        float imageRadius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);

        imageView = findViewById(R.id.vertical_view_rss_image);
        mediaContainer = findViewById(R.id.vertical_view_rss_media_container);
        mediaContainer.setRadius(imageRadius);
        mediaContainer.setCornersEnabled(true, true, true, true);

        textureView = findViewById(R.id.vertical_view_rss_texture);
        titleImageView = findViewById(R.id.vertical_view_rss_title_image);

        pubDateTexView = findViewById(R.id.vertical_view_rss_pubdate);
        pubDateTexView.setTypeface(controller.getMainActivity()
                .getUiManager().getDefaultTypeface(), Typeface.NORMAL);
        pubDateTexView.setTextColor(controller.getUiManager().getThemeColor());

        contentView = findViewById(R.id.vertical_view_rss_content);
        contentView.setTypeface(controller.getMainActivity()
                .getUiManager().getDefaultTypeface(), Typeface.NORMAL);


        pubDateTexView.setBackgroundDrawable(
                ColorChanger.buildRoundedDrawable(getContext(), imageRadius, Color.WHITE, false, false, true, true)
        );
        contentView.setText("");
        // Locks the body at four lines from the start, before any text is set.
        setMaxLines(4);

        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 12: weather item, 13: traffic item
                if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 12) {
                    // The weather and traffic branches build the same menu intent. They differ
                    // only in the menu name, the event name and which station-profile URL is
                    // passed on.
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
                    intent.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
                    intent.putExtra("com.mirabex.WNTQFM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
                    intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);
                    intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getWeatherUrl());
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
                    // Every other item type is sent as a slider or master-item click, not a menu
                    // click.
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.WNTQFM.sliderOrCurrentMasterItemClicked");

                    // YouTube items need both a matching source and a guid. For example, source
                    // "YouTube" with guid "abc" becomes a video_episode, while "youtube" with an
                    // empty guid falls through to web4.
                    if (!TextUtils.isEmpty(source) && "youtube".equalsIgnoreCase(source) && !TextUtils.isEmpty(guid)) {
                        intent.putExtra("action_type", "video_episode");
                        intent.putExtra("line3", nextScreenTitle);
                        intent.putExtra("action_url", url);
                        intent.putExtra("action_guid", guid);
                    } else {
                        intent.putExtra("action_type", "web4");
                        intent.putExtra("action_url", url);
                        intent.putExtra("line3", nextScreenTitle);
                        intent.putExtra("nxt_scrn_title", nextScreenTitle);
                        intent.putExtra("img_url", imgUrl);
                        intent.putExtra("img_md5", imgMd5);
                    }

                    // The analytics event name is added only when an event is attached and reports
                    // itself supported.
                    if (analyticsEvent != null && analyticsEvent.supported()) {
                        intent.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    }

                    // The login fields come from the superclass and are sent with both action
                    // types.
                    intent.putExtra("login_title", loginTitle);
                    intent.putExtra("login_url", loginUrl);
                    intent.putExtra("login_type", loginType);
                    intent.putExtra("login_check_token", loginCheckToken);

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener and captures the player index. Playback starts only when the
     * surface becomes available after this call; showVideo covers the case where the surface
     * already exists.
     */
    public void setItem(final int item) {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                prepareAndStartVideo(surface, item);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself once this
                // callback returns.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * The MediaPlayer is shared through the controller's list, so reset() first returns it to the
     * idle state and drops any earlier source. Only after that can setDataSource be called. A new
     * Surface is created on each call. prepareAsync keeps preparation off the calling thread; the
     * prepared callback sizes the video and then starts it muted and looping. An exception here is
     * printed, and playback simply doesn't start.
     */
    private void prepareAndStartVideo(SurfaceTexture surface, int item) {
        Surface surfaceObj = new Surface(surface);
        MediaPlayer mp = this.controller.getPlayers().get(item);
        mp.reset();
        try {
            mp.setDataSource(videoUrl);
            mp.setSurface(surfaceObj);
            mp.setVolume(0, 0);
            mp.setLooping(true);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    scaleVideo(mp.getVideoWidth(), mp.getVideoHeight());
                    mp.start();
                }
            });
            mp.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The visibility check makes repeated calls harmless, because a visible texture is never
     * prepared again. If there is no surface yet, the texture is only made visible and playback
     * waits for the listener from setItem. The image is set INVISIBLE rather than GONE, so it
     * keeps its layout space.
     */
    public void showVideo(int item) {
        if (textureView.getVisibility() != View.VISIBLE) {
            if(textureView.getSurfaceTexture() != null){
                prepareAndStartVideo(textureView.getSurfaceTexture(), item);
            }
            textureView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideVideo() {
        textureView.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks the shorter video axis so the picture keeps its aspect ratio, centred on the
     * container's middle. A 1920x1080 video gives a ratio of 0.5625, so the height is scaled to
     * 56.25% and the width stays full. A 720x1280 video scales its width by 0.5625 instead. A
     * square video takes the else branch with a ratio of 1.
     */
    private void scaleVideo(int videoWidth, int videoHeight) {
        float viewWidth = mediaContainer.getWidth();
        float viewHeight = mediaContainer.getHeight();
        Matrix matrix = new Matrix();
        if (videoWidth > videoHeight) {
            float videoRatio = (float)videoHeight/(float) videoWidth;
            matrix.setScale(1.0f, videoRatio, viewWidth/2.0f, viewHeight/2.0f);
        } else {
            float videoRatio = (float)videoWidth/(float) videoHeight;
            matrix.setScale(videoRatio, 1.0f, viewWidth/2.0f, viewHeight/2.0f);
        }
        textureView.setTransform(matrix);
    }

    /**
     * An empty or null title falls back to the weather title for type 12 and to the default RSS
     * title for every other type, including traffic. This depends on data already being set when
     * the method is called.
     */
    public void setNextScreenTitle(String nextScreenTitle) {
        if (TextUtils.isEmpty(nextScreenTitle)) {
            if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 12) {
                this.nextScreenTitle = getResources().getString(R.string.weather_title);
            } else {
                this.nextScreenTitle = getContext().getString(R.string.default_title_for_rss_view_cell);
            }
        } else
            this.nextScreenTitle = nextScreenTitle;
    }

    public ImageView getImageView() { return this.imageView;}

    public ImageView getTitleImageView() { return this.titleImageView;}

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
     * text must not be null. Trailing parenthesised text is pulled out only for logging; for
     * example, "Storm warning (Mon)" gives "(Mon)". The body shows the full string unchanged.
     */
    public void setContentText(String text) {
        int start = text.lastIndexOf("(");
        String dateString = "";
        if(start != -1 && text.endsWith(")")) {
            dateString = text.substring(start);
        }
        LogFactory.get().i("TESTSTRINGS", "dateString = " +dateString);
        LogFactory.get().i("textsizetest", "texts="+contentView.getTextSize());

        contentView.setText(text);
    }

    /**
     * The text is shown exactly as passed; only the label's text size is logged.
     */
    public void setPubDateText(String text) {
        LogFactory.get().i("textsizetest", "pubDate="+pubDateTexView.getTextSize());
        pubDateTexView.setText(text);
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public RoundedFrameLayout getMediaContainer() {
        return mediaContainer;
    }

    /**
     * Replacing the reference only changes which view later calls use. The new view isn't given a
     * radius here or added to the layout.
     */
    public void setMediaContainer(RoundedFrameLayout mediaContainer) {
        this.mediaContainer = mediaContainer;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * Later calls to setItem, showVideo and scaleVideo act on whichever view is stored here.
     */
    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Empties the body and every click-time string, and clears Glide's requests on both images. It
     * leaves videoUrl and the date label as they are.
     */
    @Override
    public void clearBlockData() {
        super.clearBlockData();
        contentView.setText("");
        controller.refreshImageBackground(imageView);
        url = "";
        source = "";
        guid = "";
        nextScreenTitle = "";
        imgUrl = "";
        imgMd5 = "";
        Glide.with(this).clear(imageView);
        Glide.with(this).clear(titleImageView);
    }

    /**
     * Empties only the body and keeps the click-time state, unlike clearBlockData.
     */
    public void clearText() {
        contentView.setText("");
    }

    /**
     * Setting the minimum, maximum and exact line counts to one value keeps the body's height
     * fixed however long or short the text is.
     */
    public void setMaxLines(int linesCount) {
        contentView.setMinLines(linesCount);
        contentView.setMaxLines(linesCount);
        contentView.setLines(linesCount);
    }
}
