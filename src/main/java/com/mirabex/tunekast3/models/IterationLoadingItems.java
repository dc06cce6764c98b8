/*
 * Holds a list that grows page by page, together with the url of the following page and an
 * end-of-list marker. isEol combines the two to tell callers whether another page can be
 * requested.
 */
package com.mirabex.tunekast3.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list loaded page by page: its items, the url of the next page and the end-of-list flag.
 */
public class IterationLoadingItems<T> implements Serializable {
	private static final long serialVersionUID = -7723400823474474711L;

	/**
	 * Starts as an empty list, so size and get work before setItems. setItems swaps in the given
	 * list object itself, and after setItems(null), size and get throw NullPointerException.
	 */
	private ArrayList<T> items = new ArrayList<T>();
	private String nextItemsUrl;
	private String eol;

	public ArrayList<T> getItems() {
		return items;
	}

	public void setItems(ArrayList<T> items) {
		this.items = items;
	}

	public T get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public String getNextItemsUrl() {
		return nextItemsUrl;
	}

	public void setNextItemsUrl(String nextItemsUrl) {
		this.nextItemsUrl = nextItemsUrl;
	}

	public String getEol() {
		return eol;
	}

	public void setEol(String eol) {
		this.eol = eol;
	}

	public boolean isEol() {
		// The list ends when no next url is set or when eol is exactly "1". For example, url "p2"
		// with eol "0" is not the end, while an empty url is the end whatever eol holds.
		return TextUtils.isEmpty(nextItemsUrl) || "1".equals(eol);
	}

	@Override
	public String toString() {
		return "IterationLoadingItems{size=" + items.size() + ", nextItemsUrl='" + nextItemsUrl + "', eol='" + eol + "'}";
	}
}
