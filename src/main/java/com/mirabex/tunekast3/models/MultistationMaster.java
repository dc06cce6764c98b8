/*
 * Holds a station list with its page texts, tabs, cache data and the id of the last played
 * station. It answers lookups by station id, genre and city, and gives sorted lists of the
 * distinct genres and cities. getJsonData returns the stored JSON from BaseModel with the last
 * played station id and the last update time written into it, so values set on this object later
 * travel with the JSON it returns.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The station list of a multistation app (station_list_url).
 */
public class MultistationMaster extends BaseModel {
	private static final long serialVersionUID = 5160395380484451127L;

	/**
	 * cachePriod, cachePollUrl and timeTaken have setters only, and nothing in this class reads
	 * them.
	 */
	private int cachePriod;
	private String listMd5;
	private String cachePollUrl;
	private long timeTaken;
	private String pageName;
	/**
	 * -1 until set, and getJsonData writes out -1 when it was never set.
	 */
	private long lastUpdateTime = -1;
	private String lastPlayedStationId;
	private String pageTitle;
	private String pageSubTitle;
	private String noAvailableMessage;
	private String[] tabs;
	/**
	 * Kept in insertion order, and the genre, city and station filters below return items in that
	 * same order.
	 */
	private final ArrayList<MultistationItem> stations = new ArrayList<MultistationItem>();

	/**
	 * The received list, with the last played station and update time set here.
	 */
	@Override
	public String getJsonData(Context context) {
		// jsonData comes from BaseModel; when nothing is stored, there is nothing to add the two
		// fields to.
		if (jsonData == null) {
			return null;
		}
		try {
			// A fresh object is parsed on each call, so jsonData itself is left unchanged. A null
			// lastPlayedStationId removes that key from the result.
			JSONObject json = new JSONObject(jsonData);
			json.put("last_played_station_id", lastPlayedStationId);
			json.put("last_update_time", lastUpdateTime);
			return json.toString();
		} catch (JSONException e) {
			LogFactory.get().e(MultistationMaster.class, "fail to get json", e);
			// If jsonData does not parse, it is returned as it is, without the two added fields.
			return jsonData;
		}
	}

	public void addCurrentMasterItem(MultistationItem item) {
		// Null items are dropped without notice.
		if (item != null) {
			stations.add(item);
		}
	}

	public ArrayList<MultistationItem> getStations() {
		return stations;
	}

	public MultistationItem getStationByStationId(String stationId) {
		for (MultistationItem item : stations) {
			// Returns the first station with that id; a null argument never matches because
			// stations with a null id are skipped.
			if (item.getStationId() != null && item.getStationId().equals(stationId)) {
				return item;
			}
		}
		return null;
	}

	public MultistationItem getLastSelectedMultistationItem() {
		// Also returns null when the stored id no longer matches any station.
		return TextUtils.isEmpty(lastPlayedStationId) ? null : getStationByStationId(lastPlayedStationId);
	}

	public List<String> getGenres() {
		// TreeSet drops duplicates and sorts in String natural order, which is case-sensitive; for
		// example, ["Rock", "jazz", "Rock"] becomes ["Rock", "jazz"].
		TreeSet<String> result = new TreeSet<String>();
		for (MultistationItem item : stations) {
			if (!TextUtils.isEmpty(item.getGenre())) {
				result.add(item.getGenre());
			}
		}
		return new ArrayList<String>(result);
	}

	public List<String> getCites() {
		TreeSet<String> result = new TreeSet<String>();
		for (MultistationItem item : stations) {
			if (!TextUtils.isEmpty(item.getCity())) {
				result.add(item.getCity());
			}
		}
		return new ArrayList<String>(result);
	}

	/**
	 * genre must not be null, since equals is called on it. The match is exact and case-sensitive,
	 * and stations with a null genre never match.
	 */
	public ArrayList<MultistationItem> getStationsByGenre(String genre) {
		ArrayList<MultistationItem> result = new ArrayList<MultistationItem>();
		for (MultistationItem item : stations) {
			if (genre.equals(item.getGenre())) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * city must not be null; the match is exact and case-sensitive, as for genres.
	 */
	public ArrayList<MultistationItem> getStationsByCity(String city) {
		ArrayList<MultistationItem> result = new ArrayList<MultistationItem>();
		for (MultistationItem item : stations) {
			if (city.equals(item.getCity())) {
				result.add(item);
			}
		}
		return result;
	}

	public void setCachePriod(int cachePriod) {
		this.cachePriod = cachePriod;
	}

	public String getListMd5() {
		return listMd5;
	}

	public void setListMd5(String listMd5) {
		this.listMd5 = listMd5;
	}

	public void setCachePollUrl(String cachePollUrl) {
		this.cachePollUrl = cachePollUrl;
	}

	public void setTimeTaken(long timeTaken) {
		this.timeTaken = timeTaken;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getLastPlayedStationId() {
		return lastPlayedStationId;
	}

	public void setLastPlayedStationId(String lastPlayedStationId) {
		this.lastPlayedStationId = lastPlayedStationId;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getPageSubTitle() {
		return pageSubTitle;
	}

	public void setPageSubTitle(String pageSubTitle) {
		this.pageSubTitle = pageSubTitle;
	}

	public String getNoAvailableMessage() {
		return noAvailableMessage;
	}

	public void setNoAvailableMessage(String noAvailableMessage) {
		this.noAvailableMessage = noAvailableMessage;
	}

	public String[] getTabs() {
		return tabs;
	}

	public void setTabs(String[] tabs) {
		this.tabs = tabs;
	}

	@Override
	public String toString() {
		return "MultistationMaster{listMd5='" + listMd5 + "', lastPlayedStationId='" + lastPlayedStationId + "', stations=" + stations + "}";
	}
}
