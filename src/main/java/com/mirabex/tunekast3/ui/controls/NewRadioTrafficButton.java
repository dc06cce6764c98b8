/*
 * Shows the traffic button in the player's top bar and turns a tap on it into a local broadcast
 * naming the traffic menu item and a screen title. setContext must be called before initialize and
 * before any tap, because both the RoboGuice injection and the broadcast use that context.
 * setupView finds the views, wires the click handler to the button and its layout, makes the
 * layout visible and sizes it. hideTraffic is a static helper that removes the layout from a given
 * root.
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
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.NewRadioPlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

import java.util.HashMap;

import roboguice.RoboGuice;

public class NewRadioTrafficButton extends UiControl {

    public NewRadioTrafficButton(UiController uiController, int layoutId) {
        super(uiController, layoutId);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private RelativeLayout layout;
    private View button;
    private View alertButton;
    private Context context;

    @Override
    public String getName() {
        return "Traffic controller";
    }

    @Override
    public HashMap<String, View> listUsedViews() {
        HashMap<String, View> map = new HashMap<>();
        map.put("layout", layout);
        map.put("button", button);
        return map;
    }

    @Override
    public void initialize() {
        super.initialize();
        RoboGuice.injectMembers(context, this);
    }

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

    public static void hideTraffic(ViewGroup root) {
        // Hides with GONE so the layout gives up its space. A root without the layout is left
        // unchanged.
        View weatherTraffic = root.findViewById(R.id.traffic_button_layout);
        if (weatherTraffic != null) {
            weatherTraffic.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupView(final UiCalculations calculations, final View root) {
        super.setupView(calculations, root);

        layout = (RelativeLayout) root.findViewById(R.id.traffic_button_layout);
        button = root.findViewById(R.id.traffic_button);
        // The alert view is sized below but gets no click handler in this control.
        alertButton = root.findViewById(R.id.traffic_alert_button);

        /** Opens the traffic screen on click */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
                intent.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
                intent.putExtra("nxt_scrn_title", context.getString(R.string.traffic_title));
                intent.putExtra("com.mirabex.WNTQFM.menuItemExtras", MenuActions.TRAFFIC_NAME);
                intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_TRAFFIC);
                // Sent through LocalBroadcastManager, so only receivers registered in this app's
                // process get it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        };
        button.setOnClickListener(clickListener);
        layout.setOnClickListener(clickListener);
        layout.setVisibility(View.VISIBLE);

        calculations.setup(R.id.ui_top_bar_controls_size, button);
        calculations.setup(R.id.ui_top_bar_controls_size, alertButton);
        // The left margin is applied only when the player is a NewRadioPlayer that reports weather
        // support. Otherwise the layout keeps its existing margin.
        if (player instanceof NewRadioPlayer && (((NewRadioPlayer) player).isSupportWeather())) {
            calculations.setup(R.id.ui_main_player_button_left_margin, layout);
        }
    }
}
