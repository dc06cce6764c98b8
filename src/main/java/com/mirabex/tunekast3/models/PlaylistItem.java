/*
 * Serializable holder for one playlist entry: three display lines, a cover-art reference and the
 * address of the screen opened from it. Every field starts null and is set only through its
 * setter.
 */
package com.mirabex.tunekast3.models;

import java.io.Serializable;

/**
 * A played song of the playlist.
 */
public class PlaylistItem implements Serializable {
	private static final long serialVersionUID = -3563377683180785813L;

	private String line1;
	private String line2;
	private String line3;
	private String coverArt;
	private String nextScreenUrl;

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getLine3() {
		return line3;
	}

	public void setLine3(String line3) {
		this.line3 = line3;
	}

	public String getCoverArt() {
		return coverArt;
	}

	public void setCoverArt(String coverArt) {
		this.coverArt = coverArt;
	}

	public String getNextScreenUrl() {
		return nextScreenUrl;
	}

	public void setNextScreenUrl(String nextScreenUrl) {
		this.nextScreenUrl = nextScreenUrl;
	}

	@Override
	public String toString() {
		// Only the three lines are logged; cover art and the next-screen address are left out, and
		// unset lines print as "null".
		return "PlaylistItem{" + line1 + " / " + line2 + " / " + line3 + "}";
	}
}
