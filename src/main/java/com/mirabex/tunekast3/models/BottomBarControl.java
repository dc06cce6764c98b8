package com.mirabex.tunekast3.models;

import java.util.ArrayList;

/**
 * The buttons of the main screen's bottom bar: items[] of MenuItem, re-read every polling period.
 */
public class BottomBarControl extends BaseModel {
	private static final long serialVersionUID = 3009451391290009371L;

	private int pollingTime;
	private final ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

	public ArrayList<MenuItem> getMenuItems() {
		return menuItems;
	}

	public int getPollingTime() {
		return pollingTime;
	}

	public void setPollingTime(int pollingTime) {
		this.pollingTime = pollingTime;
	}
}
