/*
 * One slide. Setters store its id, title, description, image and action values. Apart from the id,
 * which has its own getter, these values are read back only through the
 * CurrentPlayingDisplayableItem methods. That lets code working with that interface show a slide
 * without knowing this class.
 */
package com.mirabex.tunekast3.models;

import com.mirabex.tunekast3.controllers.CurrentMasterFactory;

/**
 * A slide of a podcast-player station (items[] of the slider master).
 */
public class SliderMasterItem extends BaseModel implements CurrentMasterFactory.CurrentPlayingDisplayableItem {
	private static final long serialVersionUID = -3191830541519400233L;

	private String id;
	private String title;
	private String description;
	private String cellImageUrl;
	private String cellImageMd5;
	private String cellAtnType;
	private String cellAtnUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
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
	 * Title, description, image and action have no ordinary getters; these interface methods are
	 * the only way to read them.
	 */
	public String playDisplayableGetTitle() {
		return title;
	}

	public String playDisplayableGetDescription() {
		return description;
	}

	public String playDisplayableGetCellImageUrl() {
		return cellImageUrl;
	}

	public String playDisplayableGetCellImageMd5() {
		return cellImageMd5;
	}

	/**
	 * playDisplayableGetCellAtmType returns cellAtnType, and playDisplayableGetCellAtmUrl returns
	 * cellAtnUrl. The interface methods and the fields are spelled with different letters, so
	 * search for both spellings when tracing them.
	 */
	public String playDisplayableGetCellAtmType() {
		return cellAtnType;
	}

	public String playDisplayableGetCellAtmUrl() {
		return cellAtnUrl;
	}

	@Override
	public String toString() {
		return "SliderMasterItem{id='" + id + "', title='" + title + "'}";
	}
}
