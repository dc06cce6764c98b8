/*
 * Fills the menu footer with up to three image buttons, one for each menu item the controller
 * holds at positions "1", "2" and "3". For each position that has an item, the button is shown and
 * gets the controller's menu-item click listener. Its image comes from the downloader cache, or it
 * shows a default while a download is queued. Buttons for empty positions are hidden and lose
 * their listener, and the whole footer is hidden when none of the three positions has an item. The
 * footer view and its buttons are then handed to the calculations object for sizing.
 */
package com.mirabex.tunekast3.ui.controls;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.ui.utils.MenuImagesDownloader;
import com.mirabex.tunekast3.ui.utils.OldMenuBuilder;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

import java.util.HashMap;

public class MenuFooterControl
        extends MenuControl
{

    /**
     * Assigned in setupView and returned by listUsedViews; these stay null until setupView has
     * run.
     */
    private ViewGroup layout;
    private ImageView button1, button2, button3;

    public MenuFooterControl(UiController player, int viewIndex)
    {
        super(player, viewIndex);
    }

    @Override
    public void setupView(UiCalculations calc, View mainView)
    {
        super.setupView(calc, mainView);

        layout = (ViewGroup) mainView.findViewById(R.id.menu_footer);

        button1 = (ImageView) mainView.findViewById(R.id.menu_under_button_1);
        button2 = (ImageView) mainView.findViewById(R.id.menu_under_button_2);
        button3 = (ImageView) mainView.findViewById(R.id.menu_under_button_3);

        // The cast requires the player to be a MenuController. Its controller must also implement
        // ControllerWithOnClickListener, because each visible button casts to that to get its
        // listener.
        MenuController mapiPlayer = (MenuController) player;
        MenuImagesDownloader imagesDownloader = mapiPlayer.getImagesDownloader();

        // Becomes true as soon as any of the three positions has an item, and decides the footer's
        // own visibility at the end.
        boolean layoutVisibility = false;

        // Positions are looked up by string keys. A null result means nothing is configured at
        // that position, so the button is hidden.
        MenuItem button1Model = ((MenuController) player).getMenuItemWithPosition("1");

        if(button1Model != null) {
            layoutVisibility = true;
            button1.setVisibility(View.VISIBLE);
            // All visible buttons get the same listener object from the controller. The helper set
            // as the tag just below holds this button's item, version and image view.
            button1.setOnClickListener(((MenuController.ControllerWithOnClickListener) mapiPlayer.getController()).getOnMenuItemClickListener());
            // Each visible button takes its own counter value, and that value is kept both in its
            // helper and in the download request.
            int versionNo = imagesDownloader.getNextCounter();

            OldMenuBuilder.ImageDownloadHelper helper = new OldMenuBuilder.ImageDownloadHelper(button1Model, versionNo, button1);
            button1.setTag(helper);
            Drawable drawable = imagesDownloader.getByName(button1Model.getName());

            // On a cache miss, the default drawable is stored under the item's name and a download
            // is queued for this helper and version. The button shows the default meanwhile; on a
            // hit, the cached drawable is shown directly.
            if (drawable == null) {
                imagesDownloader.putDrawable(button1Model.getName(), imagesDownloader.getDefaultDrawable());
                imagesDownloader.addRequest(helper, button1Model, versionNo);
                drawable = imagesDownloader.getDefaultDrawable();
                button1.setImageDrawable(drawable);
            } else {
                button1.setImageDrawable(drawable);
            }
        }
        else{
            // Clearing the listener drops any listener left from an earlier setupView call, for
            // when this position has no item now.
            button1.setOnClickListener(null);
            button1.setVisibility(View.GONE);
        }

        // Same steps as position "1", applied to the second button.
        MenuItem button2Model = ((MenuController) player).getMenuItemWithPosition("2");
        if(button2Model != null) {
            layoutVisibility = true;
            button2.setVisibility(View.VISIBLE);
            button2.setOnClickListener(((MenuController.ControllerWithOnClickListener) mapiPlayer.getController()).getOnMenuItemClickListener());
            int versionNo = imagesDownloader.getNextCounter();

            OldMenuBuilder.ImageDownloadHelper helper = new OldMenuBuilder.ImageDownloadHelper(button2Model, versionNo, button2);
            button2.setTag(helper);
            Drawable drawable = imagesDownloader.getByName(button2Model.getName());

            if (drawable == null) {
                imagesDownloader.putDrawable(button2Model.getName(), imagesDownloader.getDefaultDrawable());
                imagesDownloader.addRequest(helper, button2Model, versionNo);
                drawable = imagesDownloader.getDefaultDrawable();
                button2.setImageDrawable(drawable);
            } else {
                button2.setImageDrawable(drawable);
            }
        }
        else{
            button2.setOnClickListener(null);
            button2.setVisibility(View.GONE);
        }

        // Same steps as position "1", applied to the third button.
        MenuItem button3Model = ((MenuController) player).getMenuItemWithPosition("3");
        if(button3Model != null) {
            layoutVisibility = true;
            button3.setVisibility(View.VISIBLE);
            button3.setOnClickListener(
                    ((MenuController.ControllerWithOnClickListener) mapiPlayer.getController()).getOnMenuItemClickListener());
            int versionNo = imagesDownloader.getNextCounter();

            OldMenuBuilder.ImageDownloadHelper helper = new OldMenuBuilder.ImageDownloadHelper(button3Model, versionNo, button3);
            button3.setTag(helper);
            Drawable drawable = imagesDownloader.getByName(button3Model.getName());

            if (drawable == null) {
                imagesDownloader.putDrawable(button3Model.getName(), imagesDownloader.getDefaultDrawable());
                imagesDownloader.addRequest(helper, button3Model, versionNo);
                drawable = imagesDownloader.getDefaultDrawable();
                button3.setImageDrawable(drawable);
            } else {
                button3.setImageDrawable(drawable);
            }
        }
        else{
            button3.setOnClickListener(null);
            button3.setVisibility(View.GONE);
        }


        // Sizing is applied to every button, whether or not it was hidden above. All three share
        // the same dimension id.
        calc.setup(R.id.menu_footer, layout);
        calc.setup(R.id.ui_menu_footer_button, button1);
        calc.setup(R.id.ui_menu_footer_button, button2);
        calc.setup(R.id.ui_menu_footer_button, button3);
        // Example: items only at "2" hide buttons 1 and 3 but keep the footer visible, while no
        // items at any position hide the whole footer.
        if (!layoutVisibility) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public HashMap<String, View> listUsedViews()
    {
        HashMap<String, View> result = new HashMap<String, View>();
        // Keys name the views for the caller; sub_1 to sub_3 are the three buttons in position
        // order.
        result.put("layout",layout);
        result.put("sub_1",button1);
        result.put("sub_2",button2);
        result.put("sub_3",button3);
        return result;
    }

    @Override
    public String getName() {
        return "Menu footer";
    }

}
