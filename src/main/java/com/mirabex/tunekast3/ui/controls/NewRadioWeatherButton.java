/*
 * Shows the weather button in the top bar. On a tap, it broadcasts a local request naming the
 * weather menu item, a screen title and the station's weather URL. initialize injects the @Inject
 * fields through RoboGuice using the context from setContext, so setContext must come first. A tap
 * on the layout, the button or the alert button posts one shared Runnable to the player's handler.
 * That Runnable reads the station profile and sends nothing when none is loaded.
 */
package com.mirabex.tunekast3.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.utils.weather.WeatherHelper;
import com.google.inject.Inject;

import java.util.HashMap;

import roboguice.RoboGuice;

public class NewRadioWeatherButton extends UiControl {

    private RelativeLayout layout;
    private View button;
    private View alertButton;

    public NewRadioWeatherButton(UiController uiController, int layoutId) {
        super(uiController, layoutId);
    }

    /**
     * One instance is reused for every tap. Several quick taps post it several times, and each run
     * sends its own broadcast.
     */
    private Runnable requestWeatherRunnable = new Runnable() {
        @Override
        public void run() {
            requestWeather();
        }
    };

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "New Weather controller";
    }

    @Override
    public HashMap<String, View> listUsedViews() {
        HashMap<String, View> map = new HashMap<>();
        map.put("layout", layout);
        map.put("button", button);
        map.put("alert_button", alertButton);
        return map;
    }

    private Context context;

    @Inject
    private WeatherHelper weatherHelper;

    @Inject
    private LocationProvider locationProvider;

    /**
     * Read by requestWeather for the station profile. It is only filled once initialize has run
     * the injection.
     */
    @Inject
    private DataManager dataManager;

    public void setBackground(Drawable background) {
        // The null checks allow this call before setupView has found the views. Both images get
        // the same drawable.
        if (button != null) {
            ((ImageView) button).setImageDrawable(background);
        }
        if (alertButton != null) {
            ((ImageView) alertButton).setImageDrawable(background);
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        RoboGuice.injectMembers(context, this);
    }

    public static void hideWeather(ViewGroup root) {
        // Removes the layout with GONE. A root without it is left unchanged.
        View weather = root.findViewById(R.id.weather_button_layout);
        if (weather != null) {
            weather.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupView(final UiCalculations calculations, final View root) {
        super.setupView(calculations, root);

        layout = (RelativeLayout) root.findViewById(R.id.weather_button_layout);
        // Made visible before the buttons are looked up, undoing an earlier hideWeather on the
        // same root.
        layout.setVisibility(View.VISIBLE);

        button = root.findViewById(R.id.weather_button);
        alertButton = root.findViewById(R.id.weather_alert_button);

        /** Requests the weather screen on click */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deferred to the player's handler, so the profile read and the broadcast run on
                // that handler's thread after the click callback returns.
                player.getHandler().post(requestWeatherRunnable);
            }
        };
        layout.setOnClickListener(clickListener);
        alertButton.setOnClickListener(clickListener);
        button.setOnClickListener(clickListener);

        // Only the two images are sized; the layout keeps its existing margins.
        calculations.setup(R.id.ui_top_bar_controls_size, button);
        calculations.setup(R.id.ui_top_bar_controls_size, alertButton);
    }

    private void requestWeather() {
        StationProfile station = dataManager.getStationProfile();
        // Without a station profile no broadcast is sent, so a tap before the profile is loaded
        // does nothing.
        if (station != null) {
            Intent intent = new Intent();
            intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
            intent.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
            intent.putExtra("com.mirabex.WNTQFM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
            intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);
            intent.putExtra("nxt_scrn_title",
                    context.getString(R.string.weather_title));
            // The URL is passed exactly as the profile returns it, with no check for null or
            // empty.
            intent.putExtra("nxt_scrn_url", station.getWeatherUrl());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
