/*
 * Shows the player's top menu bar and sizes its station title. setupView makes the menu layout
 * visible and wires both the button and the layout to one listener that broadcasts an open-menu
 * request locally. It then fills the title from the inherited player, which it casts to
 * NewRadioPlayer. It sizes the title to fit between button space reserved on both sides.
 */
package com.mirabex.tunekast3.ui.controls;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.NewRadioPlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

import java.util.HashMap;

public class NewRadioMenuControl extends UiControl {
    public NewRadioMenuControl(UiController uiController, int layoutId) {
        super(uiController, layoutId);
    }

    private RelativeLayout layout;
    private View button;
    private TextView stationTitle;

    @Override
    public String getName() {
        return "Menu controller";
    }

    @Override
    public HashMap<String, View> listUsedViews() {
        // Both views are null until setupView has run. The station title is not listed.
        HashMap<String, View> map = new HashMap<>();
        map.put("layout", layout);
        map.put("button", button);
        return map;
    }

    public static void hideTopBar(ViewGroup root) {
        View menu = root.findViewById(R.id.menu_button_layout);
        // The root passed in may lack the menu layout, so the lookup is null-checked rather than
        // assumed.
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupView(final UiCalculations calculations, final View root) {
        // The superclass setup runs first, before any of this class's views are looked up.
        super.setupView(calculations, root);
        layout = (RelativeLayout) root.findViewById(R.id.menu_button_layout);
        layout.setVisibility(View.VISIBLE);

        button = root.findViewById(R.id.menu_button_view);
        stationTitle = (TextView) root.findViewById(R.id.station_title);

        /** Opens the menu when the button or its layout is tapped */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action string and the OPEN_MENU extra go out through LocalBroadcastManager,
                // so only receivers registered in this process get them.
                Intent intent = new Intent();
                intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
                intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.OPEN_MENU);
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
            }
        };
        button.setOnClickListener(clickListener);
        layout.setOnClickListener(clickListener);
        layout.setVisibility(View.VISIBLE);

        // Layouts without a station_title view get no title.
        if (stationTitle != null) {
            stationTitle.setText(((NewRadioPlayer) player).getStationTitle());
        }

        NewRadioPlayer newRadioPlayer = (NewRadioPlayer) player;

        // The title width leaves room for the top bar buttons on both sides
        int squareButtonSpace = calculations.get(R.id.ui_top_bar_controls_size, CalculationTypes.Height);
        int leftMargin = calculations.get(R.id.ui_main_player_button_left_margin,
                CalculationTypes.Width);
        // Example: with traffic and weather, a size of 40 and a margin of 10 give 50+50+20=120.
        // The title is then the screen width minus 240.
        int playerbuttonsWidth = 0;
        if (newRadioPlayer.isSupportTraffic()) {
            playerbuttonsWidth += squareButtonSpace + leftMargin;
        }
        if (newRadioPlayer.isSupportWeather()) {
            playerbuttonsWidth += squareButtonSpace + leftMargin;
        }
        // With neither feature, one button's space (40+20=60) is still reserved.
        if (playerbuttonsWidth == 0) {
            playerbuttonsWidth += squareButtonSpace;
        }
        playerbuttonsWidth += leftMargin * 2;
        // The reserved width is doubled because both sides of the title need the same room.
        int stationTitleWidth = calculations.getScreenWidth() - playerbuttonsWidth * 2;
        if (stationTitle != null) {
            ViewGroup.LayoutParams params = stationTitle.getLayoutParams();
            params.width = stationTitleWidth;
            stationTitle.setLayoutParams(params);
        }
    }
}
