/*
 * Turns a podcast page item into rows of a vertical list and binds data to those rows.
 * createBlockData builds the row list, createHolder makes a view for each row type, and updateUi
 * fills or clears those views according to the block data's state. newBlockDataData supplies the
 * block data as a registered PodcastBlockData, and preloadData starts its polling, so the casts in
 * preloadData and updateUi depend on that type. Rows are told apart by local ids from
 * BlockFactory, which pack the row style, the view style and the line type; updateUi unpacks the
 * line type to choose a branch. A playlist row holds several cells side by side, and setupCell
 * copies one episode item into a cell, picks fallbacks and starts its image loads.
 */
package com.mirabex.tunekast3.verticalui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.models.PodcastCellItem;
import com.mirabex.tunekast3.models.PodcastCellMaster;
import com.mirabex.tunekast3.parsers.AdInterstitialDataParser;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.utils.calculations.TypedUiCalculation;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.utils.calculations.VerticalUiCellCalculation;
import com.axhive.logging.LogFactory;

public class PodcastBlockController extends BlockItemController {

    @Override
    protected VereticalUiBlockData newBlockDataData(PageMasterItem pagePos) {
        // Creates the podcast-specific data and registers it with the controller before returning
        // it; preloadData later casts block data back to PodcastBlockData, so this controller's
        // blocks must be created here.
        PodcastBlockData data = new PodcastBlockData(this, pagePos);
        registerBlock(data);
        return data;
    }

    /**
     * Builds the block lines: an optional share or title head, the search line,
     * the playlist lines and an optional More line.
     *
     * @param pagePos page item
     */
    @Override
    public VereticalUiBlockData createBlockData(PageMasterItem pagePos) {
        // The base class supplies the playlist rows, and every head, search and More row below is
        // placed around them; if the base class returns no rows, the block ends up with no rows at
        // all.
        VereticalUiBlockData data = super.createBlockData(pagePos);

        String title = pagePos.getLayoutTitle();
        String titleImageUrl = pagePos.getLayoutTitleImageUrl();
        //Get ViewStyle by saved local ID
        int localViewStyle = factory.getContentBlockTypeByName(pagePos.getLayoutContent());

        boolean hasHead = false;
        VerticalUiLine head = null;

        //check if layout has share text with facebook or tweeter
        if (pagePos.isLayoutShare()) {
            // Only content types 10 and 20 make a share head; any other value, even with sharing
            // on, falls through to the title check below.
            int layoutContentType = BlockFactory.LayoutContentTypes.fromString(pagePos.getLayoutContentType());
            //check for right type number: 10 is facebook share, 20 is twitter share
            if (layoutContentType == 10
                    || layoutContentType == 20) {
                head = new VerticalUiLine();
                head.setController(this);
                head.setData(data);
                head.setLineStyle(1);
                //Set cell type with facebook for facebook share,
                //tweeter otherwise
                int lineType = BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER;
                if (layoutContentType == 10) {
                    lineType = BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK;
                }
                // The local id packs the row style, the view style and the line type together;
                // updateUi gets the line type back through BlockFactory.getLineTypeFromLocalId.
                head.setType(BlockFactory.getLocalId(true, head.getLineStyle(), localViewStyle, lineType));
                //Get share_cell height
                head.setLineHeight(getFactory().getUiCalculations().get(R.id.block_id_share_cell, CalculationTypes.Height));
                hasHead = true;
            }
        }

        // Without a share head, a title or title image makes a title head line
        if (!hasHead && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(titleImageUrl))) {
            head = new VerticalUiLine();
            head.setController(this);
            head.setData(data);
            head.setLineStyle(1);
            head.setType(BlockFactory.getLocalId(true, head.getLineStyle(), localViewStyle, BlockFactory.LineTypes.TYPE_COMMON_TITLE));
            // The title head reads the cached height of the title cell calculation, while the
            // share head above asks UiCalculations.get directly.
            head.setLineHeight(((TypedUiCalculation) factory.getUiCalculations().getCalculation(R.id.block_id_title_cell)).getCached(CalculationTypes.Height));
        }

