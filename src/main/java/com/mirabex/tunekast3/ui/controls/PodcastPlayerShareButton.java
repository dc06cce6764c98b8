/*
 * Connects the player's share image view to the share menu of the PodcastPlayer's episode
 * activity. It also reports that view and its layout through listUsedViews. setupView must run
 * first; before it, both fields are null and so are the map values.
 */
package com.mirabex.tunekast3.ui.controls;

import android.view.View;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.PodcastPlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

import java.util.HashMap;

public class PodcastPlayerShareButton extends UiControl {

    private View button;

    private RelativeLayout layout;

    public PodcastPlayerShareButton(UiController controller, int id) {
        super(controller, id);
    }

    @Override
    public void setupView(final UiCalculations calc, View view) {
        super.setupView(calc, view);

        layout = (RelativeLayout) view.findViewById(R.id.player_share_layout);

        button = view.findViewById(R.id.player_share_image_view);
        // The cast assumes the owning player is a PodcastPlayer; the share menu is reached through
        // its episode activity.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PodcastPlayer) player).getEpisodeActivity().openShareMenu();
            }
        });
    }

    @Override
    public HashMap<String, View> listUsedViews() {
        HashMap<String, View> views = new HashMap<String, View>();

        views.put("layout", layout);
        views.put("button", button);

        return views;
    }

    @Override
    public String getName() {
        return "Share button";
    }
}
