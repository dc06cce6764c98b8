/*
 * Drawer menu built from a custom view tree (the main_menu view inside the drawer's menuFrame)
 * rather than a NavigationView. createMenu sets the drawer edge, background, listener and
 * back-press registration, then calls fillFromNavigationControl. That method creates a header
 * control with id 7000 and an items control with id 7001 and registers both in the controller's
 * control map, where reloadMenuItems looks them up again by the same ids. The drawer listener
 * reports open and closed states, and it triggers swipeAndBack once when the drawer first opens on
 * the app's first start. Item clicks arrive through one shared listener that reads the helper
 * stored in each clicked view's tag.
 */
package com.mirabex.tunekast3.ui.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.ui.controls.MenuHeadControl;
import com.mirabex.tunekast3.ui.controls.MenuItemsControl;
import com.mirabex.tunekast3.utils.StationLoaderHelper;

public class MenuWithDrawer extends MenuController.ControllerWithOnClickListener {

    /**
     * START edge when true, END otherwise; createMenu and every open or close call read it the
     * same way.
     */
    private boolean isFromLeft = false;

    private DrawerLayout layout = null;
    private ViewGroup menuView = null;

    private MenuImagesDownloader imagesDownloader;
    /**
     * Cleared after the first swipeAndBack, so that call happens at most once per instance.
     */
    private boolean needSwipeAndBack = true;

    public MenuWithDrawer(MenuController menuController, Activity activity, boolean isFromLeft) {
        super(menuController, activity);
        this.isFromLeft = isFromLeft;
    }

    @Override
    public void createMenu() {
        // The drawer edge comes from the gravity in the menu frame's DrawerLayout params.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) activity.findViewById(R.id.menuFrame).getLayoutParams();

        if(isFromLeft) {
            params.gravity = Gravity.START;
        } else {
            params.gravity = Gravity.END;
        }

        layout = activity.findViewById(R.id.mainRoot);

        int backgrondColor = menuController.getUiManager().asColor(100);

        layout.addDrawerListener(getDrawerListener());
        ((View)activity.findViewById(R.id.main_menu)).setBackgroundDrawable(new ColorDrawable(backgrondColor));
        menuController.getUiManager().addControllerToBackPressedStack(activity, menuController);

        menuController.setAsClose();

        menuView = (ViewGroup) activity.findViewById(R.id.main_menu);
        menuController.getUiCalculations().setup(R.id.main_menu, menuView);

        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) menuView.getLayoutParams();

        // For a right-hand drawer, the menu view is also aligned to its parent's right edge.
        if(!isFromLeft) {
            menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        fillFromNavigationControl();

        menuController.getUiManager().addControllerToBackPressedStack(activity, menuController);

        menuController.setAsClose();
    }

    @Override
    public void fillFromNavigationControl() {
        // The ids 7000 and 7001 used here must match the lookups in reloadMenuItems.
        MenuHeadControl menuHeadControl = new MenuHeadControl(menuController, 7000);
        menuHeadControl.initialize();
        menuHeadControl.setupView(menuController.getUiCalculations(), menuView);
        menuController.getControls().put(menuHeadControl.getId(), menuHeadControl);

        // The footer is hidden for this menu style.
        View menuFooter = menuView.findViewById(R.id.menu_footer);
        menuFooter.setVisibility(View.GONE);

        MenuItemsControl menuItemsControl = new MenuItemsControl(menuController, 7001);
        menuItemsControl.initialize();
        menuItemsControl.setupView(menuController.getUiCalculations(), menuView);

        menuController.getControls().put(menuItemsControl.getId(), menuItemsControl);
    }

    @Override
    public void reloadMenuItems() {
        // A missing control is skipped, so calling this before the controls exist does nothing.
        MenuItemsControl itemsControl = (MenuItemsControl) menuController.getControls().get(7001);
        if(itemsControl != null) {
            itemsControl.reload();
        }

        MenuHeadControl menuHeadControl = (MenuHeadControl) menuController.getControls().get(7000);
        if(menuHeadControl != null) {
            menuHeadControl.loadLogoImage();
        }
    }

    private DrawerLayout.DrawerListener getDrawerListener() {
        return new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                menuController.setState(0);
                // The first-start check runs only while the flag is still set, so later openings
                // skip it.
                if (needSwipeAndBack && StationLoaderHelper.isFirstStart(activity)) {
                    needSwipeAndBack = false;
                    menuController.swipeAndBack();
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // The controller's closeMenu runs first and setState(1) runs last, so the recorded
                // state after any close is 1.
                menuController.closeMenu();
                menuController.setState(1);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };
    }

    private View.OnClickListener onMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must hold a MenuDownloadImageHelper; views without a tag are ignored.
            MenuImagesDownloader.MenuDownloadImageHelper helper = (MenuImagesDownloader.MenuDownloadImageHelper) view.getTag();

            if(helper != null) {
                menuController.sendClick(helper.item);
            }
        }
    };

    @Override
    public View.OnClickListener getOnMenuItemClickListener() {
        return onMenuItemClickListener;
    }

    @Override
    public boolean supportCustomSwipe() {
        return false;
    }

    @Override
    public void updateSwipe(float value) {

    }

    @Override
    public void completeSwipe(int state) {

    }

    @Override
    public void clearMenu() {
        menuController.getUiManager().removeControllerFromBackPressedStack(activity, menuController);
    }

    @Override
    public void openMenu() {
        // The state is set before the animated open. setMenuOpen and setMenuClose below move the
        // drawer without animation and leave the state unchanged.
        menuController.setState(2);

        if(isFromLeft) {
            layout.openDrawer(GravityCompat.START);
        } else {
            layout.openDrawer(GravityCompat.END);
        }
    }

    @Override
    public void closeMenu() {
        menuController.setState(3);

        if(isFromLeft) {
            layout.closeDrawer(GravityCompat.START);
        } else {
            layout.closeDrawer(GravityCompat.END);
        }
    }

    @Override
    public void setMenuOpen() {
        if(isFromLeft) {
            layout.openDrawer(GravityCompat.START, false);
        } else {
            layout.openDrawer(GravityCompat.END, false);
        }
    }

    @Override
    public void setMenuClose() {
        if(isFromLeft) {
            layout.closeDrawer(GravityCompat.START, false);
        } else {
            layout.closeDrawer(GravityCompat.END, false);
        }
    }

}
