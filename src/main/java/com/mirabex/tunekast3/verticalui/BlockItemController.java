/*
 * Builds the block data and item lines for one kind of vertical block, and gives subclasses the
 * shared title and More cell setup. createBlockData turns the page item's layout_style into one
 * VerticalUiLine per entry, each holding how many cells it shows and where its cells start in the
 * block's data. Blocks that subclasses pass to registerBlock are the ones that pause, resume and
 * clear follow, and clear also forgets them. The factory given to initialize must be set before
 * createBlockData or the setup helpers run.
 */
package com.mirabex.tunekast3.verticalui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.utils.calculations.VerticalUiCellCalculation;

import java.util.ArrayList;

/**
 * Builds the lines of one kind of block and their views. A block has one item line per entry of the
 * page item's layout_style (cells per line, one line of one cell by default).
 */
public abstract class BlockItemController {
    protected BlockFactory factory;
    /**
     * Only blocks passed to registerBlock are listed; createBlockData does not add the block it
     * builds.
     */
    private final ArrayList<VereticalUiBlockData> blocks = new ArrayList<VereticalUiBlockData>();

    public void initialize(BlockFactory blockFactory, int controllerType) {
        this.factory = blockFactory;
    }

    public BlockFactory getFactory() {
        return factory;
    }

    protected abstract VereticalUiBlockData newBlockDataData(PageMasterItem pageItem);

    protected abstract int getLineType(PageMasterItem pageItem);

    public abstract void preloadData(VereticalUiBlockData blockData);

    public abstract VerticalUiViewHolder createHolder(MainScreenRecyclerAdapter adapter, ViewGroup parent, int viewType,
                                                      int lineType, int lineStyle, boolean textVisible);

    public abstract void updateUi(VerticalUiLine line);

    protected void registerBlock(VereticalUiBlockData blockData) {
        blocks.add(blockData);
    }

    public VereticalUiBlockData createBlockData(PageMasterItem pageItem) {
        VereticalUiBlockData data = newBlockDataData(pageItem);
        int itemType = factory.getContentBlockTypeByName(pageItem.getLayoutContent());
        int lineType = getLineType(pageItem);
        UiCalculations calculations = factory.getUiCalculations();
        // The calculation registered under this id must be a VerticalUiCellCalculation, or the
        // cast throws.
        VerticalUiCellCalculation cellCalculation = (VerticalUiCellCalculation) calculations.getCalculation(R.id.n_vertical_cell_id);
        ArrayList<Integer> style = pageItem.getLayoutStyle();
        int dataIndex = 0;
        // An empty style still produces one line, and entries below 1 count as 1 cell.
        for (int i = 0; i < Math.max(1, style.size()); i++) {
            int cells = style.isEmpty() ? 1 : Math.max(1, style.get(i));
            VerticalUiLine line = new VerticalUiLine();
            line.setController(this);
            line.setData(data);
            line.setLineStyle(cells);
            // dataIndex is the running total of earlier cells: style [2, 3] yields lines with data
            // indexes 0 and 2, using items 0 to 4.
            line.setDataIndex(dataIndex);
            // The view type combines cell count, content type and line type, so lines differing in
            // any of them get separate holders.
            line.setType(BlockFactory.getLocalId(true, cells, itemType, lineType));
            // Each line's height comes from its own cell count, so lines of 1 and 3 cells in one
            // block can differ in height.
            line.setLineHeight(cellCalculation.calculateLineItemHeight(calculations, cells, 0));
            data.getLines().add(line);
            dataIndex += cells;
        }
        return data;
    }

    /** Actions that play audio or video in the app: a tap on such a cell pauses the radio or the episode. */
    protected static boolean isMediaAction(String actionType) {
        return "audio".equals(actionType) || "play_audio".equals(actionType) || "video".equals(actionType)
                || "media".equals(actionType) || "play_video".equals(actionType) || "video_episode".equals(actionType);
    }

