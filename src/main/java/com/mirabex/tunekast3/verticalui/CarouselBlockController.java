/*
 * Drives the carousel blocks of the feed. newBlockDataData makes a CarouselBlockData and registers
 * it, preloadData starts its polling, and createBlockData marks the first line as the block start.
 * createHolder builds a line view whose first child is a horizontal row of lineStyle square
 * carousel cells. updateUi fills that row from the block's CommonCellMaster, shifted by the
 * block's rotating offset. getScrollTimeout gives the delay between rotations, with optional
 * random jitter.
 */
package com.mirabex.tunekast3.verticalui;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.CommonCellItem;
import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.utils.calculations.VerticalUiCellCalculation;

import java.util.Random;

/**
 * Carousel blocks: each cell of a line shows one cell of the model, the shown cells move on every
 * layout_pause_duration seconds (at random moments around it when the feed has several carousels).
 */
public class CarouselBlockController extends BlockItemController {
    /**
     * Milliseconds between rotations when the page item sets no positive pause duration.
     */
    public static final int DEFAULT_SCROLL_TIMEOUT = 5000;

    /**
     * When true, getScrollTimeout returns a random value between half and one and a half times the
     * base timeout instead of the base itself.
     */
    private boolean randomizedTimeout = false;
    private final Random random = new Random();

    @Override
    protected VereticalUiBlockData newBlockDataData(PageMasterItem pageItem) {
        CarouselBlockData data = new CarouselBlockData(this, pageItem);
        registerBlock(data);
        return data;
    }

    @Override
    protected int getLineType(PageMasterItem pageItem) {
        return BlockFactory.LineTypes.TYPE_CAROUSEL_CELL;
    }

    @Override
    public void preloadData(VereticalUiBlockData blockData) {
        ((CarouselBlockData) blockData).startPolling();
    }

    @Override
    public VereticalUiBlockData createBlockData(PageMasterItem pageItem) {
        VereticalUiBlockData data = super.createBlockData(pageItem);
        // Assumes the block has at least one line; with none, get(0) throws
        // IndexOutOfBoundsException.
        data.getLines().get(0).setBlockStart(true);
        return data;
    }

    public void setRandomizedTimeout(boolean randomizedTimeout) {
        this.randomizedTimeout = randomizedTimeout;
    }

    public int getScrollTimeout(PageMasterItem pageItem) {
        // The pause duration is in seconds, so 3 gives 3000 ms; zero or a negative value falls
        // back to 5000.
        int timeout = pageItem.getLayoutPauseDuration() > 0 ? pageItem.getLayoutPauseDuration() * 1000 : DEFAULT_SCROLL_TIMEOUT;
        // nextInt(timeout + 1) yields 0..timeout, so the result spans timeout/2 to timeout*3/2
        // inclusive; for 4000 ms that is 2000..6000 ms.
        return randomizedTimeout ? timeout / 2 + random.nextInt(timeout + 1) : timeout;
    }

    @Override
    public VerticalUiViewHolder createHolder(MainScreenRecyclerAdapter adapter, ViewGroup parent, int viewType, int lineType,
                                             int lineStyle, boolean textVisible) {
        UiCalculations calculations = factory.getUiCalculations();
        VerticalUiCellCalculation cellCalculation = (VerticalUiCellCalculation) calculations.getCalculation(R.id.n_vertical_cell_id);
        int imageSize = cellCalculation.getImageSize(calculations, lineStyle);
        VerticalItemView view = new VerticalItemView(factory.getContext());
        view.setLayoutParams(cellCalculation.setupLineItem(calculations, lineStyle, 0, 0, factory.getLayoutManager().generateDefaultLayoutParams()));
        view.initialize();
        LinearLayout cells = new LinearLayout(factory.getContext());
        cells.setOrientation(LinearLayout.HORIZONTAL);
        // The row must be the container's first child, because updateUi reads it with
        // getChildAt(0).
        view.addView(cells);
        // lineStyle is the cell count of the line, so a style of 3 builds three cells side by
        // side.
        for (int i = 0; i < lineStyle; i++) {
            // Inflated with no parent, so the cell gets its square LinearLayout params explicitly
            // below.
            VerticalViewCarouselCell cell = (VerticalViewCarouselCell) factory.getInflater().inflate(R.layout.vertical_view_carousel_cell, null);
            factory.getMainActivity().getUiManager().setDefaultFontForView(cell);
            cell.setLayoutParams(cellCalculation.setupCellView(new LinearLayout.LayoutParams(imageSize, imageSize)));
            cells.addView(cell);
            cell.initialize();
            cell.setImageSize(imageSize, imageSize);
            cell.setCarouselController(this);
        }
        VerticalUiViewHolder holder = new VerticalUiViewHolder(view);
        holder.setController(this);
        holder.setAdapter(adapter);
        return holder;
    }

    @Override
    public void updateUi(VerticalUiLine line) {
        // Child 0 is the horizontal row built in createHolder.
        LinearLayout cells = (LinearLayout) line.getViewHolder().getBlockView().getChildAt(0);
        CommonCellMaster master = (CommonCellMaster) line.getData().getModel();
        for (int i = 0; i < cells.getChildCount(); i++) {
            VerticalViewCarouselCell cell = (VerticalViewCarouselCell) cells.getChildAt(i);
            // Until the block is ready (state 2) with at least one item, every cell is cleared and
            // shows only its image background.
            if (line.getData().getState() != 2 || master == null || master.getSize() == 0) {
                cell.clearBlockData();
                factory.verticalUi().refreshImageBackground(cell.getImageView());
            } else {
                // Cells wrap around the model: with offset 3, dataIndex 0, cell i 1 and 4 items,
                // the index is (3+0+1)%4 = 0, the first item.
                int index = (((CarouselBlockData) line.getData()).getOffset() + line.getDataIndex() + i) % master.getSize();
                setupCell(cell, master.getItem(index), index, master.getSize(), line.getData().getPageItem());
            }
        }
    }

    private void setupCell(VerticalViewCarouselCell cell, CommonCellItem item, int index, int count, PageMasterItem pageItem) {
        // An empty or null cell title falls back to the cell text.
        String title = TextUtils.isEmpty(item.getCellTitle()) ? item.getCellText() : item.getCellTitle();
        cell.setTitleText(title);
        // The counter is 1-based, so item index 0 of 5 shows as 1 of 5.
        cell.setCounterText(index + 1, count);
        // Captions show only when the page item's display-text flag is exactly 1.
        cell.showCaptions(pageItem.getLayoutDisplayText() == 1);
        cell.setUrl(item.getCellAtnUrl());
        cell.setDestType(item.getCellAtnDest());
        cell.setPauseAudio(isMediaAction(item.getCellAtnDest()));
        cell.setLine1(title);
        cell.setNextScreenTitle(title);
        cell.setImgUrl(item.getCellImg());
        cell.setImgMd5(item.getCellImgMd5());
        cell.setAnalyticsEvent(pageItem.getEventName());
        cell.setLoginTitle(pageItem.getLoginTitle());
        cell.setLoginUrl(pageItem.getLoginUrl());
        cell.setLoginType(pageItem.getLoginType());
        cell.setLoginCheckToken(pageItem.getLoginCheckToken());
        // The logical image name joins the block's content url and the item index, so each item of
        // each carousel gets its own name.
        cell.setImageLogicalName("carousel_" + pageItem.getLayoutContentUrl() + "_" + index);
        cell.loadImageFromCache();
    }
}
