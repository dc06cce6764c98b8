/*
 * Builds and drives a menu that lives in the activity's menuFrame view and is opened and closed
 * only by toggling that frame's visibility. createMenu finds and styles the views, registers the
 * menu controller on the back-pressed stack and creates the header, items and footer controls,
 * then marks the menu closed. clearMenu removes that registration again. Item clicks reach the
 * controller through each view's tag, which carries the clicked item. The custom swipe hooks do
 * nothing, because supportCustomSwipe reports false.
 */
package com.mirabex.tunekast3.ui.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.ui.controls.MenuFooterControl;
import com.mirabex.tunekast3.ui.controls.MenuHeadControl;
import com.mirabex.tunekast3.ui.controls.MenuItemsControl;

/**
 * The menu of menu_type 0: the menu layout (header, items, footer buttons) over the main screen in its
 * menuFrame, shown and hidden without a drawer.
 */
public class OldMenuBuilder extends MenuController.ControllerWithOnClickListener {

    /** Puts a loaded menu image into its ImageView. */
    public static class ImageDownloadHelper extends MenuImagesDownloader.MenuDownloadImageHelper {

        public ImageDownloadHelper(MenuItem item, int version, Object imageView) {
            super(item, version, imageView);
        }

        /**
         * The base helper holds the view as an Object, so it must be an ImageView here or the cast
         * fails.
         */
        @Override
        public void setDrawableToView(Drawable drawable) {
            ((ImageView) imageView).setImageDrawable(drawable);
        }
    }

    private ViewGroup menuView;

    private final View.OnClickListener onMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An item view's tag is expected to be a MenuDownloadImageHelper holding its item; a
            // view with no tag is ignored, and any other tag type makes the cast fail.
            MenuImagesDownloader.MenuDownloadImageHelper helper = (MenuImagesDownloader.MenuDownloadImageHelper) view.getTag();
            if (helper != null) {
                menuController.sendClick(helper.item);
            }
        }
    };

    public OldMenuBuilder(MenuController menuController, Activity activity) {
        super(menuController, activity);
    }

    @Override
    public void createMenu() {
        // container is inherited and used later by setMenuOpen and setMenuClose, so createMenu
        // must run before either of them.
        container = activity.findViewById(R.id.menuFrame);
        menuView = (ViewGroup) container.findViewById(R.id.main_menu);
        menuView.setBackgroundColor(menuController.getUiManager().asColor(100));
        menuController.getUiManager().setDefaultFontForView(menuView);
        menuController.getUiCalculations().setup(R.id.main_menu, menuView);
        // Registered here and removed in clearMenu, so the two calls must be paired to keep the
        // back-pressed stack balanced.
        menuController.getUiManager().addControllerToBackPressedStack(activity, menuController);
        fillFromNavigationControl();
        menuController.setAsClose();
    }

    @Override
    public void fillFromNavigationControl() {
        MenuHeadControl head = new MenuHeadControl(menuController, MenuController.Controls.HEADER);
        MenuItemsControl items = new MenuItemsControl(menuController, MenuController.Controls.ITEMS);
        MenuFooterControl footer = new MenuFooterControl(menuController, MenuController.Controls.FOOTER);
        // Each control is initialized before its view is set up, and all three use menuView as
        // their root, so their view ids must resolve inside the main_menu layout.
        head.initialize();
        head.setupView(menuController.getUiCalculations(), menuView);
        items.initialize();
        items.setupView(menuController.getUiCalculations(), menuView);
        footer.initialize();
        footer.setupView(menuController.getUiCalculations(), menuView);
        // Registering under each control's id lets reloadMenuItems find the items control again
        // later.
        menuController.getControls().put(head.getId(), head);
        menuController.getControls().put(items.getId(), items);
        menuController.getControls().put(footer.getId(), footer);
    }

    @Override
    public void reloadMenuItems() {
        MenuItemsControl items = (MenuItemsControl) menuController.getControls().get(MenuController.Controls.ITEMS);
        // Nothing is reloaded when no items control is registered, for example before
        // fillFromNavigationControl has run.
        if (items != null) {
            items.reload();
        }
    }

    @Override
    public View.OnClickListener getOnMenuItemClickListener() {
        return onMenuItemClickListener;
    }

    @Override
    public void clearMenu() {
        menuController.getUiManager().removeControllerFromBackPressedStack(activity, menuController);
    }

    @Override
    public void openMenu() {
        // Opening and closing happen at once, with no animation: both simply call the visibility
        // setters below.
        setMenuOpen();
    }

    @Override
    public void closeMenu() {
        setMenuClose();
    }

    @Override
    public void setMenuOpen() {
        container.setVisibility(View.VISIBLE);
        menuController.setState(MenuController.MenuState.OPEN);
    }

    @Override
    public void setMenuClose() {
        container.setVisibility(View.GONE);
        menuController.setState(MenuController.MenuState.CLOSE);
    }

    @Override
    public boolean supportCustomSwipe() {
        return false;
    }

    @Override
    public void updateSwipe(float deltaX) {
    }

    @Override
    public void completeSwipe(int threshold) {
    }
}
