/*
 * Holds two PlaylistItem slots for one row and fills them in order, the first slot before the
 * second. getItem reads a slot by position, and putItemInFirstEmptyCellIfItPossible fills the next
 * free one.
 */
package com.mirabex.tunekast3.models;

import java.io.Serializable;

/**
 * One row of the playlist screen: two items side by side.
 */
public class PlaylistCell implements Serializable {
	private static final long serialVersionUID = 5385950329683811880L;

	private PlaylistItem firstPlaylistItem;
	private PlaylistItem secondPlaylistItem;

	public PlaylistItem getFirstPlaylistItem() {
		return firstPlaylistItem;
	}

	public void setFirstPlaylistItem(PlaylistItem firstPlaylistItem) {
		this.firstPlaylistItem = firstPlaylistItem;
	}

	public PlaylistItem getSecondPlaylistItem() {
		return secondPlaylistItem;
	}

	public void setSecondPlaylistItem(PlaylistItem secondPlaylistItem) {
		this.secondPlaylistItem = secondPlaylistItem;
	}

	public PlaylistItem getItem(int index) {
		// Indexes 0 and 1 select the slots, and any other index returns null rather than throwing.
		return index == 0 ? firstPlaylistItem : index == 1 ? secondPlaylistItem : null;
	}

	public boolean putItemInFirstEmptyCellIfItPossible(PlaylistItem item) {
		// Once both slots are taken, returns false and leaves the cell unchanged. A null item
		// leaves the chosen slot null while still returning true, so the next call fills that same
		// slot.
		if (firstPlaylistItem == null) {
			firstPlaylistItem = item;
			return true;
		}
		if (secondPlaylistItem == null) {
			secondPlaylistItem = item;
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "PlaylistCell{" + firstPlaylistItem + ", " + secondPlaylistItem + "}";
	}
}
