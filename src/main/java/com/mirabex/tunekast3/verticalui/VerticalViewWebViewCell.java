/*
 * Vertical list cell showing an image with an optional title strip. A tap either switches station
 * directly or broadcasts a request to open a destination. Setters store the url, destination type,
 * lines, image url, md5 and pause flag, and the click handler reads them at tap time. When the
 * pause flag is set and a web controller is attached, the tap also pauses whichever of radio or
 * episode is playing and records that on the block data. Showing or hiding the title swaps the
 * image background between a drawable rounded on all corners and one rounded on only two.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;

public class VerticalViewWebViewCell extends VerticalItemView {
    private TextView titleView = null;
    private RoundedImageView imageView = null;
    private String url = "";
    private boolean pauseAudio = false;
    private String destType = "";
    private String nextScreenTitle = "";
    private String line1 = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    private WebViewBlockController webController;
    private Drawable withTitleImageBackground;
    private Drawable withoutTitleImageBackground;

    public VerticalViewWebViewCell(Context context) {
        super(context);
    }

    public VerticalViewWebViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewWebViewCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        super.initialize();
        float radius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
        titleView = (AutoEllipsizedTextView) findViewById(R.id.vertical_view_webview_title);
        // The title background rounds the two corners that the with-title image background leaves
        // square, and the other way round.
        titleView.setBackgroundDrawable(ColorChanger.buildRoundedDrawable(getContext(),radius, Color.WHITE, false, false, true, true ));
        titleView.setPadding(controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius)/4, 0, 0, 0);
        // Both image backgrounds are built once here and only swapped by hideTitleView and
        // showTitle, so visibility changes create no new drawables.
        withoutTitleImageBackground = ColorChanger.buildRoundedDrawable(getContext(),radius, Color.WHITE, true,true,true,true);
        withTitleImageBackground = ColorChanger.buildRoundedDrawable(getContext(), radius, Color.WHITE, true,true,false,false);
        imageView = findViewById(R.id.vertical_view_webview_image);
        imageView.setRadius(radius);
        imageView.setCornersEnabled(true, true, true, true);
        // hideTitleView uses imageView and the drawables built above, so it has to run after them.
        hideTitleView();
        clearText();
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // station_direct stops any playing audio and changes station with url as the
                // target; no broadcast is sent in this branch.
                if(destType.equals("station_direct")) {
                    controller.getMainActivity().getAudioServiceController().stopAnyAudio();

                    controller.getChangeMultistationHelper().ChangeStationTo(
                            url,
                            controller.getMainActivity(),
                            controller.getMainActivity().getHandlerWrapper(), null);
                }else {
                    Intent i = new Intent();
                    i.setAction("com.mirabex.WNTQFM.sliderOrCurrentMasterItemClicked");
                    i.putExtra("action_type", destType);
                    i.putExtra("action_url", url);
                    i.putExtra("next_screen_title",nextScreenTitle);
                    if (analyticsEvent != null && analyticsEvent.supported())
                        i.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    // Pausing needs both the flag and a controller; radio is checked first, so if
                    // both report playing, only the radio is paused.
                    if (pauseAudio && webController != null) {
                        if (webController.getFactory().getMainActivity().getAudioServiceController().isRadioPlaying()) {
                            webController.getFactory().getMainActivity().getAudioServiceController().pauseRadio();
                            // The paused state is recorded only when the cell has block data,
                            // which is cast to WebViewBlockData.
                            if (getData() != null && getData().getData() != null)
                                ((WebViewBlockData) getData().getData()).setRadioWasPaused(true);
                        }else if (webController.getFactory().getMainActivity().getAudioServiceController().isEpisodePlaying()) {
                            webController.getFactory().getMainActivity().getAudioServiceController().pauseEpisode();
                            if (getData() != null && getData().getData() != null)
                                ((WebViewBlockData) getData().getData()).setEpisodeWasPaused(true);
                        }
                    }
                    // line1 is sent under the key line2, and nextScreenTitle goes both as
                    // next_screen_title and as line3.
                    i.putExtra("line2",line1);
                    i.putExtra("line3",nextScreenTitle);
                    i.putExtra("img_url", imgUrl);
                    i.putExtra("img_md5", imgMd5);
                    i.putExtra("login_title",loginTitle);
                    i.putExtra("login_url",loginUrl);
                    i.putExtra("login_type",loginType);
                    i.putExtra("login_check_token",loginCheckToken);

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                }
            }
        });
    }

    public void setTitleText(String msg){
        if(TextUtils.isEmpty(msg)) {
            hideTitleView();
            titleView.setText("");
        }else {
            showTitle();
            titleView.setText(msg);
        }
    }

    public ImageView getImageView(){
        return imageView;
    }

    public TextView getTitleView(){
        return titleView;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setDestType(String destType){
        this.destType = destType;
    }

    public void setLine1(String line1) {this.line1 = line1;}

    /**
     * A null or empty title falls back to a string resource, so the broadcast always carries one.
     */
    public void setNextScreenTitle(String nextScreenTitle) {
        if(TextUtils.isEmpty(nextScreenTitle)) {
            this.nextScreenTitle = getContext().getString(R.string.default_title_for_web_view_cell);
        } else {
            this.nextScreenTitle = nextScreenTitle;
        }
    }

    public void setImgMd5(String imgMd5) {this.imgMd5 = imgMd5;}

    public void setImgUrl(String imgUrl) {this.imgUrl = imgUrl;}

    /**
     * Does nothing until initialize has set imageView; the cast expects the image's parent to be a
     * RelativeLayout.
     */
    public void setImageSize(int width, int height) {
        if(imageView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = width;
            params.height = height;
            imageView.setLayoutParams(params);
        }
    }

    public void setPauseAudio(boolean pause){
        pauseAudio = pause;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        titleView.setText("");
        hideTitleView();
        url = "";
        destType = "";
        line1 = "";
        imgUrl = "";
        nextScreenTitle = "";
        imgMd5 = "";
        // webController is not reset here, so it stays attached when the cell is reused.
        pauseAudio = false;
    }

    public void clearText(){
        titleView.setText("");
    }

    public void setWebController(WebViewBlockController controller){
        webController = controller;
    }

    public void hideTitleView(){
        // Corners stay enabled in both states; only the image background drawable differs.
        titleView.setVisibility(GONE);
        imageView.setCornersEnabled(true, true, true, true);
        imageView.setBackgroundDrawable(withoutTitleImageBackground);
    }

    public void showTitle(){
        titleView.setVisibility(VISIBLE);
        imageView.setCornersEnabled(true, true, true, true);
        imageView.setBackgroundDrawable(withTitleImageBackground);
    }

    public void setMaxLines(int maxLines) {
        // Min, max and exact lines all use the same count, so the title always has that height;
        // for example, 2 keeps a one-line title two lines tall.
        titleView.setMinLines(maxLines);
        titleView.setMaxLines(maxLines);
        titleView.setLines(maxLines);
    }
}
