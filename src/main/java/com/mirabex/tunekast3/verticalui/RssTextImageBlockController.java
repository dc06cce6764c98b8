/*
 * Builds a vertical-list block that shows RSS feed entries as rows of text-and-image cells, with
 * an optional title or share row above them and a "more" row below. createBlockData takes the
 * content lines produced by the base class, adds the extra rows and sets their heights from shared
 * UiCalculations. createHolder inflates one view per line type, and updateUi fills it according to
 * the block data state: state 1 clears the cells, state 2 binds RssChannel items, and state 0
 * changes nothing. preloadData starts polling on the block data, and the block data then drives
 * those state changes.
 */
package com.mirabex.tunekast3.verticalui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Controller for RSS text-image blocks. Each content line is one horizontal row of lineStyle
 * cells, and each cell shows one RssItem.
 */
public class RssTextImageBlockController extends BlockItemController {

    @Override
    protected VereticalUiBlockData newBlockDataData(PageMasterItem masterItem) {
        // The new block data is registered with this controller before it is returned, so the
        // controller tracks every block it creates.
        RssTextImageBlockData blockData = new RssTextImageBlockData(this, masterItem);
        registerBlock(blockData);
        return blockData;
    }

    @Override
    public void preloadData(VereticalUiBlockData blockData) {
        // The cast requires that the block data came from newBlockDataData, which only ever
        // creates RssTextImageBlockData.
        final RssTextImageBlockData rssData = (RssTextImageBlockData)blockData;
        rssData.startPolling();
    }

    @Override
    public VereticalUiBlockData createBlockData(PageMasterItem pageItem) {
        // The base class creates the content lines. Everything below only adds to them or changes
        // their heights.
        VereticalUiBlockData data = super.createBlockData(pageItem);

        String title = pageItem.getLayoutTitle();
        String titleImage = pageItem.getLayoutTitleImageUrl();
        // blockId is combined with a line style and a subtype in BlockFactory.getLocalId, so
        // header and footer rows get type ids that are specific to this block.
        int blockId = factory.getContentBlockTypeByName(pageItem.getLayoutContent());

        VerticalUiLine titleLine = null;
        boolean shareLine = false;
        if (!pageItem.isLayoutShare() ) {

        } else {
            int contentType = BlockFactory.LayoutContentTypes.fromString(pageItem.getLayoutContentType());
            // 10 - facebook share, 20 - twitter share
            if (contentType == 10 || contentType == 20) {
                titleLine = new VerticalUiLine();
                titleLine.setController(this);
                titleLine.setData(data);
                titleLine.setLineStyle(1);

                // Content type 10 selects the Facebook share subtype, and every other value that
                // reaches this line (only 20) selects the Twitter subtype.
                int subtype = contentType == 10 ?
                        BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK :
                        BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER;

                titleLine.setType(BlockFactory.getLocalId(true,
                        titleLine.getLineStyle(),
                        blockId,
                        subtype));

                // The share row's height is read from the R.id.block_id_share_cell calculation.
                // createHolder also sets up that calculation with an inflated share view.
                int itemHeight = getFactory().getUiCalculations().get(R.id.block_id_share_cell, CalculationTypes.Height);
                titleLine.setLineHeight(itemHeight);
                shareLine = true;
            }
        }

        // A plain title row is built only when no share row was built and the page item has a
        // title text or a title image. A share row therefore replaces the title row.
        if (!shareLine && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(titleImage))) {
            titleLine = new VerticalUiLine();
            titleLine.setController(this);
            titleLine.setData(data);
            titleLine.setLineStyle(1);
            titleLine.setType(BlockFactory.getLocalId(true,
                    titleLine.getLineStyle(),
                    blockId,
                    BlockFactory.LineTypes.TYPE_COMMON_TITLE));

            // Unlike the share and more rows, the title height is read from the cached Height of a
            // TypedUiCalculation, so the cast assumes that block_id_title_cell is registered with
            // that type.
            TypedUiCalculation clc = (TypedUiCalculation) factory.getUiCalculations().
                    getCalculation(R.id.block_id_title_cell);
            titleLine.setLineHeight(clc.getCached(CalculationTypes.Height));
        }

