/*
 * Turns a page item into RecyclerView lines for an RSS block, builds the views for those lines and
 * fills them from the loaded channel. createBlockData takes the item lines built by the base
 * controller, optionally puts a share or title line in front, marks the first line as block start
 * and appends a "more" line. createHolder inflates the view for each line type, and updateUi fills
 * those views according to the block data state: 0 leaves them alone, 1 clears them and 2 binds
 * RssChannel items. The video methods walk the cells of one RSS row, and RssBlockStyle is a
 * serializable holder of per-row style values.
 */
package com.mirabex.tunekast3.verticalui;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.models.RssChannel;
import com.mirabex.tunekast3.models.RssItem;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.utils.calculations.TypedUiCalculation;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.utils.calculations.VerticalUiCellCalculation;
import com.axhive.logging.LogFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RssBlockController extends BlockItemController
{
	/**
	 * Creates the RSS-specific block data and registers it with this controller before returning
	 * it, so preloadData can later cast it back to RssBlockData.
	 */
	@Override
	protected VereticalUiBlockData newBlockDataData(PageMasterItem pageItem)
	{
		RssBlockData newBlockData = new RssBlockData(this, pageItem);
		registerBlock(newBlockData);
		return newBlockData;
	}
	
	/**
	 * The cast only succeeds for data created by newBlockDataData; any other VereticalUiBlockData
	 * subtype throws ClassCastException here.
	 */
	@Override
	public void preloadData(VereticalUiBlockData blockData)
	{
		((RssBlockData)blockData).startPolling();
	}

	@Override
	public VereticalUiBlockData createBlockData(PageMasterItem pageItem)
	{
		// The base call produces the feed item lines; everything below only decorates that list
		// with a leading title or share line and a trailing more line.
		VereticalUiBlockData blockData = super.createBlockData(pageItem);
		String layoutTitle = pageItem.getLayoutTitle();
		String layoutTitleImageUrl = pageItem.getLayoutTitleImageUrl();
		
		VerticalUiLine titleLine = null;
		int sharingType = 0;
		boolean isShareLine = false;

		// blockId is folded into every local line type built below, so lines of different content
		// blocks get distinct types.
		int blockId = factory.getContentBlockTypeByName(pageItem.getLayoutContent());

		// Only share-category items can produce a share line; for all others sharingType stays 0
		// and isShareLine stays false.
		if (pageItem.isLayoutShare()) // check if block in share category
		{
			sharingType = BlockFactory.LayoutContentTypes.fromString(pageItem.getLayoutContentType());
			// 10 is the Facebook content type, 20 the Twitter one
			if (sharingType == 10 || sharingType == 20)
			{
				isShareLine = true;
			}
		}

		// A share line takes the place of the title line: when isShareLine is true the title text
		// and image URL are ignored.
		if (isShareLine)
		{
			titleLine = new VerticalUiLine();
			titleLine.setController(this);
			titleLine.setData(blockData);
			titleLine.setLineStyle(1);
			// Only types 10 and 20 reach this branch, so the else arm always means type 20 and the
			// initial Facebook value is always overwritten or confirmed.
			int localLineTypeShare=BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK;
			if(sharingType == 10)
			{
				localLineTypeShare = BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK;
			}	
			else
			{
				localLineTypeShare = BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER;
			}
			// The line type is a packed local id; updateUi recovers the plain line type from it
			// with getLineTypeFromLocalId.
			titleLine.setType(BlockFactory.getLocalId(true, titleLine.getLineStyle(), blockId, localLineTypeShare));
			titleLine.setLineHeight(getFactory().getUiCalculations().get(R.id.block_id_share_cell, CalculationTypes.Height));		
		}
		
		if (!isShareLine)		
		{
			// A title line is only built when there is something to show, either title text or a
			// title image URL.
			if(!TextUtils.isEmpty(layoutTitle) || !TextUtils.isEmpty(layoutTitleImageUrl))
			{
				titleLine = new VerticalUiLine();
				titleLine.setController(this);
				titleLine.setData(blockData);
				titleLine.setLineStyle(1);
				int localLineTypeTitle=BlockFactory.LineTypes.TYPE_COMMON_TITLE;
				titleLine.setType(BlockFactory.getLocalId(true, titleLine.getLineStyle(), blockId, localLineTypeTitle));
				// Unlike the share and more lines, the title height is read from the cached value
				// of the typed title calculation.
				titleLine.setLineHeight(((TypedUiCalculation)factory.getUiCalculations().getCalculation(R.id.block_id_title_cell)).getCached(CalculationTypes.Height));
			}
		}
		
		// Tracks whether the base class produced any item lines; title, share and more lines are
		// only attached when it did, so an empty feed yields a block with no lines at all.
		boolean lineItemsCreated = false;
		if (blockData.getLines().size() > 0)
		{
			lineItemsCreated = true;
			// With display text mode 1 every item line is re-measured for four text lines,
			// matching the setMaxLines(4) applied to each cell.
			if (pageItem.getLayoutDisplayText() == 1)
			{
				UiCalculations uiCalculations = factory.getUiCalculations();
				VerticalUiCellCalculation uiCalc = (VerticalUiCellCalculation) uiCalculations.getCalculation(R.id.n_vertical_cell_id);
				for (VerticalUiLine line : blockData.getLines())
				{
					int height = uiCalc.calculateLineItemHeight(uiCalculations, line.getLineStyle(), 4);
					line.setLineHeight(height);
				}
			}
			if (titleLine != null)
			{
				// Inserted at index 0 so the title or share line is drawn above the feed rows.
				blockData.getLines().add(0, titleLine);
			}
		}

		// The block-start flag goes on the title or share line when one was added, otherwise on
		// the first item row.
		if (blockData.getLines().size() > 0)
		{
			VerticalUiLine firstLine = blockData.getLines().get(0);
			firstLine.setBlockStart(true);
		}

		// The more line is appended last, and only when item lines exist and at least one more-URL
		// (single or list) is configured.
		if (lineItemsCreated && (!TextUtils.isEmpty(pageItem.getLayoutMoreUrl()) || pageItem.getLayoutMoreUrls().size() > 0))
		{
			VerticalUiLine moreLine = new VerticalUiLine();
			moreLine.setController(this);
			moreLine.setData(blockData);
			moreLine.setLineStyle(1);
			moreLine.setType(BlockFactory.getLocalId(true, moreLine.getLineStyle(), blockId, BlockFactory.LineTypes.TYPE_COMMON_MORE));
			moreLine.setLineHeight(getFactory().getUiCalculations().get(R.id.block_id_more_cell, CalculationTypes.Height));

			blockData.getLines().add(moreLine);
		}

		return blockData;
	}

	@Override
	public VerticalUiViewHolder createHolder(MainScreenRecyclerAdapter recyclerAdapter, ViewGroup parent, int viewType, final int lineType, int lineStyleCount,
			boolean isStartBlockLine)
	{
		// Logs the requested view type, line type and number of cells per row.
		LogFactory.get().i(RssBlockController.class, "type = " + viewType + " lineType = " + lineType + " style count = " + lineStyleCount); 
		VerticalItemView view = null;
		
		// More line: a full-width, wrap-height cell with an empty next-screen title.
		if (lineType == BlockFactory.LineTypes.TYPE_COMMON_MORE)
		{
			LayoutInflater li = factory.getInflater();
			VerticalViewMoreCell moreCellView = (VerticalViewMoreCell) li.inflate(R.layout.vertical_view_more, null);
			view = moreCellView;
			factory.getMainActivity().getUiManager().setDefaultFontForView(view);
			moreCellView.initialize();
			
			RecyclerView.LayoutParams layoutParam = factory.getLayoutManager().generateDefaultLayoutParams();
			layoutParam.width = RecyclerView.LayoutParams.MATCH_PARENT;
			layoutParam.height = RecyclerView.LayoutParams.WRAP_CONTENT;
			moreCellView.setLayoutParams(layoutParam);

			moreCellView.setNextScreenTitle("");
			// Registers the inflated view under the same calculation id that createBlockData reads
			// the more-line height from.
			factory.getUiCalculations().setup(R.id.block_id_more_cell, view);
		}
		else if (lineType == BlockFactory.LineTypes.TYPE_RSS_CELL)
		{
			UiCalculations uiCalculations = factory.getUiCalculations();
			VerticalUiCellCalculation uiCalc = (VerticalUiCellCalculation) uiCalculations.getCalculation(R.id.n_vertical_cell_id);
			VerticalItemView itemView = new VerticalItemView(getFactory().getContext());
			view = itemView;

			int imageSize = uiCalc.getImageSize(uiCalculations, lineStyleCount);
			// Stores a square width/height pair on the row view; updateUi reads this tag back and
			// passes it to setupCell as the image size.
			itemView.setTag(R.id.block_view_size_id_tag, new Pair<Integer, Integer>(imageSize, imageSize));

			int titleImageHeight = (int) factory.getUiCalculations().dimen(R.dimen.n_vertical_title_image_cell_height);
			
			{
				// The extra block scope only limits the lifetime of layoutParams.
				RecyclerView.LayoutParams layoutParams = uiCalc.setupLineItem(uiCalculations, lineStyleCount, 5, titleImageHeight,
						factory.getLayoutManager().generateDefaultLayoutParams());
				view.setLayoutParams(layoutParams);
			}

			itemView.initialize();

			LinearLayout holder = new LinearLayout(getFactory().getContext());

			holder.setOrientation(LinearLayout.HORIZONTAL);
			itemView.addView(holder);

			// Every cell in the row gets the same width (imageSize) and this height.
			int itemHeight = uiCalc.getItemHeight(uiCalculations, titleImageHeight, imageSize, 5);
			LogFactory.get().i("RssBlockController", "itemHeight in itemHolder = " + itemHeight);
			for (int x = 0; x < lineStyleCount; x++)
			{
				VerticalViewRssCell cellView = (VerticalViewRssCell) factory.getInflater().inflate(R.layout.vertical_view_rss_cell, null);
				factory.getMainActivity().getUiManager().setDefaultFontForView(cellView);

				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(imageSize, itemHeight);
				lParams = uiCalc.setupCellView(lParams);
				cellView.setLayoutParams(lParams);
						
				holder.addView(cellView);
				cellView.initialize();
				// Gives each cell its column index within the row.
				cellView.setItem(x);
				
				// Forces the media area of each cell to a square of imageSize pixels.
				View mediaContainer = cellView.getMediaContainer();
				RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
				contentParams.height = imageSize;
				contentParams.width = imageSize;
				mediaContainer.setLayoutParams(contentParams);
				
				cellView.setMaxLines(4);
			}
		}
		else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_TITLE)
		{
			LayoutInflater li = factory.getInflater();
			VerticalViewTitleCell cellView = (VerticalViewTitleCell) li.inflate(R.layout.vertical_view_title, null);
			view = cellView;
			factory.getMainActivity().getUiManager().setDefaultFontForView(view);
			cellView.initialize();
			RecyclerView.LayoutParams layoutParam = factory.getLayoutManager().generateDefaultLayoutParams();
			cellView.setLayoutParams(layoutParam);
		}
		else if ( lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER || lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK)
		{
			LayoutInflater li = factory.getInflater();
			VerticalViewShareWithTwitterCell twitterView = null;
			VerticalViewShareWithFacebookCell fbDetailViewCell = null;
			if ( lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER)
			{
				twitterView = (VerticalViewShareWithTwitterCell) li.inflate(R.layout.vertical_view_share_twitter_cell, null);
				factory.getMainActivity().getUiManager().setDefaultFontForView(twitterView);
				view = twitterView;
			}	
			else if ( lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK)
			{
				fbDetailViewCell = (VerticalViewShareWithFacebookCell) li.inflate(R.layout.vertical_view_share_fb_cell, null);
				factory.getMainActivity().getUiManager().setDefaultFontForView(fbDetailViewCell);
				view = fbDetailViewCell;
			}
			if (view != null)
			{
				view.initialize();
				RecyclerView.LayoutParams layoutParam = factory.getLayoutManager().generateDefaultLayoutParams();
				layoutParam.width = RecyclerView.LayoutParams.MATCH_PARENT;
				layoutParam.height = RecyclerView.LayoutParams.WRAP_CONTENT;
				view.setLayoutParams(layoutParam);
				factory.getUiCalculations().setup(R.id.block_id_share_cell, view);
			}
		}
		VerticalUiViewHolder holder = new VerticalUiViewHolder(view);
		holder.setController(this);
		holder.setAdapter(recyclerAdapter);
		return holder;
	}
	
	@Override
	public void updateUi(VerticalUiLine line)
	{
		VerticalUiViewHolder holder = line.getViewHolder();
		VerticalItemView itemView =  (VerticalItemView)holder.itemView;

		// Index of the first channel item shown in this row; column i shows item dataIndex + i.
		int visitIndex = line.getDataIndex();
		int lineType = BlockFactory.getLineTypeFromLocalId(line.getType());


		LinearLayout holderCell;
		int position = line.getPosition();

		RssItem item;
		
		// Finds the largest line style in the block so the image size passed to setupCell is the
		// same for every row of the block.
		int maxStyle = 0;
		for (VerticalUiLine curLine : line.getData().getLines())
		{
			maxStyle = Math.max(maxStyle, curLine.getLineStyle());
		}

		UiCalculations uiCalculations = factory.getUiCalculations();
		VerticalUiCellCalculation uiCalc = (VerticalUiCellCalculation) uiCalculations.getCalculation(R.id.n_vertical_cell_id);

		int imageSize = uiCalc.getImageSize(uiCalculations, maxStyle);

		// State 0 (or no data) leaves the views untouched.
		if (line.getData() == null || line.getData().getState() == 0)
		{

		}
		else if (line.getData().getState() == 1)
		{
			if (lineType == BlockFactory.LineTypes.TYPE_RSS_CELL)
			{
				if (itemView != null)
				{
					holderCell = (LinearLayout) itemView.getChildAt(0);
					for(int index = 0; index < holderCell.getChildCount(); index++)
					{
						VerticalViewRssCell cellView = (VerticalViewRssCell) holderCell.getChildAt(index);
						cellView.clearBlockData();
					}
				}	
			}
			else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_TITLE)
			{
				itemView.clearBlockData();
			}
			else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_MORE)
			{
				itemView.clearBlockData();
				VerticalViewMoreCell moreView = (VerticalViewMoreCell) itemView;
				setupMoreForRss(line, moreView);
			}
		}
		else if (line.getData().getState() == 2)
		{
			if (lineType == BlockFactory.LineTypes.TYPE_RSS_CELL)
			{
				RssChannel rssChannel = (RssChannel) line.getData().getModel();
				if (visitIndex >= 0 && rssChannel != null)
				{
					@SuppressWarnings("unchecked")
					Pair<Integer, Integer> size = (Pair<Integer, Integer>) itemView.getTag(R.id.block_view_size_id_tag);
					// Example: dataIndex 6, line style 3 and a channel of 7 items; column 0 shows
					// item 6 while columns 1 and 2 are cleared and made INVISIBLE, which keeps
					// their space so the shown cell does not stretch.
					for (int index = 0; index < line.getLineStyle(); index++)
					{
			
						int itemIndex = visitIndex + index;
						holderCell = (LinearLayout) itemView.getChildAt(0);
						if (itemIndex < rssChannel.getItems().size())	
						{
							item = rssChannel.getItem(itemIndex);
							
							VerticalViewRssCell cellView = (VerticalViewRssCell) holderCell.getChildAt(index);			
							
							cellView.setVisibility(View.VISIBLE);
		
							// The image key combines the item type, the column and the row's first
							// item index, so each cell position has its own key.
							setupCell("","rss_"+BlockFactory.getItemTypeFromLocalId(line.getType())+"_x"+index+"_y"+visitIndex, cellView, item, size.first, size.second, line.getLineStyle(), line.getData().getPageItem(), imageSize);
							cellView.setData(line);
						}
						else // no more items for line
						{
							// If even the first column has no item, the row is removed from the
							// adapter's line list at its position, the adapter is notified and the
							// method returns, so no later column is touched.
							if (index == 0) // this is the first item in line so the whole line must be deleted
							{
								getFactory().getAdapter().getAllLines().remove(position);
								getFactory().notifyAdapterDataChanged();
								return;
							}
							else
							{
								VerticalViewRssCell cellView = (VerticalViewRssCell) holderCell.getChildAt(index);							
								cellView.clearBlockData();
								cellView.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			}
			else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_MORE)
			{
				VerticalViewMoreCell moreView = (VerticalViewMoreCell) itemView;
				setupMoreForRss(line, moreView);
			}
			else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_TITLE)
			{
				setupTitle(itemView, line);
			} 	
		}

	}

	/**
	 * Copies one RssItem and the block's page settings into a cell, then starts loading the page
	 * title image and the item image.
	 */
	private void setupCell(String imageCachekey, String key, VerticalViewRssCell cellView, RssItem item, int imageWidth, int imageHeight, int cellsCount,
		PageMasterItem pageItem, int contentSize)
	{
		cellView.setContentText(item.getTitle());
		// A parsed publication date is formatted with a fixed English pattern (weekday, day, hour,
		// minutes, am/pm marker); otherwise the raw date string is shown.
		if (item.getPubDate() != null)
			cellView.setPubDateText(new SimpleDateFormat("EEE d, H:mma", Locale.ENGLISH).format(item.getPubDate()));
		else
			cellView.setPubDateText(item.getsPubDate());
		
		// Display text mode 0 clears the cell text after the title and date have been set.
		if (pageItem.getLayoutDisplayText() == 0)
		{
			cellView.clearText();
		}
		cellView.setSource(item.getSource());
		cellView.setGuid(item.getGuid());
		cellView.setNextScreenTitle(pageItem.getLayoutNxtScrnTitle());
		cellView.setAnalyticsEvent(pageItem.getEventName());
		cellView.setMaxLines(4);

		// Only the first image of the item is used.
		RssItem.ImageInfo imageInfo = item.getImages().size() > 0 ? item.getImages().get(0) : null;
		cellView.setUrl(item.getLink());
		if (imageInfo != null)
		{
			cellView.setImgUrl(imageInfo.url);
			cellView.setImgMd5(imageInfo.md5);
		}
		String url = null;
		String md5 = null;
		Integer width = null;
		Integer height = null;

		// url and md5 are passed only when the URL is non-empty, and width and height only when
		// both are positive; otherwise null goes to checkAndLoadImage.
		if (imageInfo != null)
		{
			if (!TextUtils.isEmpty(imageInfo.url))
			{
				url = imageInfo.url;
				md5 = imageInfo.md5;
			}
			if (imageInfo.width > 0 && imageInfo.height > 0)
			{
				width = imageInfo.width;
				height = imageInfo.height;
			}

		}

		// Showing or hiding the title image changes the cell height by one title-image height; the
		// visibility checks keep a repeated callback from adding or subtracting it twice.
		VerticalUiController.OnImageLoadListener listener = new VerticalUiController.OnImageLoadListener()
		{
			@Override
			public void onLoadImage()
			{
				ImageView view = cellView.getTitleImageView();
				if (view.getVisibility() == View.GONE)
				{
					view.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams dataViewLayoutParam = (LinearLayout.LayoutParams) cellView.getLayoutParams();
					dataViewLayoutParam.height += factory.getUiCalculations().dimenInPixels(R.dimen.n_vertical_title_image_cell_height);
					cellView.setLayoutParams(dataViewLayoutParam);
				}
			}

			@Override
			public void onFailToLoadImage()
			{
				ImageView view = cellView.getTitleImageView();
				if (view.getVisibility() != View.GONE)
				{
					view.setVisibility(View.GONE);
					LinearLayout.LayoutParams dataViewLayoutParam = (LinearLayout.LayoutParams) cellView.getLayoutParams();
					dataViewLayoutParam.height -= factory.getUiCalculations().dimenInPixels(R.dimen.n_vertical_title_image_cell_height);
					cellView.setLayoutParams(dataViewLayoutParam);
				}
			}
		};
		// Loads the page-level layout image, not the item image, into the cell's title image view.
		getFactory().verticalUi().newLoadImage(imageCachekey, pageItem.getLayoutImageUrl(),pageItem.getLayoutImageMd5(), cellView.getTitleImageView(), factory.verticalUi().getTitlesMasterAtlasCache(), null, 
				factory.getUiCalculations().dimenInPixels(R.dimen.n_vertical_title_image_cell_height), listener);
		
		cellView.setLoginTitle(pageItem.getLoginTitle());
		cellView.setLoginUrl(pageItem.getLoginUrl());
		cellView.setLoginType(pageItem.getLoginType());
		cellView.setLoginCheckToken(pageItem.getLoginCheckToken());
		
		// Loads the item image into the main image view, with the image atlas chosen by the number
		// of cells per row.
		getFactory().verticalUi().checkAndLoadImage(key, url, md5, cellView.getImageView(), factory.verticalUi().getAtlasForViewStyle(cellsCount),
				 width, height, true);
		factory.getTestingHelper().test(7350,cellView, item, pageItem, this, factory, cellsCount);
		// The cell's video URL is only assigned when the item has a non-empty one.
		if(!item.getVideoUrl().isEmpty())
		{
			cellView.setVideoUrl(item.getVideoUrl());
	    }
	}
	
	/**
	 * Reports whether any cell of an RSS row has a non-empty video URL; non-RSS lines, unbound
	 * lines and rows without a holder layout report false.
	 */
	@Override
	public boolean hasVideo(VerticalUiLine line)
	{
		VerticalUiViewHolder holder = line.getViewHolder();
		
		boolean isVideo = false;
		if(holder==null)
			return false;
		VerticalItemView itemView =  (VerticalItemView)line.getViewHolder().itemView;	
		int lineType = BlockFactory.getLineTypeFromLocalId(line.getType());
		if (lineType == BlockFactory.LineTypes.TYPE_RSS_CELL)
		{
			LinearLayout holderCell = (LinearLayout) itemView.getChildAt(0);
			if(holderCell==null)
				return false;
			for(int index=0; index < holderCell.getChildCount();index++)
			{
				VerticalViewRssCell cell = (VerticalViewRssCell) holderCell.getChildAt(index);
				if(!cell.getVideoUrl().isEmpty())
				{
					isVideo=true;
				}
			}		
		}
		return isVideo;
	}
	
	/**
	 * Calls the base implementation first, then starts video in each cell of an RSS row that has a
	 * video URL, passing the cell's column index.
	 */
	@Override
	public void showVideo(VerticalUiLine line)
	{		
		super.showVideo(line);
		
		if(line.getViewHolder()==null)
			return;
		
		VerticalItemView itemView = (VerticalItemView)line.getViewHolder().itemView;	
		
		int lineType = BlockFactory.getLineTypeFromLocalId(line.getType());
		if (lineType == BlockFactory.LineTypes.TYPE_RSS_CELL)
		{
			LinearLayout holderCell = (LinearLayout) itemView.getChildAt(0);
			if(holderCell==null)
				return;
			for(int index=0; index < holderCell.getChildCount();index++)
			{
				VerticalViewRssCell cell = (VerticalViewRssCell) holderCell.getChildAt(index);
				if(!cell.getVideoUrl().isEmpty())
				{
					cell.showVideo(index);
				}
			}	
		}	
	}
	
	/**
	 * Calls the base implementation, then calls hideVideo on every cell of an RSS row, whether or
	 * not it has a video URL.
	 */
	@Override
	public void hideVideo(VerticalUiLine line)
	{
		super.hideVideo(line);
		
		if(line.getViewHolder()==null)
			return;
		
		VerticalItemView  itemView = (VerticalItemView)line.getViewHolder().itemView;
		
		int lineType = BlockFactory.getLineTypeFromLocalId(line.getType());
		if (lineType == BlockFactory.LineTypes.TYPE_RSS_CELL)
		{
			LinearLayout holderCell = (LinearLayout) itemView.getChildAt(0);
			if(holderCell==null)
				return;
			for(int index=0; index < holderCell.getChildCount();index++)
			{
				VerticalViewRssCell cell = (VerticalViewRssCell) holderCell.getChildAt(index);
				cell.hideVideo();
			}	
		}
	}
	
	/**
	 * Serializable pair of a per-row style array (empty by default) and a style for the last
	 * elements.
	 */
	public static class RssBlockStyle implements Serializable
	{
		private static final long serialVersionUID = -2457695522431030214L;

		private short style[] = new short[]{};
		private short lastElementsStyle;

		public short getLastElementsStyle()
		{
			return lastElementsStyle;
		}

		/**
		 * A null argument leaves the current array unchanged; otherwise each Integer is narrowed
		 * to short, so values outside the short range wrap.
		 */
		public void copyStyleFrom(Integer[] intStyle)
		{
			if (intStyle != null)
			{
				this.style = new short[intStyle.length];
				for (int i = 0; i < intStyle.length; i++)
					this.style[i] = intStyle[i].shortValue();				
			}
		}

		public void setLastElementsStyle(short lastElementsStyle)
		{
			this.lastElementsStyle = lastElementsStyle;
		}

		/**
		 * Returns the internal array itself, so changes made by the caller alter this object.
		 */
		public short[] getStyle()
		{
			return style;
		}

		public void setStyle(short[] style)
		{
			this.style = style;
		}
	}

	/**
	 * Every item line this controller produces is an RSS cell line.
	 */
	@Override
	protected int getLineType(PageMasterItem pageItem)
	{
		return BlockFactory.LineTypes.TYPE_RSS_CELL;
	}
}
