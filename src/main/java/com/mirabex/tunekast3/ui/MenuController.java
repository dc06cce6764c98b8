/*
 * Builds and drives the app's side menu. At setup it picks a menu builder (a Controller subclass)
 * from the station profile's menu type, and falls back to a logging stub when no builder is
 * chosen. The menu items are then filtered by the user's login status. Open, close and swipe
 * requests go to that controller. The controller writes the shared open/close state back through
 * setState, and the toggle and back-press logic read it. A menu-item tap closes the menu and then
 * either broadcasts the click locally or, when the item needs a login, checks a stored token first
 * and opens a login or web screen on success.
 */
package com.mirabex.tunekast3.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.activities.LoginActivity;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.WebContentActivity;
import com.mirabex.tunekast3.activities.utils.MenuBroadcastReceiver;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.ui.controls.MenuItemsControl;
import com.mirabex.tunekast3.ui.utils.CommonMainMenuBuilder;
import com.mirabex.tunekast3.ui.utils.MenuImagesDownloader;
import com.mirabex.tunekast3.ui.utils.MenuWithDrawer;
import com.mirabex.tunekast3.ui.utils.OldMenuBuilder;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuController extends UiController {
	/**
	 * Milliseconds the menu may stay open before checkAutoCloseTimer reports that it should close.
	 */
	public static final long AUTO_CLOSE_DELAY = 10000;
	/**
	 * Action of the local broadcast that sendClick sends for a tapped item; the EXTRA_* keys below
	 * name that intent's extras.
	 */
	public static final String ACTION_MENU_ITEM_CLICKED = "com.mirabex.WNTQFM.menuItemClicked";
	public static final String EXTRAS_MENU_ITEM = "com.mirabex.WNTQFM.menuItemExtras";
	public static final String EXTRA_SEARCH_TEXT = "com.mirabex.WNTQFM.EXTRA_SEARCH_TEXT";
	public static final String EXTRA_USE_NAME = "com.mirabex.WNTQFM.USE_NAME";
	public static final String EXTRA_APP_REF_NAME = "com.mirabex.WNTQFM.EXTRA_APP_REF_NAME";
	public static final String EXTRA_ANALYTIC_EVENT = "com.mirabex.WNTQFM.EXTRA_ANALYTIC_EVENT";

	
	public static class MenuState {
		public static final int OPEN = 0;
		public static final int CLOSE = 1;
		public static final int OPENING = 2;
		public static final int CLOSING = 3;
	}

	/**
	 * Keys of this controller's sub-controls; swipeAndBack looks up the items control by ITEMS.
	 */
	public static class Controls {
		public static final int HEADER = 7000;
		public static final int ITEMS = 7001;
		public static final int FOOTER = 7002;
	}

	/**
	 * Starts closed; the active Controller updates it through setState as the menu animates, and
	 * openCloseMenu, closeMenu and handleBackPressed read it.
	 */
	private int state = MenuState.CLOSE;

	private View menuView;
	private MenuImagesDownloader imagesDownloader;

	@Inject
	private DataManager dataManager;
	@Inject
	private ImageLoader imageLoader;
	@Inject
	private ImageDecoder imageDecoder;
	@Inject
	private UiCalculations uiCalculations;
	@Inject
	private TestingHelper testingHelper;

	private NavigationControl navigationControl;

	private View verticalUiAniScrollView;

	private View vertialUiAndPlayerView;

	private MainActivity activity;

	private Controller controller;

	private View mainRoot;

	/**
	 * Unfiltered copy of the navigation items, taken in setNavigationControl, so that login
	 * filtering can be undone by restoring from it.
	 */
	NavigationControl originalItems = new NavigationControl();

	public MenuController() {
	}
	public void setActivity(MainActivity activity){
		this.activity = activity;
	}

	public MainActivity getActivity() {
		return activity;
	}

	@Override
	public void setView(View mainRoot){
		this.mainRoot = mainRoot;
	}

	@Override
	public View getView(){
		return  mainRoot;
	}
	
	/**
	 * The controller must exist before the login filtering runs, because that filtering ends by
	 * calling getController().reloadMenuItems().
	 */
	@Override
	public void setupView(){
		super.setupView();
		this.imagesDownloader = new MenuImagesDownloader(activity, this);

		this.controller = createMenuBuilder();
		if (this.controller == null){
			this.controller = new ControllerStub(this, activity);
		}
		this.controller.createMenu();

		//logic added for menu links filtration
		updateMenuInDependOfGigya();
	}

	private Controller createMenuBuilder(){
		StationProfile toFindBy = dataManager.getStationProfile();
		// A missing station profile is treated as menu type 3, so it gets the drawer menu with the
		// true flag; a type with no case leaves the field as it was, which is null on first setup
		// and makes setupView substitute ControllerStub.
		switch (toFindBy != null ? toFindBy.getMenuType() : 3) {
			case 0:
				this.controller = new OldMenuBuilder(this, activity);
				break;
			case 1:
				this.controller = new CommonMainMenuBuilder(this, activity, true);
				break;
			case 2:
				this.controller = new CommonMainMenuBuilder(this, activity, false);
				break;
			case 3:
				this.controller = new MenuWithDrawer(this, activity, true);
				break;
			case 4:
				this.controller = new MenuWithDrawer(this, activity, false);
				break;
			case 10:
				this.controller = new ControllerStub(this, activity);
				break;
		}
		return this.controller;
	}

	public void setAsOpen(){
		this.controller.setMenuOpen();
	}

	public void setAsClose(){
		this.controller.setMenuClose();
	}

	public void updateSwipe(float deltaX) {
		if (this.controller.supportCustomSwipe())
			this.controller.updateSwipe(deltaX);
	}

	public void completeSwipe(int threshold){
		if (this.controller.supportCustomSwipe())
			this.controller.completeSwipe(threshold);
	}

	/**
	 * Banners come back only if the menu was open or opening, while openMenu hides them
	 * unconditionally.
	 */
	public void closeMenu(){
		if (isOpenOrOpening()) {
			activity.showBanners();
		}

		this.controller.closeMenu();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void openMenu() {
		activity.hideBanners();
		this.controller.openMenu();
	}

	/**
	 * A menu that is mid-animation counts as its target state: OPENING toggles to close and
	 * CLOSING toggles to open.
	 */
	public void openCloseMenu(){
		switch(state){
		case MenuState.OPEN:
		case MenuState.OPENING:
			closeMenu();
			break;
		case MenuState.CLOSE:
		case MenuState.CLOSING:
			openMenu();
			break;
		}
	}

	public boolean isOpen(){
		return this.state == MenuState.OPEN;
	}
	
	public boolean isOpenOrOpening(){
		return this.state == MenuState.OPEN || this.state == MenuState.OPENING;
	}

	public boolean isClose(){
		return this.state == MenuState.CLOSE;
	}
	
	public boolean isCloseOrClosing(){
		return this.state == MenuState.CLOSE || this.state == MenuState.CLOSING;
	}

	/**
	 * Nothing happens when the activity or the item is null; otherwise the click intent is filled
	 * with the item's fields before any login decision, and both runnables below reuse that same
	 * intent.
	 */
	public void sendClick(final com.mirabex.tunekast3.models.MenuItem item) {
		if(activity != null && item != null) {
			final Intent intent = new Intent();
			intent.setAction(ACTION_MENU_ITEM_CLICKED);
			intent.putExtra(EXTRAS_MENU_ITEM, item.getName());
			intent.putExtra("nxt_scrn_url", item.getNextScreenUrl());
			intent.putExtra("nxt_scrn_title", item.getNextScreenTitle());
			intent.putExtra("src_url", item.getSrcUrl());
			intent.putExtra("view_type", item.getViewType());
			if(item.getAppRefName() != null){
				intent.putExtra(EXTRA_APP_REF_NAME, item.getAppRefName());
			}
			if (item.getEventName().supported()){
				intent.putExtra(EXTRA_ANALYTIC_EVENT, item.getEventName().getAnalyticsEventName());
			}
			
			closeMenu();
			SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
			// Stored tokens are keyed per login type, for example "stored_login_token_podcast"; an
			// empty default yields an empty JSON object below.
			String token = shared.getString("stored_login_token_" + item.getLoginType(), "");

			
			// If the stored token is not valid JSON, the exception is only printed, and neither
			// the broadcast nor any screen is launched for this click.
			try {
				JSONObject jsonObject = (!token.isEmpty()) ? new JSONObject(token) : new JSONObject();

				String checkToken = item.getLoginCheckToken();

				jsonObject.put("login_check_token", (checkToken != null) ? checkToken : "");

				// Run after a successful token check: it adds the login extras and opens
				// LoginActivity for "podcast"/"podcasts" (case-insensitive) or WebContentActivity
				// otherwise, both with request code 1499.
				Runnable runTaskSuccess = new Runnable() {
					@Override
					public void run() {
						intent.putExtra("content_url", item.getLoginUrl());
						intent.putExtra("login_title", item.getLoginTitle());
						intent.putExtra("login_token", item.getLoginType());

						boolean isPodcastLogin = item.getLoginType().equalsIgnoreCase("podcasts")
                                || item.getLoginType().equalsIgnoreCase("podcast");

						if (isPodcastLogin) {
							intent.setClass(activity, LoginActivity.class);
							MirabexAppUtils.openActivityForResult(activity, LoginActivity.class, intent, 1499);
						}else {
							intent.setClass(activity, WebContentActivity.class);
							MirabexAppUtils.openActivityForResult(activity, WebContentActivity.class, intent, 1499);
						}
					}
				};

				// The plain click path: it delivers the intent as a local broadcast to in-app
				// receivers.
				Runnable runTaskFailed = new Runnable() {
					@Override
					public void run() {
						LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
					}
				};

				boolean isPodcastLogin = item.getLoginType().equalsIgnoreCase("podcasts")
                                       || item.getLoginType().equalsIgnoreCase("podcast");

				// Items with no login URL skip the token check and broadcast directly, unless they
				// are podcast logins, which always go through checkToken.
				if(item.getLoginUrl().isEmpty() && isPodcastLogin == false) {
					runTaskFailed.run();
				} else {
					MirabexAppUtils.checkToken(activity, PreferenceManager.getDefaultSharedPreferences(activity), item.getLoginType(), jsonObject, runTaskSuccess, runTaskFailed);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Check if we should auto close the timer
	public boolean checkAutoCloseTimer(long startMenuOpeningTime) {
		// Elapsed time since the menu started opening; for example, a start of 1000 ms and a
		// current time of 11000 ms give 10000, which reaches AUTO_CLOSE_DELAY and returns true.
		long menuOpenedTime = Calendar.getInstance().getTimeInMillis() - startMenuOpeningTime;
		return menuOpenedTime >= AUTO_CLOSE_DELAY;
	}

	public View getMenuView() {
		return menuView;
	}
	
	public MenuImagesDownloader getImagesDownloader() {
		return imagesDownloader;
	}

	public DataManager getDataManager() {
		return dataManager;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public ImageDecoder getImageDecoder() {
		return imageDecoder;
	}


	public NavigationControl getNavigationControl() {
		return navigationControl;
	}

	/**
	 * Snapshots both item lists, with and without ads, into originalItems; passing null leaves the
	 * snapshot emptied by clearMenuItems.
	 */
	public void setNavigationControl(NavigationControl navigationControl) {
		this.navigationControl = navigationControl;
		originalItems.clearMenuItems();
		if(navigationControl != null) {
			originalItems.getMenuItems().addAll(navigationControl.getMenuItems());
			originalItems.getMenuItemsWithoutAd().addAll(navigationControl.getMenuItemsWithoutAd());
		}
	}

	/**
	 * Rebuilds outUpdateMenuList from inUpdateMenuList and drops the logged-in-only actions; the
	 * two lists must be different objects, since clearing the output first would otherwise empty
	 * the input.
	 */
	private void removeGigyaNotLoginMenuItems(ArrayList<MenuItem> outUpdateMenuList, ArrayList<MenuItem> inUpdateMenuList){
		outUpdateMenuList.clear();
		for(MenuItem item : inUpdateMenuList){
			int menuItemAction = MenuBroadcastReceiver.extractItemType(item.getName(), item.getAppRefName(), true, 0);
			// 27 and 28 are the menu actions available only to logged-in users
			if ( !(menuItemAction == 27 || menuItemAction == 28)){
				outUpdateMenuList.add(item);
			}
		}
	}

	/**
	 * navigationControl must be set before this runs. A user status of 1 restores every item from
	 * the snapshot, and any other status filters both lists from the snapshot, so repeated calls
	 * never filter an already filtered list. The controller then reloads to show the result.
	 */
	public void updateMenuInDependOfGigya(){
		if (activity.getGigiyHelper().getUserStatusWithoutOfSkipFlag() == 1){
			navigationControl.getMenuItems().clear();
			navigationControl.getMenuItems().addAll(originalItems.getMenuItems());

			navigationControl.getMenuItemsWithoutAd().clear();
			navigationControl.getMenuItemsWithoutAd().addAll(originalItems.getMenuItemsWithoutAd());
		} else{
			removeGigyaNotLoginMenuItems(navigationControl.getMenuItems(), originalItems.getMenuItems());
			removeGigyaNotLoginMenuItems(navigationControl.getMenuItemsWithoutAd(), originalItems.getMenuItemsWithoutAd());
		}

		getController().reloadMenuItems();
	}

	/**
	 * Returns the first item whose base position matches case-insensitively, searching the
	 * current, possibly filtered, list; it returns null for an empty position, a missing
	 * navigation control or no match.
	 */
	public MenuItem getMenuItemWithPosition(String position) {
		if (!TextUtils.isEmpty(position) && navigationControl != null) {
			for (MenuItem item : navigationControl.getMenuItems()) {
				if (position.equalsIgnoreCase(item.getBaseMenuPosition())) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Requires the control registered under Controls.ITEMS to be a MenuItemsControl; anything else
	 * throws ClassCastException.
	 */
	public void swipeAndBack() {
		((MenuItemsControl) getControls().get(Controls.ITEMS)).swipeAndBack();
	}

	@Override
	public int handleBackPressed(final Activity act) {
		if (act instanceof MainActivity && isOpenOrOpening()) {
			closeMenu();
			return 3;
		} else {
			return 1;
		}
	}

	@Override
    public void finalize(){
		super.finalize();
		// Releases the builder's menu when this object is finalized.
		this.controller.clearMenu();
	}

	public Controller getController(){
		return this.controller;
	}

	/**
	 * Fallback controller that logs a warning on every call. It has no UI, but it still sets the
	 * state to OPEN or CLOSE immediately, so the toggle and back-press logic keep working. It
	 * reports no custom swipe, which makes updateSwipe and completeSwipe no-ops.
	 */
	private static class ControllerStub extends Controller{

		public ControllerStub (MenuController menuController, Activity activity){
			super(menuController, activity);
		}

		private void log(){
			LogFactory.get().w("This is stub!");
		}

		@Override
		public void createMenu() {
			log();
			fillFromNavigationControl();
		}

		@Override
		public void reloadMenuItems() {
			log();
		}

		@Override
		public void fillFromNavigationControl() {		log();}

		@Override
		public void clearMenu() {	log();}

		@Override
		public void openMenu() {
			log();
			menuController.setState(MenuState.OPEN);}

		@Override
		public void closeMenu() {
			log();
			menuController.setState(MenuState.CLOSE);}

		@Override
		public void setMenuOpen() {
			log();
			menuController.setState(MenuState.OPEN);
		}

		@Override
		public void setMenuClose() {
			log();
			menuController.setState(MenuState.CLOSE);
		}
		@Override
		public boolean supportCustomSwipe(){log(); return false;}

		@Override
		public void updateSwipe(float deltaX){log();}

		@Override
		public void completeSwipe(int threshold){log();}
	};

	/**
	 * Contract every menu builder fulfils. It keeps a back-reference to the MenuController for
	 * state updates and reads the navigation items through it rather than holding its own copy.
	 */
	public static abstract class Controller{

		public Controller(MenuController menuController, Activity activity){
			this.menuController = menuController;
			this.activity = activity;
			
		}
		protected MenuController menuController;
		protected Activity activity;
		protected View container;

		public NavigationControl getNavigationControl(){
			return menuController.getNavigationControl();
		}

		public abstract void createMenu();
		public abstract void reloadMenuItems();
		public abstract void fillFromNavigationControl();
		public abstract void clearMenu();
		public abstract void openMenu();
		public abstract void closeMenu();
		public abstract void setMenuOpen();
		public abstract void setMenuClose();
		public abstract boolean supportCustomSwipe();
		public abstract void updateSwipe(float deltaX);
		public abstract void completeSwipe(int threshold);
	}

	/**
	 * Adds a click-listener provider for builders whose menu items are plain views needing a
	 * shared listener.
	 */
	public static abstract class ControllerWithOnClickListener extends Controller{

		public ControllerWithOnClickListener(MenuController menuController, Activity activity){
			super(menuController, activity);
		}
		public abstract View.OnClickListener getOnMenuItemClickListener();
	}

	@Override
	public int getCategory() {
		return 70;
	}
}
