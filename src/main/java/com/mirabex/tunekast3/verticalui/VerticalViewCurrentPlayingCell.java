/*
 * A cell showing the currently playing item's image. A tap on the cell or on the image broadcasts
 * the same clicked action the carousel uses, with values read at tap time from the
 * CurrentPlayingDisplayableItem. setDisplayableItem supplies the item, and clearBlockData drops
 * it, after which taps do nothing.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;
import com.mirabex.tunekast3.views.RoundedImageView;

public class VerticalViewCurrentPlayingCell extends VerticalItemView {

    private RoundedImageView imageView = null;
    private CurrentMasterFactory.CurrentPlayingDisplayableItem displayableItem = null;

    public VerticalViewCurrentPlayingCell(Context context) {
        super(context);
    }

    public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setDisplayableItem(CurrentMasterFactory.CurrentPlayingDisplayableItem displayableItem) {
        this.displayableItem = displayableItem;
    }

    @Override
    public void initialize() {
        super.initialize();

        // Making the image clickable lets it consume its own touches, which is why the same
        // listener is also attached to it at the end of initialize.
        imageView = (RoundedImageView) findViewById(R.id.currentMasterImageView);
        imageView.setClickable(true);
        imageView.setRadius(controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius));
        imageView.setCornersEnabled(true, true, true, true);
        setClickable(true);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the item at tap time, so later changes to the item show up
                // without re-binding; with no item, the tap is silently ignored.
                if (displayableItem != null) {
                    Intent i = new Intent();
                    i.setAction("com.mirabex.WNTQFM.sliderOrCurrentMasterItemClicked");
                    i.putExtra("action_type", displayableItem.playDisplayableGetCellAtmType());
                    i.putExtra("action_url", displayableItem.playDisplayableGetCellAtmUrl());

                    // The title and description go under "line2" and "line3", the same keys the
                    // carousel cell uses, so one receiver handles both.
                    i.putExtra("line2", displayableItem.playDisplayableGetTitle());
                    i.putExtra("line3", displayableItem.playDisplayableGetDescription());

                    i.putExtra("img_url", displayableItem.playDisplayableGetCellImageUrl());
                    i.putExtra("img_md5", displayableItem.playDisplayableGetCellImageMd5());

                    if (analyticsEvent != null && analyticsEvent.supported()) {
                        i.putExtra("com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    }

                    // The inherited login fields are forwarded unchanged, as in the carousel cell.
                    i.putExtra("login_title", loginTitle);
                    i.putExtra("login_url", loginUrl);
                    i.putExtra("login_type", loginType);
                    i.putExtra("login_check_token", loginCheckToken);

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                }
            }
        };
        setOnClickListener(listener);
        // Both the cell and the image share one listener instance, so the broadcast is the same
        // wherever the tap lands.
        imageView.setOnClickListener(listener);
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        // Only the item is dropped; the image view keeps whatever it last displayed.
        displayableItem = null;
    }
}
