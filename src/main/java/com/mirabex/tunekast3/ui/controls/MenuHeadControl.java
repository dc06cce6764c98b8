/*
 * Sets up the menu header. It fixes the header's height to a scaled dimension and loads the
 * station logo with Glide from the station profile's logo URL. A tap on either the header or the
 * logo sends a local broadcast carrying action type "web1" and the station profile's web site URL.
 */
package com.mirabex.tunekast3.ui.controls;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.GlideApp;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

import java.util.HashMap;

public class MenuHeadControl
        extends MenuControl
{
    public static final float LOGO_SCALE = 1.7f;
    private ViewGroup layout;
    private ImageView stationImage;

    public MenuHeadControl(UiController player, int viewIndex)
    {
        super(player, viewIndex);
    }

    @Override
    public void setupView(UiCalculations calc, View mainView)
    {
        super.setupView(calc, mainView);
        layout = (ViewGroup) mainView.findViewById(R.id.menu_header);
        stationImage = (ImageView) mainView.findViewById(R.id.menu_station_image);

        // One listener serves both views. The web site URL is read from the station profile on
        // each click rather than captured here.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MenuController mapiPlayer = asMenu();
                String webSiteUrl = mapiPlayer.getDataManager().getStationProfile().getWebSiteUrl();

                Intent intent = new Intent();
                intent.setAction("com.mirabex.WNTQFM.sliderOrCurrentMasterItemClicked");
                intent.putExtra("action_type", "web1");
                intent.putExtra("action_url", webSiteUrl);
                // LocalBroadcastManager delivers only within this app's process, to receivers
                // registered for this action string.
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
            }
        };
        layout.setOnClickListener(clickListener);
        stationImage.setOnClickListener(clickListener);

        // The cast assumes the header's parent is a RelativeLayout; any other parent type throws
        // ClassCastException here.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        float logoSize = calc.scaledHeightDimen(R.dimen.n_menu_logo_size);

        // The float is truncated toward zero, so for example a scaled size of 120.8 px gives a
        // height of 120.
        layoutParam.height = (int) logoSize;
        layout.setLayoutParams(layoutParam);
        loadLogoImage();
    }

    /**
     * Public so the logo can be loaded again later. stationImage is assigned in setupView, so
     * setupView must have run first. Glide ties the request to the image view and fills it
     * asynchronously.
     */
    public void loadLogoImage()
    {
        MenuController mapiPlayer = (MenuController) player;
        String logoUrl = mapiPlayer.getDataManager().getStationProfile().getLogoUrl();
        String logoMd5 = mapiPlayer.getDataManager().getStationProfile().getLogoMd5();

        GlideApp.with(stationImage).load(logoUrl).into(stationImage);
    }

    @Override
    public HashMap<String, View> listUsedViews()
    {
        HashMap<String, View> result = new HashMap<String, View>();
        result.put("layout",layout);
        result.put("stationImage",stationImage);
        return result;
    }

    @Override
    public String getName() {
        return "Menu Header";
    }
}
