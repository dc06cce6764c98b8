/*
 * Models a playlist page whose items sit two to a cell: each cell is a row with a first and a
 * second slot. getPlayListItemAtIndex maps a flat item index onto this layout, and addCells uses
 * it to pour another page's items into the last row before it opens new rows, so later loads keep
 * rows filled. removeLastCellItem and calculateTotal also work slot by slot. getJsonData
 * serialises the data with url, station name and title added under internal_ keys.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;

import com.axhive.logging.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Playlist extends BaseModel
{
	private static final long serialVersionUID = -4363023394449947818L;

	private String url;
	private String stationName;
	private String title;
	private String pageTitle;

	private AdProperties adImageProperties = new AdProperties();
	private AdProperties adListProperties = new AdProperties();
	private AnalyticsEventSupport analyticsEvent = new AnalyticsEventSupport();

	private IterationLoadingItems<PlaylistCell> cells = new IterationLoadingItems<PlaylistCell>();

	private String pageName;
	
	private String hexTheme;

	/**
	 * Adds the three fields to the stored JSON text. If parsing fails, the stored text comes back
	 * unchanged, without those keys.
	 */
	@Override
	public String getJsonData(Context context)
	{
		JSONObject json = null;
		try
		{
			json = new JSONObject(jsonData);
			json.put("internal_url", url);
			json.put("internal_stationName", stationName);
			json.put("internal_title", title);
		}
		catch (JSONException e)
		{
			LogFactory.get().e(Playlist.class, "fail to get json", e);
		}
		return json != null ? json.toString() : jsonData;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String value)
	{
		url = value;
	}

	public String getStationName()
	{
		return stationName;
	}

	public void setStationName(String value)
	{
		stationName = value;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String value)
	{
		title = value;
	}

	public String getPageTitle()
	{
		return pageTitle;
	}

	public void setPageTitle(String pageTitle)
	{
		this.pageTitle = pageTitle;
	}

	public AdProperties getAdImageProperties()
	{
		return adImageProperties;
	}

	public AdProperties getAdListProperties()
	{
		return adListProperties;
	}

	public IterationLoadingItems<PlaylistCell> getCells()
	{
		return cells;
	}

	public String getPageName()
	{
		return pageName;
	}

	public void setPageName(String pageName)
	{
		this.pageName = pageName;
	}

	public List<PlaylistCell> getPlaylistCells()
	{
		return cells.getItems();
	}
	
	public AnalyticsEventSupport getAnalyticsEvent()
	{
		return analyticsEvent;
	}

	/**
	 * Takes away one item, not one row: a filled second slot is cleared, and otherwise the whole
	 * last row is dropped.
	 */
	public void removeLastCellItem()
	{
		if(this.getPlaylistCells().size() > 0)
		{
			PlaylistCell playlistCell = this.getPlaylistCells().get(this.getPlaylistCells().size()-1);
			
			if(playlistCell.getSecondPlaylistItem() != null)
			{
				playlistCell.setSecondPlaylistItem(null);
			}
			else
			{
				this.getPlaylistCells().remove(this.getPlaylistCells().size()-1);
			}
		}
	}

	public String getHexTheme()
	{
		return hexTheme;
	}

	public void setHexTheme(String hexTheme)
	{
		this.hexTheme = hexTheme;
	}

	public PlaylistItem getPlayListItemAtIndex(int index)
	{
		// Index 5 gives cell 2, slot 1, the second item of the third row; an index past the last
		// cell gives null.
		int cellIndex = index / 2;
		int cellPlaylistItemIndex = index % 2;
		
		if(cellIndex < cells.size())
		{
			PlaylistCell playlistCell = cells.get(cellIndex);
			
			if(cellPlaylistItemIndex == 0)
			{
				return playlistCell.getFirstPlaylistItem();
			}
			
			if(cellPlaylistItemIndex == 1)
			{
				return playlistCell.getSecondPlaylistItem();
			}
		}
		
		return null;
	}
		
	/**
	 * Synchronized so that two pages merged at once cannot interleave their writes to the last
	 * row.
	 */
	synchronized public void addCells (Playlist newPlaylist)
	{
		if (newPlaylist == null || newPlaylist.getPlaylistCells() == null || newPlaylist.getPlaylistCells().size() <= 0)
		{
			return;
		}
		
		// With existing rows, the new page's items are re-flowed one by one, so a half-filled last
		// row is filled before any new row is added.
		if (cells.size() > 0)
		{
			// Add first one to the last cell row
			int index = 0;
			PlaylistItem playlistItem = newPlaylist.getPlayListItemAtIndex(index);			
			// The loop stops at the first empty slot the index reaches, which also ends it after
			// the last item.
			while (playlistItem != null)
			{
				// Get last row and try to put item in the band
				if (cells.get(cells.size()-1).putItemInFirstEmptyCellIfItPossible(playlistItem))
				{
					index++;
				}
				else
				{
					// Otherwize add to new cell
					cells.getItems().add(new PlaylistCell());
				}
				// The index only moves on after a successful put, so an item that did not fit is
				// tried again in the freshly added empty row.
				playlistItem = newPlaylist.getPlayListItemAtIndex(index);
			}
		}
		else
		{
			// Add all items as is
			cells.getItems().addAll(newPlaylist.getPlaylistCells());
		}
	}

	/**
	 * Counts filled slots, so a last row with only its first item adds one.
	 */
	public int calculateTotal()
	{
		int result = 0;
		for (PlaylistCell playlistCell : cells.getItems())
		{
			if (playlistCell.getFirstPlaylistItem() != null)
			{
				result++;
			}
			if (playlistCell.getSecondPlaylistItem() != null)
			{
				result++;
			}
		}
		
		return result;
	}

	public void setPlaylistCells(ArrayList<PlaylistCell> playlistCells)
	{
		cells.setItems(playlistCells);
	}

	public void addPlaylistItem(PlaylistCell cellItem)
	{
		if(cellItem != null)
		{
			cells.getItems().add(cellItem);
		}
	}

	public void clearPlaylist()
	{
		cells.getItems().clear();
	}

	/**
	 * Out-of-range or negative indexes return null instead of throwing.
	 */
	public PlaylistCell getPlaylistCell(int cellIndex)
	{
		if(cellIndex >= 0 && cellIndex < cells.size())
		{
			return cells.get(cellIndex);
		}
		
		return null;
	}

	@Override
	public String toString()
	{
		return "Playlist{" +
				"url='" + url + '\'' +
				", stationName='" + stationName + '\'' +
				", title='" + title + '\'' +
				", pageTitle='" + pageTitle + '\'' +
				", adImageProperties=" + adImageProperties +
				", adListProperties=" + adListProperties +
				", analyticsEvent=" + analyticsEvent +
				", cells=" + cells +
				", pageName='" + pageName + '\'' +
				'}';
	}
}
