/*
 * A carousel cell view that shows a rounded image, a title and an "order / count" counter. When
 * tapped, it broadcasts a local intent carrying its stored destination, image and login fields. A
 * carousel controller fills the cell through the setters, and loadImageFromCache then loads the
 * picture through the controller's vertical UI image cache, using the stored logical name, URL and
 * md5. initialize must run before any setter that touches views, because it looks up the child
 * views. clearBlockData resets text, destination fields and the Glide image so the cell can be
 * reused.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.axhive.logging.LogFactory;
import com.bumptech.glide.Glide;

public class VerticalViewCarouselCell extends VerticalItemView {

    private TextView titleView = null;
    private TextView counterView = null;
    private RoundedImageView imageView = null;
    private LinearLayout textBoxLayout = null;

    private String url = "";
    private boolean pauseAudio = false;
    private String destType = "";
    private String nextScreenTitle = "";
    private String line1 = "";
    private String imgUrl = "";
    private String imgMd5 = "";

    private String imageLogicalName = "";
    private CarouselBlockController carouselController = null;

    public VerticalViewCarouselCell(Context context) {
        super(context);
    }

    public VerticalViewCarouselCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewCarouselCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        super.initialize();

        // One radius serves both the white text-box background and the image corners, so the two
        // are rounded alike.
        float noneColorRadius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
        Drawable noneColorDrawable = ColorChanger.buildRoundedDrawable(getContext(), noneColorRadius, Color.WHITE, true, true, true, true);

        titleView = (AutoEllipsizedTextView) findViewById(R.id.vertical_view_carousel_title);
        // Left padding is a quarter of the radius in pixels; for example, a 16px radius gives a
        // 4px inset that keeps the title clear of the rounded corner.
        titleView.setPadding(controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius) / 4, 0, 0, 0);
        counterView = (TextView) findViewById(R.id.vertical_view_carousel_counter);

        textBoxLayout = (LinearLayout) findViewById(R.id.vertical_view_carousel_text_box);
        textBoxLayout.setBackgroundDrawable(noneColorDrawable);

        imageView = (RoundedImageView) findViewById(R.id.vertical_view_carousel_image);
        imageView.setRadius(noneColorRadius);
        imageView.setCornersEnabled(true, true, true, true);

        clearText();
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction("com.mirabex.WNTQFM.sliderOrCurrentMasterItemClicked");
                i.putExtra("action_type", destType);
                i.putExtra("action_url", url);
                if (analyticsEvent != null && analyticsEvent.supported()) {
                    i.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                }

                // Pausing only happens with a controller set. Radio is checked before episode, so
                // if both report playing, only the radio is paused and only setRadioWasPaused is
                // recorded.
                if (pauseAudio && carouselController != null) {
                    if (carouselController.getFactory().getMainActivity().getAudioServiceController().isRadioPlaying()) {
                        carouselController.getFactory().getMainActivity().getAudioServiceController().pauseRadio();

                        // The inner data is cast to CarouselBlockData, so this cell assumes its
                        // block data is carousel data; the flag records which audio this tap
                        // interrupted.
                        if (getData() != null && getData().getData() != null) {
                            ((CarouselBlockData)getData().getData()).setRadioWasPaused(true);
                        }
                    } else if (carouselController.getFactory().getMainActivity().getAudioServiceController().isEpisodePlaying()) {
                        carouselController.getFactory().getMainActivity().getAudioServiceController().pauseEpisode();

                        if (getData() != null && getData().getData() != null) {
                            ((CarouselBlockData)getData().getData()).setEpisodeWasPaused(true);
                        }
                    }
                }

                // line1 goes out under the "line2" key, and the next-screen title is sent twice,
                // under "line3" and "next_screen_title".
                i.putExtra("line2", line1);
                i.putExtra("line3", nextScreenTitle);

                i.putExtra("img_url", imgUrl);
                i.putExtra("img_md5", imgMd5);
                i.putExtra("next_screen_title", nextScreenTitle);

                // The login fields inherited from VerticalItemView are forwarded as they are.
                i.putExtra("login_title", loginTitle);
                i.putExtra("login_url", loginUrl);
                i.putExtra("login_type", loginType);
                i.putExtra("login_check_token", loginCheckToken);

                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
            }
        });
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setCounterText(int order, int count) {
        // For example, order 2 and count 5 show "2 / 5"; the numbers are printed as given, with no
        // bounds check or zero-based shift.
        counterView.setText(String.valueOf(order) + " / " + String.valueOf(count));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getCounterView() {
        return counterView;
    }

    public LinearLayout getTextBoxLayout() {
        return textBoxLayout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setNextScreenTitle(String title) {
        // A null or empty title falls back to a string resource. After this setter the title is
        // never blank, until clearBlockData sets it back to "".
        if (TextUtils.isEmpty(title)) {
            this.nextScreenTitle = getContext().getString(R.string.default_title_for_web_view_cell);
        } else {
            this.nextScreenTitle = title;
        }
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImageSize(int width, int height) {
        if (imageView != null) {
            // The cast assumes the image sits inside a RelativeLayout; any other parent's params
            // would throw ClassCastException.
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) imageView
                    .getLayoutParams();
            lp2.width = width;
            lp2.height = height;
            imageView.setLayoutParams(lp2);
        }
    }

    public void setPauseAudio(boolean pauseAudio) {
        this.pauseAudio = pauseAudio;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        titleView.setText("");
        counterView.setText("");

        url = "";
        destType = "";
        line1 = "";
        imgUrl = "";
        nextScreenTitle = "";
        imgMd5 = "";
        // imageLogicalName and carouselController are not reset here, so a reused cell keeps them
        // until they are set again.
        pauseAudio = false;

        // Clearing through Glide cancels any pending load and drops the bitmap, so a recycled cell
        // does not show the previous picture.
        Glide.with(this).clear(imageView);
    }

    public void clearText() {
        titleView.setText("");
    }

    public void setCarouselController(CarouselBlockController carouselController) {
        this.carouselController = carouselController;
    }

    public void setImageLogicalName(String imageLogicalName) {
        this.imageLogicalName = imageLogicalName;
    }

    public void loadImageFromCache() {
        // Does nothing without a controller or a logical name, so setCarouselController and
        // setImageLogicalName must come first; imgUrl and imgMd5 should also be set before this
        // call.
        if (carouselController != null && !TextUtils.isEmpty(imageLogicalName)) {
            VerticalUiController uiController = carouselController.getFactory().verticalUi();
            LogFactory.get().i(VerticalViewCarouselCell.class, "CAROUSEL: loading = " + imageLogicalName);
            uiController.checkAndLoadImage(imageLogicalName, imgUrl, imgMd5, imageView, uiController.getCarouselMasterAtlasCache(), null, null, true);
        }
    }

    public void showCaptions(boolean show) {
        // GONE removes the caption box from layout rather than just hiding it, so the image can
        // take its space.
        textBoxLayout.setVisibility(show ? VISIBLE : GONE);
    }


}