        //create search line head
        VerticalUiLine searchHead = new VerticalUiLine();
        searchHead.setController(this);
        searchHead.setData(data);
        searchHead.setLineStyle(1);
        searchHead.setType(BlockFactory.getLocalId(true, searchHead.getLineStyle(), localViewStyle, BlockFactory.LineTypes.TYPE_PODCAST_SEARCH_CELL));
        TypedUiCalculation cellCalculation = (TypedUiCalculation) (factory.getUiCalculations().getCalculation(R.id.block_id_podcast_search_cell));
        // The search row's height adds the search cell calculation's top margin, height and bottom
        // margin, for example 8 + 48 + 8 = 64 pixels.
        searchHead.setLineHeight(cellCalculation.getCached(CalculationTypes.TopMargin) +
                cellCalculation.getCached(CalculationTypes.Height) +
                cellCalculation.getCached(CalculationTypes.BottomMargin));

        //Set boolean canAddSearchHead to @true if we have items in Podcast Playlist
        boolean canAddSearchHead = false;
        // Head and search rows are added only when the base class produced playlist rows, and
        // canAddSearchHead also controls the More row below.
        if (data.getLines().size() > 0) {
            canAddSearchHead = true;

            // Display-text mode 1 recomputes each playlist row height for four title lines, the
            // same count createHolder and setupCell use. This loop runs before the head and search
            // rows are inserted, so their heights stay as set above.
            if (pagePos.getLayoutDisplayText() == 1) {
                UiCalculations calculations = factory.getUiCalculations();
                VerticalUiCellCalculation lineCalculation =
                        (VerticalUiCellCalculation)
                                calculations.getCalculation(R.id.n_vertical_cell_id);
                for (VerticalUiLine childLine : data.getLines()) {
                    int itemLineHeight = lineCalculation.calculateLineItemHeight(calculations, childLine.getLineStyle(), 4);
                    //add max lines in title
                    childLine.setLineHeight(itemLineHeight);
                }
            }

            // With a head the order is head, search, then playlist rows; three playlist rows put
            // the head at 0, search at 1 and the playlist rows at 2 to 4.
            if (head != null) {
                data.getLines().add(0, head);
                data.getLines().add(1, searchHead);
            } else {
                data.getLines().add(0, searchHead);
            }
        }

        // The first row, whichever type it is, is marked as the block start; when there are no
        // rows, nothing is marked.
        if (data.getLines().size() > 0) {
            VerticalUiLine firstLine = (VerticalUiLine) data.getLines().get(0);
            firstLine.setBlockStart(true);
        }

        //check if we have More line for current layout
        if (canAddSearchHead && (!TextUtils.isEmpty(pagePos.getLayoutMoreUrl()) || pagePos.getLayoutMoreUrls().size() > 0)) {
            VerticalUiLine moreLine = new VerticalUiLine();
            moreLine.setController(this);
            moreLine.setData(data);
            moreLine.setLineStyle(1);
            moreLine.setType(BlockFactory.getLocalId(true, moreLine.getLineStyle(), localViewStyle, BlockFactory.LineTypes.TYPE_COMMON_MORE));

            //Get More cell height
            int moreHeight = getFactory().getUiCalculations().get(R.id.block_id_more_cell, CalculationTypes.Height);
            moreLine.setLineHeight(moreHeight);

            data.getLines().add(moreLine);
        }

