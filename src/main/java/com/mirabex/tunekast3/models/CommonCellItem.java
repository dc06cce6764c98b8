/*
 * Holds the display data of one feed cell as plain string fields with getters and setters: title,
 * subtitle, text, image URL with its md5, and an action URL with its destination. None of the
 * fields is validated, and all of them default to null.
 */
package com.mirabex.tunekast3.models;

/**
 * A cell of a playlist-like block of the main-screen feed.
 */
public class CommonCellItem extends BaseModel {
	private static final long serialVersionUID = -2312468386441640313L;

	private String cellTitle;
	private String cellSubtitle;
	private String cellText;
	private String cellImg;
	private String cellImgMd5;
	private String cellAtnUrl;
	private String cellAtnDest;

	public String getCellTitle() {
		return cellTitle;
	}

	public void setCellTitle(String cellTitle) {
		this.cellTitle = cellTitle;
	}

	public String getCellSubtitle() {
		return cellSubtitle;
	}

	public void setCellSubtitle(String cellSubtitle) {
		this.cellSubtitle = cellSubtitle;
	}

	public String getCellText() {
		return cellText;
	}

	public void setCellText(String cellText) {
		this.cellText = cellText;
	}

	public String getCellImg() {
		return cellImg;
	}

	public void setCellImg(String cellImg) {
		this.cellImg = cellImg;
	}

	public String getCellImgMd5() {
		return cellImgMd5;
	}

	public void setCellImgMd5(String cellImgMd5) {
		this.cellImgMd5 = cellImgMd5;
	}

	public String getCellAtnUrl() {
		return cellAtnUrl;
	}

	public void setCellAtnUrl(String cellAtnUrl) {
		this.cellAtnUrl = cellAtnUrl;
	}

	public String getCellAtnDest() {
		return cellAtnDest;
	}

	public void setCellAtnDest(String cellAtnDest) {
		this.cellAtnDest = cellAtnDest;
	}

	@Override
	public String toString() {
		// Logs only the title, text, image and action URL, leaving out the subtitle, image md5 and
		// action destination.
		return "CommonCellItem{title='" + cellTitle + "', text='" + cellText + "', img='" + cellImg + "', atnUrl='" + cellAtnUrl + "'}";
	}
}