        boolean changeHeight = false;
        // The title and more rows are only attached when the base class produced content lines. An
        // empty feed block gets neither row, and a titleLine built above is then dropped.
        if (data.getLines().size() > 0) {
            if (pageItem.getLayoutDisplayText() == 1) {
                UiCalculations calculations = factory.getUiCalculations();
                VerticalUiCellCalculation clc = (VerticalUiCellCalculation) calculations.
                        getCalculation(R.id.n_vertical_cell_id);

                // When display text is 1, every content row gets the same height: the cell margin
                // plus the inline height computed for 4 text lines. The same value of 4 is used
                // for the image size and max lines in createHolder and setupCell.
                int lineHeight = clc.getMargin() + clc.getRssInlineHeight(calculations, 4);
                for (VerticalUiLine line : data.getLines()) {
                    line.setLineHeight(lineHeight);
                }
            }
            if (titleLine != null) {
                // Inserting at index 0 puts the title or share row above all content rows, and it
                // does so after their heights have been overwritten, so its own height stays as
                // set.
                data.getLines().add(0, titleLine);
            }
            changeHeight = true;
        }

        if (data.getLines().size() > 0) {
            // The block-start flag goes on whatever row is now first. That is the title or share
            // row when one was inserted, and otherwise the first content row.
            data.getLines().get(0).setBlockStart(true);
        }

