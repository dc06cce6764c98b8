/*
 * Drives the ad blocks of the feed. Each block's data is registered, its first line is marked as
 * block start, and its view holder wraps an ad cell wired to the vertical UI's banner request and
 * sync controllers. A banner is requested on the first bind of a new cell, and preloadData starts
 * the block's poll timer in AdBlockData.
 */
package com.mirabex.tunekast3.verticalui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.axhive.utils.RunnableWithParams;

/** Ad blocks: a banner ("mrec" place of the block) per line, requested when its view is made and again every ad poll. */
public class AdBlockController extends BlockItemController {

    @Override
    protected VereticalUiBlockData newBlockDataData(PageMasterItem pageItem) {
        AdBlockData data = new AdBlockData(this, pageItem);
        registerBlock(data);
        return data;
    }

    @Override
    protected int getLineType(PageMasterItem pageItem) {
        return BlockFactory.LineTypes.TYPE_AD_CELL;
    }

    @Override
    public void preloadData(VereticalUiBlockData blockData) {
        ((AdBlockData) blockData).resetAdPooling();
    }

    @Override
    public VereticalUiBlockData createBlockData(PageMasterItem pageItem) {
        VereticalUiBlockData data = super.createBlockData(pageItem);
        // Takes the block to have at least one line; an empty line list throws
        // IndexOutOfBoundsException here.
        data.getLines().get(0).setBlockStart(true);
        return data;
    }

    @Override
    public VerticalUiViewHolder createHolder(MainScreenRecyclerAdapter adapter, ViewGroup parent, int viewType, int lineType,
                                             int lineStyle, boolean textVisible) {
        // The cell is inflated without a parent, so its layout params are set explicitly. They
        // come from the layout manager, which BlockFactory must have been given first. The height
        // wraps the content because the banner height is known only once the ad has loaded.
        VerticalViewAdCell cell = (VerticalViewAdCell) factory.getInflater().inflate(R.layout.vertical_view_ad_cell, null);
        RecyclerView.LayoutParams params = factory.getLayoutManager().generateDefaultLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(params);
        cell.setAdRequestController(factory.verticalUi().getAdBannerRequestController());
        cell.setAdSyncController(factory.verticalUi().getAdSyncController());
        cell.initialize();
        // Registered so that the cell hears the activity's lifecycle events from the vertical UI
        // controller.
        factory.verticalUi().registerActivityListener(cell);
        cell.setOnAdLoaded(new RunnableWithParams<VerticalViewAdCell>() {
            @Override
            public void run() {
                // After a load, the measured view height becomes the line height of the data bound
                // to the cell, if there is any.
                VerticalViewAdCell loaded = getParam();
                if (loaded.getData() != null) {
                    loaded.getData().setLineHeight(loaded.getViewHeight());
                }
            }
        });
        VerticalUiViewHolder holder = new VerticalUiViewHolder(cell);
        holder.setController(this);
        holder.setAdapter(adapter);
        return holder;
    }

    @Override
    public void updateUi(VerticalUiLine line) {
        VerticalViewAdCell cell = (VerticalViewAdCell) line.getViewHolder().getBlockView();
        // Only the first bind after creation requests an ad. Rebinding a recycled cell keeps its
        // banner, and later requests come from AdBlockData's poll.
        if (cell.isViewJsutCreated()) {
            cell.requestAd(false);
            cell.setViewJsutCreated(false);
        }
    }
}
