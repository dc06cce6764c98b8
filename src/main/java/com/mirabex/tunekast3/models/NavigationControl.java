/*
 * Keeps the menu items in two parallel lists, all items and only those not marked as ads, which
 * addMenuItem and clearMenuItems keep in step. Name lookups and getSize use the full list.
 */
package com.mirabex.tunekast3.models;

import java.util.ArrayList;

/**
 * The station's menu (nav_cntrl_url): items[] of MenuItem.
 */
public class NavigationControl extends BaseModel {
	private static final long serialVersionUID = -3500167624633751311L;

	private final ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
	private final ArrayList<MenuItem> menuItemsWithoutAd = new ArrayList<MenuItem>();

	/**
	 * Items must be added through this method for the ad-free list to stay in step; adding to the
	 * list from getMenuItems directly skips the ad-free list.
	 */
	public void addMenuItem(MenuItem item) {
		menuItems.add(item);
		if (!item.isAd()) {
			menuItemsWithoutAd.add(item);
		}
	}

	public ArrayList<MenuItem> getMenuItems() {
		return menuItems;
	}

	public ArrayList<MenuItem> getMenuItemsWithoutAd() {
		return menuItemsWithoutAd;
	}

	public void clearMenuItems() {
		menuItems.clear();
		menuItemsWithoutAd.clear();
	}

	public MenuItem findByNameOrAppRefName(String value) {
		for (MenuItem item : menuItems) {
			// value must not be null. The match is case-insensitive, and the first item whose name
			// or app ref name matches is returned, ad items included.
			if (value.equalsIgnoreCase(item.getName()) || value.equalsIgnoreCase(item.getAppRefName())) {
				return item;
			}
		}
		return null;
	}

	public int getSize() {
		return menuItems.size();
	}

	public int getSizeWithoutAd() {
		return menuItemsWithoutAd.size();
	}

	@Override
	public String toString() {
		return "NavigationControl{menuItems=" + menuItems + "}";
	}
}