    /**
     * By default a line has no video and the show and hide calls do nothing; subclasses with video
     * override these.
     */
    public boolean hasVideo(VerticalUiLine line) {
        return false;
    }

    public void showVideo(VerticalUiLine line) {
    }

    public void hideVideo(VerticalUiLine line) {
    }

    void pause() {
        for (VereticalUiBlockData block : blocks) {
            block.pause();
        }
    }

    void resume() {
        for (VereticalUiBlockData block : blocks) {
            block.resume();
        }
    }

    /**
     * Each block is cleared before the list is emptied, so blocks must be registered again after
     * clear.
     */
    public void clear() {
        for (VereticalUiBlockData block : blocks) {
            block.clear();
        }
        blocks.clear();
    }

    protected void setupTitle(VerticalItemView view, VerticalUiLine line) {
        // The view must be a VerticalViewTitleCell, or the cast throws.
        VerticalViewTitleCell cell = (VerticalViewTitleCell) view;
        PageMasterItem pageItem = line.getData().getPageItem();
        cell.getTitleTextView().setText(pageItem.getLayoutTitle());
        if (!TextUtils.isEmpty(pageItem.getLayoutTitleImageUrl())) {
            cell.getTitleImageView().setVisibility(View.VISIBLE);
            // The cache key includes the line type, so lines with the same type share one cached
            // title image.
            factory.verticalUi().checkAndLoadImage("head_title_" + line.getType(), pageItem.getLayoutTitleImageUrl(), "",
                    cell.getTitleImageView(), factory.verticalUi().getHeadTitlesMasterAtlasCache(), null, null, false);
        } else {
            cell.getTitleImageView().setVisibility(View.GONE);
        }
    }

    protected void setupMore(VerticalUiLine line, VerticalViewMoreCell cell) {
        PageMasterItem pageItem = line.getData().getPageItem();
        // The next screen's title falls back to the block title when no next-screen title is set.
        String title = TextUtils.isEmpty(pageItem.getLayoutNxtScrnTitle()) ? pageItem.getLayoutTitle() : pageItem.getLayoutNxtScrnTitle();
        // The single more URL wins, and the first entry of the URL list is used only when it is
        // empty.
        cell.setUrl(TextUtils.isEmpty(pageItem.getLayoutMoreUrl()) && pageItem.getLayoutMoreUrls().size() > 0
                ? pageItem.getLayoutMoreUrls().get(0) : pageItem.getLayoutMoreUrl());
        cell.setDestType(pageItem.getLayoutContent());
        cell.setLine1(title);
        cell.setNextScreenTitle(title);
        cell.setAnalyticsEvent(pageItem.getEventName());
        cell.setLoginTitle(pageItem.getLoginTitle());
        cell.setLoginUrl(pageItem.getLoginUrl());
        cell.setLoginType(pageItem.getLoginType());
        cell.setLoginCheckToken(pageItem.getLoginCheckToken());
        // The cell is marked ready only while the block data's state equals 2.
        cell.setReady(line.getData().getState() == 2);
    }

    /** The More of an RSS block opens the RSS screen with the block's cells-per-line style. */
    protected void setupMoreForRss(VerticalUiLine line, VerticalViewMoreCell cell) {
        setupMore(line, cell);
        // Set after setupMore so it replaces the block's own content type.
        cell.setDestType("rss");
        ArrayList<Integer> style = line.getData().getPageItem().getLayoutStyle();
        RssBlockController.RssBlockStyle blockStyle = new RssBlockController.RssBlockStyle();
        blockStyle.copyStyleFrom(style.toArray(new Integer[style.size()]));
        // The last style entry becomes the style of the remaining elements: style [1, 2, 4] gives
        // 4, and an empty style gives 1.
        blockStyle.setLastElementsStyle((short) (style.isEmpty() ? 1 : style.get(style.size() - 1)));
        cell.setExtendedData(blockStyle);
    }
}
