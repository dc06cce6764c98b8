/*
 * Builds a navigation drawer on the activity's NavigationView, coloured and scaled from the UI
 * manager's values, and keeps the menu controller's state in step with the drawer. createMenu must
 * run first, because it looks up the DrawerLayout and NavigationView that every later open, close
 * and fill call uses. It also registers the drawer and item listeners, sizes the header and then
 * fills the menu. Each menu entry gets its list index as item id, so a tap maps straight back to
 * the navigation control's list. Icons come from the shared MenuImagesDownloader cache; a missing
 * one shows the default drawable until its background load finishes.
 */
package com.mirabex.tunekast3.ui.utils;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.calculations.MenuHeaderItemCalculation;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.google.android.material.navigation.NavigationView;

public class CommonMainMenuBuilder extends MenuController.Controller {

    /**
     * Picks the drawer edge: START when true, END otherwise. It is read both for the layout
     * gravity in createMenu and by every open or close call, so these always use the same edge.
     */
    private boolean isFromLeft = false;

    /**
     * Null until createMenu runs; the open, close and fill methods dereference these without
     * checks.
     */
    private DrawerLayout layout;
    private NavigationView navigationView;

    public CommonMainMenuBuilder(MenuController menuController, Activity activity, boolean isFromLeft) {
        super(menuController, activity);
        this.isFromLeft = isFromLeft;
    }