        return data;
    }

    /**
     * Starts polling for the podcast block data.
     *
     * @param data    data which needs to be pre-loaded before settings views for this block
     */
    @Override
    public void preloadData(VereticalUiBlockData data) {
        ((PodcastBlockData) data).startPolling();
    }

    /**
     * Creates the view holder for a row of this block, inflating the layout
     * that matches the line type.
     *
     * @param adapter       MainScreenRecyclerAdapter that will handle the holder
     * @param parent        the parent ViewGroup
     * @param lineNumber    the number of the current row
     * @param lineType      the type of line we are in currently
     * @param lineStyle     the number of cells in the current row
     * @param lineAnimation unused
     * @return the newly created holder
     */
    @Override
    public VerticalUiViewHolder createHolder(
            MainScreenRecyclerAdapter adapter,
            ViewGroup parent,
            int lineNumber,
            int lineType,
            int lineStyle,
            boolean lineAnimation) {
        // Each branch below inflates or builds the view for one line type and assigns it to view,
        // which becomes the holder's block view.
        VerticalItemView view = null;
        if (lineType == BlockFactory.LineTypes.TYPE_COMMON_MORE) {
            VerticalViewMoreCell cell =
                    (VerticalViewMoreCell) factory.getInflater().inflate(R.layout.vertical_view_more, null);
            view = cell;
            factory.getMainActivity().getUiManager().setDefaultFontForView(cell);
            cell.initialize();

            // More rows span the full width and take the height of their content.
            RecyclerView.LayoutParams lp = factory.getLayoutManager().generateDefaultLayoutParams();
            lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
            lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            cell.setLayoutParams(lp);

            //set next screen title to ""
            String nextScreenTitle = "";
            cell.setNextScreenTitle(nextScreenTitle);

            //set morecell size to layout
            factory.getUiCalculations().setup(R.id.block_id_more_cell, view);
        } else if (lineType == BlockFactory.LineTypes.TYPE_PODCAST_SEARCH_CELL) {
            VerticalViewPodcastSearchCell cell =
                    (VerticalViewPodcastSearchCell) factory.getInflater().inflate(R.layout.vertical_view_podcast_search_cell, null);
            view = cell;
            factory.getMainActivity().getUiManager().setDefaultFontForView(cell);
            cell.initialize();

            RecyclerView.LayoutParams lp = factory.getLayoutManager().generateDefaultLayoutParams();
            // The search cell is inset by the default margin on both sides; its size then comes
            // from the search cell calculation applied below.
            int cellMargin = factory.getUiCalculations().dimenInPixels(R.dimen.default_margin);
            lp.leftMargin = cellMargin;
            lp.rightMargin = cellMargin;
            cell.setLayoutParams(lp);

            //set searchcell size to layout
            factory.getUiCalculations().setup(R.id.block_id_podcast_search_cell, view);
        } else if (lineType == BlockFactory.LineTypes.TYPE_PLAYLIST_CELL) {
            UiCalculations manager = factory.getUiCalculations();
            VerticalUiCellCalculation lineCalculation =
                    (VerticalUiCellCalculation)
                            manager.getCalculation(R.id.n_vertical_cell_id);
            // A playlist row is a plain container holding one horizontal LinearLayout, and
            // updateUi reads that layout back as child 0.
            view = new VerticalItemView(getFactory().getContext());
            // imageSize depends on lineStyle, so a row with more cells gets the size the vertical
            // cell calculation gives for that cell count.
            int imageSize = lineCalculation.getImageSize(manager, lineStyle);
            // The square image size is stored as a tag, so updateUi can pass the same width and
            // height to setupCell without recomputing them.
            view.setTag(R.id.block_view_size_id_tag, new Pair(imageSize, imageSize));
            //Set max lines in title
            int maxLines = 4;
            int imageTitleHeight = (int) factory.getUiCalculations().dimen(R.dimen.n_vertical_title_image_cell_height);
            ViewGroup.LayoutParams lineParams =
                    lineCalculation.setupLineItem(manager, lineStyle, maxLines, imageTitleHeight
                            , factory.getLayoutManager().generateDefaultLayoutParams());
            view.setLayoutParams(lineParams);
            view.initialize();

            LinearLayout cellsLayout = new LinearLayout(getFactory().getContext());
            cellsLayout.setOrientation(LinearLayout.HORIZONTAL);
            view.addView(cellsLayout);

            //Set localItemHeight.
            int localItemHeight = lineCalculation.getItemHeight(manager, imageTitleHeight, imageSize, maxLines);

            // One playlist cell is built for each unit of lineStyle; lineStyle 3 gives three
            // cells, each imageSize wide and localItemHeight tall, which updateUi later fills with
            // items dataIndex, dataIndex + 1 and dataIndex + 2.
            for (int i = 0; i < lineStyle; i++) {
                VerticalViewPlaylistCell cell =
                        (VerticalViewPlaylistCell) factory.getInflater().inflate(R.layout.vertical_view_playlist_cell, null);
                factory.getMainActivity().getUiManager().setDefaultFontForView(cell);
                LinearLayout.LayoutParams paramsLi = new LinearLayout.LayoutParams(imageSize, localItemHeight);

                cell.setLayoutParams(lineCalculation.setupCellView(paramsLi));
                cellsLayout.addView(cell);
                cell.initialize();

                //Set Image view size to imageSize
                RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) cell.getImageView().getLayoutParams();
                // The image view is forced square at imageSize, matching the size tag and the size
                // used when the image is loaded.
                imgLp.height = imageSize;
                imgLp.width = imageSize;
                cell.getImageView().setLayoutParams(imgLp);

                cell.setMaxTextViewLines(maxLines);
            }
        } else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_TITLE) {
            VerticalViewTitleCell cell =
                    (VerticalViewTitleCell) factory.getInflater().inflate(R.layout.vertical_view_title, null);
            view = cell;
            factory.getMainActivity().getUiManager().setDefaultFontForView(cell);
            cell.initialize();

            RecyclerView.LayoutParams lp = factory.getLayoutManager().generateDefaultLayoutParams();
            cell.setLayoutParams(lp);
        } else if (lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER ||
                lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK) {
            // The outer condition ensures that exactly one of the two inner branches runs and
            // inflates either the Twitter or the Facebook share layout.
            VerticalViewShareCell cell = null;
            if (lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER){
                cell = (VerticalViewShareWithTwitterCell) factory.getInflater().inflate(R.layout.vertical_view_share_twitter_cell, null);
                factory.getMainActivity().getUiManager().setDefaultFontForView(cell);
                view = cell;
            } else if (lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK){
                cell = (VerticalViewShareWithFacebookCell) factory.getInflater().inflate(R.layout.vertical_view_share_fb_cell, null);
                factory.getMainActivity().getUiManager().setDefaultFontForView(cell);
                view = cell;
            }

            if (view != null){
                cell.initialize();

                RecyclerView.LayoutParams lp = factory.getLayoutManager().generateDefaultLayoutParams();
                lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                cell.setLayoutParams(lp);

                //set sharecell size to layout
                factory.getUiCalculations().setup(R.id.block_id_share_cell, view);
            }
        }

        // The holder keeps this controller and the adapter, and updateUi later reaches the view
        // again through line.getViewHolder().getBlockView().
        VerticalUiViewHolder holder = new VerticalUiViewHolder(view);
        holder.setController(this);
        holder.setAdapter(adapter);
        holder.setBlockView(view);

        return holder;
    }

    /**
     * Updates the views' data from the block data model.
     *
     * @param line line where updates must be rendered
     */
    @Override
    public void updateUi(VerticalUiLine line) {
        // blockView is the view that createHolder built for this line's type.
        VerticalItemView blockView = line.getViewHolder().getBlockView();
        int localLineType = BlockFactory.getLineTypeFromLocalId(line.getType());
        // Missing data or state 0 leaves the views unchanged; state 1 clears the playlist, search
        // and title views but still sets up the More row, and state 2 binds the views from the
        // model.
        if (line.getData() != null && line.getData().getState() != 0) {
            if (line.getData().getState() == 1) {
                if (localLineType == BlockFactory.LineTypes.TYPE_PLAYLIST_CELL) {
                    if (blockView != null) {
                        LinearLayout playlistLayout = (LinearLayout) blockView.getChildAt(0);
                        // Clears every cell in the horizontal layout built by createHolder,
                        // whatever the model holds.
                        for (int i = 0; i < playlistLayout.getChildCount(); i++) {
                            VerticalViewPlaylistCell playlistCell = (VerticalViewPlaylistCell) playlistLayout.getChildAt(i);
                            playlistCell.clearBlockData();
                        }
                    }
                } else if (localLineType == BlockFactory.LineTypes.TYPE_PODCAST_SEARCH_CELL) {
                    blockView.clearBlockData();
                } else if (localLineType == BlockFactory.LineTypes.TYPE_COMMON_TITLE) {
                    blockView.clearBlockData();
                } else if (localLineType == BlockFactory.LineTypes.TYPE_COMMON_MORE) {
                    VerticalViewMoreCell cell = (VerticalViewMoreCell) blockView;
                    setupMore(line, cell);
                }
            } else if (line.getData().getState() == 2) {
                if (localLineType == BlockFactory.LineTypes.TYPE_PLAYLIST_CELL) {
                    //Get PlayList cell from model
                    PodcastCellMaster playlistModel = (PodcastCellMaster) line.getData().getModel();
                    // A negative data index or a missing model leaves the row as it was.
                    if (line.getDataIndex() >= 0 && playlistModel != null) {
                        Pair sizeTuple = (Pair) blockView.getTag(R.id.block_view_size_id_tag);
                        for (int i = 0; i < line.getLineStyle(); i++) {
                            //Get PodcastCellItem from model at getDataIndex + i
                            PodcastCellItem item = (PodcastCellItem) playlistModel.getItem(line.getDataIndex() + i);
                            // Example: with lineStyle 3, data index 6 and a model whose last item
                            // is index 7, cells 0 and 1 are filled and cell 2 is made invisible,
                            // so the row keeps its width. If there is no item for cell 0, the
                            // whole row is dropped.
                            if (item != null) {
                                VerticalViewPlaylistCell view = (VerticalViewPlaylistCell) ((LinearLayout) blockView.getChildAt(0)).getChildAt(i);
                                view.setVisibility(View.VISIBLE);
                                // The uids are the image-loading keys: item type 5, column 1 and
                                // data index 6 give playlist_5_x1_y6 and title_5_y6. The title uid
                                // has no column, so all cells of a row share it.
                                String uid = "playlist_" + BlockFactory.getItemTypeFromLocalId(line.getType()) + "_x" + i + "_y" + line.getDataIndex();
                                String titleUid = "title_" + BlockFactory.getItemTypeFromLocalId(line.getType()) + "_y" + line.getDataIndex();
                                setupCell(titleUid, uid, view, item, playlistModel, (Integer) sizeTuple.first,
                                        (Integer) sizeTuple.second, line.getLineStyle(), line.getData().getPageItem(), BlockFactory.getItemTypeFromLocalId(line.getType()));
                            } else if (i == 0) {
                                // With no item for the first cell, the row is removed from the
                                // adapter's lines at this line's position and the adapter is
                                // notified; the return skips the remaining cells because this view
                                // no longer backs a row.
                                getFactory().getAdapter().getAllLines().remove(line.getPosition());
                                getFactory().notifyAdapterDataChanged();
                                return;
                            } else {
                                ((LinearLayout) blockView.getChildAt(0)).getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else if (localLineType == BlockFactory.LineTypes.TYPE_PODCAST_SEARCH_CELL) {
                    VerticalViewPodcastSearchCell searchCell = (VerticalViewPodcastSearchCell) blockView;
                    setupSearch(line, searchCell);
                } else if (localLineType == BlockFactory.LineTypes.TYPE_COMMON_MORE) {
                    VerticalViewMoreCell cell = (VerticalViewMoreCell) blockView;
                    setupMore(line, cell);
                } else if (localLineType == BlockFactory.LineTypes.TYPE_COMMON_TITLE) {
                    LogFactory.get().i("new Head Title", "new Head Title podcast common title");
                    setupTitle(blockView, line);
                }
            }
        }
    }

    protected void setupSearch(final VerticalUiLine line, VerticalViewPodcastSearchCell cell){
        // The search cell opens the page item's More URL under its next-screen title; the same URL
        // also decides whether createBlockData adds a More row.
        cell.setNextScreenUrl(line.getData().pageItem.getLayoutMoreUrl());
        cell.setNextScreeTitle(line.getData().pageItem.getLayoutNxtScrnTitle());
    }

    protected void setupCell(final String titleUid, final String imgUid, final VerticalViewPlaylistCell cell,
                             PodcastCellItem item, PodcastCellMaster masterItem,
                             int imageWidth, int imageHeight, int maxLines, final PageMasterItem pagItem, int rowType) {
        // A non-empty cell-level field wins over the episode field: cell text over episode title,
        // action URL over episode next-screen URL, and cell image over episode image.
        String title = TextUtils.isEmpty(item.getCellText()) ?
                item.getEpisodeTitle() :
                item.getCellText();
        String url = TextUtils.isEmpty(item.getCellAtnUrl()) ?
                item.getEpisodeNextScreemUrl() :
                item.getCellAtnUrl();
        String destType = item.getCellAtnDest();
        // The next-screen title uses the episode description and falls back to the episode title
        // when the description is empty.
        String nxtScreenTitle = TextUtils.isEmpty(item.getEpisodeDescription()) ?
                item.getEpisodeTitle() :
                item.getEpisodeDescription();
        String imgUrl = TextUtils.isEmpty(item.getCellImg()) ?
                item.getEpisodeImageUrl() :
                item.getCellImg();
        // The md5 choice tests getCellImg, the same field that decides imgUrl, so the md5 always
        // belongs to the chosen image URL.
        String imgMd5 = TextUtils.isEmpty(item.getCellImg()) ?
                item.getEpisodeImageMd5() :
                item.getCellImgMd5();
        // Display-text mode 0 clears the cell's text first, and the title is then set again just
        // below.
        if (pagItem.getLayoutDisplayText() == 0) {
            cell.clearText();
        }
        cell.setTitleText(title);
        cell.setSubtitleText("");
        cell.setUrl(url);
        cell.setDestType(destType);
        cell.setNextScreenTitle(nxtScreenTitle);
        cell.setContentType(rowType);
        cell.setImgUrl(imgUrl);
        cell.setImgMd5(imgMd5);
        cell.setAnalyticsEvent(pagItem.getEventName());
        int maxTextLines = 4;
        cell.setMaxTextViewLines(maxTextLines);
        cell.setLinesInTitle(4);
        cell.setLinesInSubtitle(0);

        // The next-screen URL is always the episode's, even when url above took the cell action
        // URL.
        cell.setNextScreenUrl(item.getEpisodeNextScreemUrl());
        // The bundle passes the episode and podcast ids and three display lines to whatever the
        // cell opens, through setAdditionalIntentParameters.
        Bundle extra = new Bundle();
        extra.putString("item_id", item.getEpisodeId());
        extra.putString("podcast_id", item.getEpisodePodcastId());
        extra.putString("podcast_url", item.getEpisodeNextScreemUrl());
        extra.putString("LINE_ADDITONAL_NAME", item.getEpisodePodcastShow());
        extra.putString("line1", item.getPodcastName());
        extra.putString("line2", item.getEpisodeTitle());
        extra.putString("line3", item.getEpisodeSubtitle());

        // Pre-roll extras are added only when there is a master item. The video parameters are
        // serialized with the AdInterstitialData parser and are skipped when no video data is
        // found, while the audio URL, the state and the restart timeout are always put.
        if (masterItem != null) {
            AdInterstitialData podcastPreRollVideo = masterItem.extractPreRollVideoData();
            if (podcastPreRollVideo != null) {
                extra.putString("EXTRA_PODCAST_PRE_ROLL_VIDEO_PARAMS",
                        ((AdInterstitialDataParser) factory.getParserFacory().getParser(AdInterstitialData.class))
                                .serialize(podcastPreRollVideo, null).toString());
            }
            extra.putString("EXTRA_PODCAST_PRE_ROLL_AUDIO_URL", masterItem.getAdPreRollAudioUrl());
            extra.putInt("EXTRA_PODCAST_PRE_ROLL_STATE", masterItem.getPreRollAudioVideo());
            extra.putInt("EXTRA_PODCAST_PRE_ROLL_VIDEO_INTERVAL", masterItem.getPreRollAudioVideoRestartTimeout());
        }

        cell.setAdditionalIntentParameters(extra);

        LogFactory.get().i("new title new title", "podcast title url = " + pagItem.getLayoutImageUrl());
        //Add New image loader listener for title image
        VerticalUiController.OnImageLoadListener titleImageListener = new VerticalUiController.OnImageLoadListener() {
            @Override
            public void onLoadImage() {
                ImageView titleImageView = cell.getTitleImageView();
                if (titleImageView.getVisibility() == View.GONE) {
                    titleImageView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cell.getLayoutParams();
                    int imageTitleHeight = (int) factory.getUiCalculations().dimenInPixels(R.dimen.n_vertical_title_image_cell_height);
                    lp.height+=imageTitleHeight;
                    cell.setLayoutParams(lp);
                }
            }

            @Override
            public void onFailToLoadImage() {
                ImageView titleImageView = cell.getTitleImageView();
                if (titleImageView.getVisibility() != View.GONE) {
                    titleImageView.setVisibility(View.GONE);
                    int imageTitleHeight = (int) factory.getUiCalculations().dimenInPixels(R.dimen.n_vertical_title_image_cell_height);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cell.getLayoutParams();
                    lp.height-=imageTitleHeight;
                    cell.setLayoutParams(lp);
                }
            }
        };
        cell.setLoginTitle(pagItem.getLoginTitle());
        cell.setLoginUrl(pagItem.getLoginUrl());
        cell.setLoginType(pagItem.getLoginType());
        cell.setLoginCheckToken(pagItem.getLoginCheckToken());
        // The title image comes from the page item, so every cell of the block loads the same URL;
        // it is keyed by titleUid and sized to the title image height.
        getFactory().verticalUi().newLoadImage(
                titleUid,
                pagItem.getLayoutImageUrl(),
                pagItem.getLayoutImageMd5(),
                cell.getTitleImageView(),
                factory.verticalUi().getTitlesMasterAtlasCache(),
                null,
                (int) factory.getUiCalculations().dimenInPixels(R.dimen.n_vertical_title_image_cell_height),
                titleImageListener);

        // The main image is loaded at imageWidth by imageHeight into the atlas chosen by maxLines,
        // and updateUi passes the row's lineStyle as that value.
        getFactory().verticalUi().checkAndLoadImage(imgUid,
                imgUrl,
                imgMd5,
                cell.getImageView(),
                factory.verticalUi().getAtlasForViewStyle(maxLines),
                imageWidth,
                imageHeight, true);

        // Each setupCell call adds another listener, so the cell's text is refreshed after the
        // image loader reports either a load or a failure.
        getFactory().verticalUi().addImageLoadListener(new VerticalUiController.OnImageLoadListener() {
            @Override
            public void onLoadImage() {
                cell.updateText();
            }

            @Override
            public void onFailToLoadImage() {
                cell.updateText();
            }
        });
    }

    @Override
    protected int getLineType(PageMasterItem master) {
        // Every content row of this block is reported as a playlist row, whatever the page item
        // holds.
        return BlockFactory.LineTypes.TYPE_PLAYLIST_CELL;
    }
}
