/*
 * Mutable holder of a notification's title and text strings and an icon int.
 */
package com.mirabex.media.utils;

public class NotificationSettings {
	private String title;
	private String text;
	private int icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
