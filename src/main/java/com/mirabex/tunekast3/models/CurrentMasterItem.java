/*
 * Holds the text lines, cell image and action fields of one now-playing entry, filled through its
 * setters. It hands them to the now-playing display through the CurrentPlayingDisplayableItem
 * methods, which map line2 to the title and line3 to the description. line1 is read only through
 * getLine1 and toString.
 */
package com.mirabex.tunekast3.models;

import com.mirabex.tunekast3.controllers.CurrentMasterFactory;

/**
 * What is playing now (an items[] entry of the current master).
 */
public class CurrentMasterItem extends BaseModel implements CurrentMasterFactory.CurrentPlayingDisplayableItem {
	private static final long serialVersionUID = 7261302617425566466L;

	private String line1;
	private String line2;
	private String line3;
	private String cellImageUrl;
	private String cellImageMd5;
	private String cellAtnType;
	private String cellAtnUrl;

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

	public String getCellImageUrl() {
		return cellImageUrl;
	}

	public void setCellImageUrl(String cellImageUrl) {
		this.cellImageUrl = cellImageUrl;
	}

	public void setCellImageMd5(String cellImageMd5) {
		this.cellImageMd5 = cellImageMd5;
	}

	public void setCellAtnType(String cellAtnType) {
		this.cellAtnType = cellAtnType;
	}

	public void setCellAtnUrl(String cellAtnUrl) {
		this.cellAtnUrl = cellAtnUrl;
	}

	/**
	 * The display title comes from line2, so line1 is not shown through this interface.
	 */
	public String playDisplayableGetTitle() {
		return line2;
	}

	public String playDisplayableGetDescription() {
		return line3;
	}

	public String playDisplayableGetCellImageUrl() {
		return cellImageUrl;
	}

	/**
	 * cellImageMd5, cellAtnType and cellAtnUrl have no plain getters, so these display methods are
	 * their only readers in this class.
	 */
	public String playDisplayableGetCellImageMd5() {
		return cellImageMd5;
	}

	public String playDisplayableGetCellAtmType() {
		return cellAtnType;
	}

	public String playDisplayableGetCellAtmUrl() {
		return cellAtnUrl;
	}

	@Override
	public String toString() {
		// Leaves out the md5 and action fields.
		return "CurrentMasterItem{" + line1 + " / " + line2 + " / " + line3 + ", img='" + cellImageUrl + "'}";
	}
}