    @Override
    public void createMenu() {
        layout = activity.findViewById(R.id.mainRoot);
        navigationView = layout.findViewById(R.id.nav_view);

        int color = menuController.getUiManager().asColor(101);
        int backgrondColor = menuController.getUiManager().asColor(100);
        float menuHeaderImageScale = menuController.getUiManager().asScale(400);

        // The cast requires the NavigationView's parent to be a DrawerLayout, whose params carry
        // the gravity that decides which edge it slides in from.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();

        if(isFromLeft) {
            params.gravity = Gravity.START;
        } else {
            params.gravity = Gravity.END;
        }

        navigationView.setLayoutParams(params);
        navigationView.setItemTextAppearance(R.style.MainMenuTextAppearance);
        // The enabled and pressed states map to the same colour, so item text keeps one colour
        // while tapped.
        navigationView.setItemTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
        }, new int[]{color, color}));
        navigationView.setItemBackground(new ColorDrawable(backgrondColor));
        navigationView.setBackgroundColor(backgrondColor);
        layout.setBackgroundColor(backgrondColor);

        // Icons use the same single-colour tint as the text.
        navigationView.setItemIconTintList(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
        }, new int[]{color, color}));
        // The listener turns the drawer's finished open and close events into controller states.
        layout.addDrawerListener(getDrawerListener());
        menuController.getUiManager().addControllerToBackPressedStack(activity, menuController);

        menuController.setAsClose();

        navigationView.setNavigationItemSelectedListener(getNavigationListener());

        // The cast requires the calculation registered under this id to be a
        // MenuHeaderItemCalculation. The scale is set before setupView, so the station image is
        // laid out at the scaled size.
        MenuHeaderItemCalculation menuHeaderSizes = (MenuHeaderItemCalculation) menuController.getUiCalculations().getCalculation(R.id.ui_menu_header_sizes);
        View headerView = navigationView.getHeaderView(0);
        ImageView stationImage = headerView.findViewById(R.id.menu_station_image);
        menuHeaderSizes.setScale(menuHeaderImageScale, menuController.getUiCalculations());
        menuHeaderSizes.setupView(stationImage, menuController.getUiCalculations());
        menuController.getUiCalculations().setup(R.id.menu_header, headerView);

        StationProfile stationProfile = menuController.getDataManager().getStationProfile();
        // The logo loads asynchronously; the header shows whatever the image view already holds
        // until the bitmap arrives.
        setupHeaderImage(stationProfile.getLogoUrl(), stationProfile.getLogoMd5(), stationImage);

        // Runs last because it needs navigationView, which was assigned above.
        fillFromNavigationControl();
    }

    private NavigationView.OnNavigationItemSelectedListener getNavigationListener() {
        return new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Item ids are the list indexes given in fillFromNavigationControl. An id outside
                // the navigation control's current size returns false, which leaves the item
                // unselected. For example, with three entries, ids 0 to 2 are valid and 3 is
                // refused.
                int id = item.getItemId();

                if(id < 0 || id >= menuController.getNavigationControl().getSize()) {
                    return false;
                }

                com.mirabex.tunekast3.models.MenuItem menuItem = menuController.getNavigationControl().getMenuItems().get(id);

                menuController.sendClick(menuItem);

                return true;
            }
        };
    }

    private DrawerLayout.DrawerListener getDrawerListener() {
        return new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // openMenu sets state 2 before the animation starts; this replaces it with 0 once
                // the drawer is fully open.
                menuController.setState(0);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Likewise, closeMenu sets 3 and this records 1 once the drawer has fully closed.
                menuController.setState(1);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };
    }

    /**
     * The request is keyed by "logo-icon" plus the logo MD5, and the controller's handler is
     * passed for the callback. A null result is only logged, so the header keeps its current
     * image.
     */
    private void setupHeaderImage(String logoUrl, String logoMd5, final ImageView stationImage) {
        menuController.getImageLoader().asyncLoadImage(logoUrl, "logo-icon", logoMd5, true, new ImageLoader.LoadedCallback() {
            @Override
            public void loaded(final ImageLoader.ImageLoaderResult result) {
                if(result != null) {
                    LogFactory.get().i(MenuController.class, "Logo image loaded");

                    // If the raw image cannot be decoded, the bitmap is null and nothing is
                    // posted.
                    final Bitmap bitmap = MirabexAppUtils.loadNonPurgeableBitmap(result.getRawImage());

                    if(bitmap != null) {
                        // The bitmap is set through the controller's handler, so the ImageView is
                        // touched only on that handler's thread.
                        menuController.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                stationImage.setImageBitmap(bitmap);
                            }
                        });
                    }
                } else {
                    LogFactory.get().i(MenuController.class, "Fail to load Logo image");
                }
            }
        }, menuController.getHandler());
    }

    /**
     * Swipes are left to DrawerLayout, so the custom swipe hooks below do nothing.
     */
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
    public void fillFromNavigationControl() {
        MenuImagesDownloader downloader = menuController.getImagesDownloader();

        // Each entry is added with id and order both equal to i. For example, "Home", "News" and
        // "Live" get ids 0, 1 and 2, and tapping "News" returns get(1).
        for(int i = 0; i < menuController.getNavigationControl().getMenuItems().size(); i++) {
            com.mirabex.tunekast3.models.MenuItem menuItem = menuController.getNavigationControl().getMenuItems().get(i);
            MenuItem item = navigationView.getMenu().add(0, i, i, menuItem.getName());

            // Each item gets a fresh version; the posted icon update applies only while the helper
            // still holds that version.
            int version = downloader.getNextCounter();

            MenuImagesDownloadHelper helper = new MenuImagesDownloadHelper(menuItem, version, item);

            Drawable drawable = downloader.getByName(menuItem.getName());

            // On a cache miss, the default drawable is stored under the name before the request is
            // queued. A later lookup of the same name then finds an entry and queues nothing, and
            // the worker thread replaces the entry once the real image loads.
            if (drawable == null) {
                downloader.putDrawable(menuItem.getName(), downloader.getDefaultDrawable());
                downloader.addRequest(helper, menuItem, version);

                item.setIcon(downloader.getDefaultDrawable());
            } else {
                item.setIcon(drawable);
            }
        }
    }

    @Override
    public void reloadMenuItems() {

    }

    @Override
    public void clearMenu() {
        // Undoes the back-press registration made in createMenu.
        menuController.getUiManager().removeControllerFromBackPressedStack(activity, menuController);
    }

    @Override
    public void openMenu() {
        // The state is set before the animated open; setMenuOpen and setMenuClose below move the
        // drawer without animation and change no state.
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

    /**
     * Here imageView holds the platform MenuItem rather than a view, and setDrawableToView casts
     * it back to set the icon.
     */
    private static class MenuImagesDownloadHelper extends MenuImagesDownloader.MenuDownloadImageHelper {

        public MenuImagesDownloadHelper(com.mirabex.tunekast3.models.MenuItem item, int version, Object imageView) {
            super(item, version, imageView);
        }

        @Override
        public void setDrawableToView(Drawable drawable) {
            MenuItem item = (MenuItem) imageView;
            item.setIcon(drawable);
        }
    }

}