        // A more row is added when a single more URL is set or the list of more URLs is not empty,
        // but only if content lines exist, because changeHeight is true only in that case.
        if (changeHeight && (!TextUtils.isEmpty(pageItem.getLayoutMoreUrl()) ||
                pageItem.getLayoutMoreUrls().size() > 0)) {
            VerticalUiLine moreLine = new VerticalUiLine();
            moreLine.setController(this);
            moreLine.setData(data);
            moreLine.setLineStyle(1);

            moreLine.setType(BlockFactory.getLocalId(true,
                    moreLine.getLineStyle(),
                    blockId,
                    BlockFactory.LineTypes.TYPE_COMMON_MORE));

            int itemHeight = getFactory().getUiCalculations().get(R.id.block_id_more_cell, CalculationTypes.Height);
            moreLine.setLineHeight(itemHeight);

            // Appended last, so the more row always comes after all content rows.
            data.getLines().add(moreLine);
        }
        return data;
    }


    @Override
    public VerticalUiViewHolder createHolder(MainScreenRecyclerAdapter adapter,
                                             ViewGroup parent,
                                             int viewType, int lineType,
                                             int lineStyle,
                                             boolean smallEmpty) {

        VerticalItemView blockView = null;

        // The view is chosen by lineType, the subtype part of the local id. lineStyle here is the
        // number of cells per row for content lines.
        if (lineType == BlockFactory.LineTypes.TYPE_COMMON_MORE) {
            blockView = (VerticalViewMoreCell) factory.getInflater().
                    inflate(R.layout.vertical_view_more, null);
            VerticalViewMoreCell moreCell = (VerticalViewMoreCell) blockView;
            factory.getMainActivity().getUiManager().setDefaultFontForView(moreCell);

            moreCell.initialize();
            RecyclerView.LayoutParams params = factory.getLayoutManager().generateDefaultLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            moreCell.setLayoutParams(params);
            // The next-screen title starts empty, and setupMoreForRss fills it in when the row is
            // bound.
            moreCell.setNextScreenTitle("");

            // The inflated more view is handed to the calculation, which supplies the height read
            // for more rows in createBlockData.
            factory.getUiCalculations().setup(R.id.block_id_more_cell, blockView);
        } else if (lineType == BlockFactory.LineTypes.TYPE_RSS_TEXT_IMAGE_CELL) {
            UiCalculations calculations = factory.getUiCalculations();
            VerticalUiCellCalculation clc = (VerticalUiCellCalculation) calculations.
                    getCalculation(R.id.n_vertical_cell_id);

            blockView = new VerticalItemView(factory.getContext());
            // The row's RecyclerView layout params come from setupRssInlineItem for the given
            // lineStyle. updateUi later reads their top and bottom margins to get the full row
            // height.
            blockView.setLayoutParams(clc.setupRssInlineItem(calculations, lineStyle,
                    factory.getLayoutManager().generateDefaultLayoutParams()));

            blockView.initialize();

            LinearLayout container =  new LinearLayout(getFactory().getContext());
            container.setOrientation(LinearLayout.HORIZONTAL);

            // The horizontal LinearLayout must be child 0 of the row view, because updateUi gets
            // the cells back through getChildAt(0).
            blockView.addView(container);

            // One cell is inflated for each unit of lineStyle, so a style of 3 gives three
            // side-by-side cells. Their order in the container matches item offsets 0..lineStyle-1
            // in updateUi.
            for (int i =0; i < lineStyle; i++) {
                VerticalViewRssTextImageCell cell = (VerticalViewRssTextImageCell) factory.getInflater().
                        inflate(R.layout.vertical_view_rss_image_layout, null);
                factory.getMainActivity().getUiManager().setDefaultFontForView(cell);

                int titleHeight = (int) factory.getUiCalculations().dimen(R.dimen.n_vertical_title_image_cell_height);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                cell.setLayoutParams(clc.setupRssInlineCellView(layoutParams, titleHeight, calculations, 4));

                container.addView(cell);
                // initialize runs after the cell is attached to the container and before its
                // content image view is read.
                cell.initialize();

                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) cell.getContentImageView().getLayoutParams();
                // The content image is made square, with each side equal to the inline height for
                // 4 lines, the same value used for row heights in createBlockData.
                contentParams.height = clc.getRssInlineHeight(calculations, 4);
                contentParams.width = clc.getRssInlineHeight(calculations, 4);

                cell.getContentImageView().setLayoutParams(contentParams);

                cell.setMaxLines(4);
            }

        } else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_TITLE) {
            blockView = (VerticalViewTitleCell) factory.getInflater().
                    inflate(R.layout.vertical_view_title, null);

            VerticalViewTitleCell titleCell = (VerticalViewTitleCell) blockView;
            factory.getMainActivity().getUiManager().setDefaultFontForView(titleCell);

            titleCell.initialize();

            ViewGroup.LayoutParams params = factory.getLayoutManager().generateDefaultLayoutParams();
            titleCell.setLayoutParams(params);
        } else if (lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER ||
                lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK) {
            VerticalViewShareCell shareCell = null;
            if (lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER) {
                shareCell = (VerticalViewShareWithTwitterCell) factory.getInflater().
                        inflate(R.layout.vertical_view_share_twitter_cell, null);

                factory.getMainActivity().getUiManager().setDefaultFontForView(shareCell);
                blockView = shareCell;
            } else if (lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK) {
                shareCell = (VerticalViewShareWithFacebookCell) factory.getInflater().
                        inflate(R.layout.vertical_view_share_fb_cell, null);

                factory.getMainActivity().getUiManager().setDefaultFontForView(shareCell);
                blockView = shareCell;
            }

            // blockView is null only if neither inflate branch ran. That cannot happen inside this
            // outer branch, but the check stops shareCell.initialize from running on a null view.
            if (blockView != null) {
                shareCell.initialize();

                RecyclerView.LayoutParams params =
                        factory.getLayoutManager().generateDefaultLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                shareCell.setLayoutParams(params);

                // As with the more row, the inflated share view becomes the basis of the
                // block_id_share_cell height calculation.
                factory.getUiCalculations().setup(R.id.block_id_share_cell, blockView);
            }
        }

        // The holder keeps both the controller and the adapter, so updateUi can later reach the
        // view through line.getViewHolder().itemView.
        VerticalUiViewHolder holder = new VerticalUiViewHolder(blockView);
        holder.setController(this);
        holder.setAdapter(adapter);
        holder.setBlockView(blockView);
        return holder;
    }

    @Override
    public void updateUi(VerticalUiLine line) {

        VerticalItemView blockView = (VerticalItemView) line.getViewHolder().itemView;

        // Branching uses only the subtype extracted from the local id, so the same subtypes match
        // whatever style and block id were encoded.
        int lineType = BlockFactory.getLineTypeFromLocalId(line.getType());

        // Lines with no block data, or with state 0, are left as they are.
        if (line.getData() != null && line.getData().getState() != 0) {
            if (line.getData().getState() == 1) {
                // loading: clear the cells and keep the tallest one's height
                if (lineType == BlockFactory.LineTypes.TYPE_RSS_TEXT_IMAGE_CELL) {
                    if (blockView != null) {
                        // Child 0 is the horizontal container that createHolder added to the row
                        // view.
                        LinearLayout linearLayout = (LinearLayout) blockView.getChildAt(0);
                        int maxHeight = 0;
                        for (int i = 0; i < linearLayout.getChildCount(); i++) {
                            VerticalViewRssTextImageCell rssCell =
                                    (VerticalViewRssTextImageCell) linearLayout.getChildAt(i);
                            // measure(0, 0) passes UNSPECIFIED specs, so each cell reports its
                            // natural height. The height is taken before the cell is cleared, so
                            // the row keeps the height of its tallest filled cell while it loads.
                            rssCell.measure(0, 0);
                            maxHeight = Math.max(rssCell.getMeasuredHeight(), maxHeight);
                            rssCell.clearBlockData();
                        }
                        line.setLineHeight(maxHeight);
                    }
                } else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_TITLE) {
                    blockView.clearBlockData();
                    LogFactory.get().i("new Head Title", "new Head Title common title state load");
                    // A title row is cleared and then set up again in both the loading and the
                    // ready state.
                    setupTitle(blockView, line);
                } else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_MORE) {
                    blockView.clearBlockData();
                    setupMoreForRss(line, (VerticalViewMoreCell) blockView);
                }
            } else if (line.getData().getState() == 2) {

                if (lineType == BlockFactory.LineTypes.TYPE_RSS_TEXT_IMAGE_CELL) {

                    RssChannel model = (RssChannel) line.getData().getModel();
                    // A negative data index or a missing model leaves the row unbound.
                    if (line.getDataIndex() >= 0 && model != null) {

                        LinearLayout linearLayout = (LinearLayout) blockView.getChildAt(0);

                        // The row is measured before any cells are bound or hidden, so the height
                        // stored at the end reflects the row as it was before this update, plus
                        // its layout margins.
                        blockView.measure(0, 0);
                        int itemHeight = blockView.getMeasuredHeight()
                                + ((RecyclerView.LayoutParams) blockView.getLayoutParams()).topMargin
                                + ((RecyclerView.LayoutParams) blockView.getLayoutParams()).bottomMargin;

                        // cellCount is captured once. Decrementing lineStyle inside the loop
                        // therefore does not shorten the loop, and every remaining slot is still
                        // visited.
                        int cellCount = line.getLineStyle();
                        for (int i = 0; i < cellCount; i++) {
                            // Cell i shows item dataIndex + i. For example, with dataIndex 6,
                            // lineStyle 3 and 7 items, cell 0 shows item 6, while cells 1 and 2
                            // fall past the end, are cleared and hidden, and lineStyle drops to 1.
                            int index = line.getDataIndex() + i;
                            if (index >= model.getItems().size()) {
                                // last item, do not show next elem
                                if (i == 0) {
                                    // When even the first slot has no item, the whole row is
                                    // removed from the adapter's line list at its position, the
                                    // adapter is notified, and the loop stops.
                                    getFactory().getAdapter().getAllLines().remove(line.getPosition());
                                    getFactory().notifyAdapterDataChanged();
                                    break;
                                }

                                line.setLineStyle(line.getLineStyle() - 1);
                                VerticalViewRssTextImageCell rssCell =
                                        (VerticalViewRssTextImageCell) linearLayout.getChildAt(i);
                                rssCell.clearBlockData();
                                // INVISIBLE rather than GONE keeps the empty cell's space, so the
                                // remaining cells keep their widths.
                                rssCell.setVisibility(View.INVISIBLE);

                                getFactory().notifyAdapterDataChanged();

                            } else {
                                RssItem rssItem = model.getItem(index);
                                VerticalViewRssTextImageCell rssCell =
                                        (VerticalViewRssTextImageCell) linearLayout.getChildAt(i);

                                // The content-image key is unique per page content, cell column
                                // and item index, so each cached image matches exactly one feed
                                // entry position.
                                String imageKey = "rss_text_image_" + line.getData().getPageItem().getLayoutContent()
                                        + "_x" + i + "_y" + index;
                                String key = "title_" + BlockFactory.getItemTypeFromLocalId(line.getType()) +
                                        "_y" + line.getDataIndex();

                                // The style passed here is the current lineStyle, which may
                                // already have been lowered by an earlier slot in the same loop.
                                setupCell(key, rssCell, imageKey, rssItem, line.getLineStyle(),
                                        line.getData().getPageItem().getParsedLayoutAlign(), line);
                            }
                        }

                        // Set last, after every cell has been bound or hidden, using the height
                        // measured before binding.
                        line.setLineHeight(itemHeight);
                    }
                } else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_MORE) {
                    // More
                    VerticalViewMoreCell moreCell = (VerticalViewMoreCell) blockView;
                    setupMoreForRss(line, moreCell);
                } else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_TITLE) {

                    LogFactory.get().i("new Head Title", "new Head Title common title state ready");
                    setupTitle(blockView, line);
                }
            }
        }
    }

    private void setupCell(String key,
                           final VerticalViewRssTextImageCell cell,
                           String imageKey,
                           final RssItem item,
                           int style,
                           int align,
                           final VerticalUiLine line) {

        // The cell keeps a reference to its line. It then receives text, date, image, link,
        // source, guid and login settings taken from the RssItem and from the page item.
        cell.setData(line);
        cell.setContentText(item.getTitle());

        // A parsed publication date is formatted in English as day name, day of month, and hour
        // and minutes. Without a parsed date, the raw date string from the feed is shown as it is.
        if (item.getPubDate() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE d, H:mma", Locale.ENGLISH);
            cell.setPubDateText(sdf.format(item.getPubDate()));
        } else {
            cell.setPubDateText(item.getsPubDate());
        }
        cell.setAnalyticsEvent(line.getData().getPageItem().getEventName());

        // Only the first image is used, loaded by its URL and md5 under the position-specific
        // imageKey. Items without images pass all nulls to setContentImage.
        if (item.getImages().size() > 0) {
            RssItem.ImageInfo info = item.getImages().get(0);
            cell.setContentImage(imageKey, info.url, info.md5);
        } else {
            cell.setContentImage(null, null, null);
        }

        cell.setMaxLines(4);
        cell.setContentStyle(style);
        cell.setSource(item.getSource());
        cell.setGuid(item.getGuid());
        cell.setNextScreenTitle(line.getData().getPageItem().getLayoutNxtScrnTitle());
        cell.setUrl(item.getLink());
        cell.setLoginTitle(line.getData().getPageItem().getLoginTitle());
        cell.setLoginUrl(line.getData().getPageItem().getLoginUrl());
        cell.setLoginType(line.getData().getPageItem().getLoginType());
        cell.setLoginCheckToken(line.getData().getPageItem().getLoginCheckToken());

        // note - items use same key for logo image
        getFactory().verticalUi().newLoadImage(key,
                line.getData().getPageItem().getLayoutImageUrl(),
                line.getData().getPageItem().getLayoutImageMd5(),
                cell.getTitleImageView(),
                factory.verticalUi().getTitlesMasterAtlasCache(), null, factory.getUiCalculations().
                        dimenInPixels(R.dimen.n_vertical_title_image_cell_height), null);
    }

    @Override
    protected int getLineType(PageMasterItem item) {
        return BlockFactory.LineTypes.TYPE_RSS_TEXT_IMAGE_CELL;
    }
}
