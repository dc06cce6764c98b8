/*
 * Builds and refreshes a full-width "current playing" cell inside a vertical block list, and turns
 * taps on it into a local broadcast. Block data is created, registered and prepared, and the first
 * line of each block is flagged as the block start. createHolder builds a container holding a
 * horizontal LinearLayout with one inflated cell, and tags the container with its computed size.
 * updateUi then reads each line's state: state 1 puts the loading image back, and state 2 resolves
 * a displayable item by station type and binds it through setupCell. The player used for station
 * type 3 is looked up lazily, kept in a field and dropped by clear.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.models.SliderMasterItem;
import com.mirabex.tunekast3.ui.NewRadioPlayer;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.utils.calculations.VerticalUiCellCalculation;

public class CurrentPlayingBlockController extends BlockItemController {

    /**
     * When non-null, this takes priority over the current-episode lookup in
     * getCurrentSliderMasterItem; clear resets it to null.
     */
    private SliderMasterItem lastSelectedSlider = null;
    /**
     * Stays null unless a block with station type 3 was preloaded or updated, and while it is null
     * getCurrentSliderMasterItem returns null.
     */
    private NewRadioPlayer podcastAppPlayer;
    private boolean topSliderReady = false;

    @Override
    public void initialize(BlockFactory blockFactory, int controllerType) {
       super.initialize(blockFactory, controllerType);
    }

    @Override
    protected VereticalUiBlockData newBlockDataData(PageMasterItem blockItem) {
        CurrentPlayingBlockData blockData = new CurrentPlayingBlockData( this, blockItem);
        registerBlock(blockData);
        return blockData;
    }

    @Override
    public void preloadData(VereticalUiBlockData blockData) {

        CurrentPlayingBlockData currentPlayingBlockData = ((CurrentPlayingBlockData)blockData);

        currentPlayingBlockData.prepare();

        // The player lookup runs only while the field is null, so later blocks reuse the first
        // result.
        if (podcastAppPlayer == null){
            if (currentPlayingBlockData.getStationType() == 3 && podcastAppPlayer == null) {

                podcastAppPlayer = (NewRadioPlayer) factory.getMainActivity().getUiManager().playerOfClass(25, NewRadioPlayer.class);
            }

        };
    }

    /**
     * Resolution order: with no player the result is null; otherwise lastSelectedSlider if set;
     * otherwise the slider item found for the current episode's id, or null when no episode is
     * current.
     */
    private SliderMasterItem getCurrentSliderMasterItem(){

        SliderMasterItem result = null;

        if (podcastAppPlayer != null) {

            if (lastSelectedSlider == null) {
                DownloadItem currentEpisode = factory.getMainActivity().getAudioServiceController().getCurrentEpisode();

                if (currentEpisode != null) {
                    result = NewRadioPlayer.getSliderItemByIdOrFirst(podcastAppPlayer.getSlider(), currentEpisode.getId());
                }
            }else{
                result = lastSelectedSlider;
            }

        }

        return result;

    }

    @Override
    public VereticalUiBlockData createBlockData(PageMasterItem blockItem) {
        VereticalUiBlockData blockData = super.createBlockData(blockItem);

        // Flags the first line as the block start, and skips this when the block produced no
        // lines.
        if (blockData.getLines().size() > 0){
            ((VerticalUiLine)blockData.getLines().get(0)).setBlockStart(true);
        }

        return blockData;
    }

    /**
     * Example: screen width 1080 with padding dimen 8 and margin dimen 6 gives 1080 - (16 + 12) =
     * 1052. The dimens come from the factory's calculations, the screen width from the argument,
     * and the float result is truncated by the cast.
     */
    public int getNearlyWidth(UiCalculations uiCalculations){

        float padding = getFactory().getUiCalculations().dimen(R.dimen.n_vertical_cell_padding) * 2.0f;
        float margin = (getFactory().getUiCalculations().dimen(R.dimen.vertical_ui_cells_margin)) * 2.0f;


        return (int)(uiCalculations.getScreenWidth() - (padding + margin));
    }

    /**
     * Each dimen is cast to int before doubling, so 7.5 becomes 7 and then 14. The remaining width
     * is integer-divided by span, e.g. (1080 - 14 - 12) / 2 = 527, so span must not be zero.
     */
    public int getNearlyHeight(UiCalculations uiCalculations, int span){

        int padding = (int)uiCalculations.dimen(R.dimen.n_vertical_cell_padding) * 2;
        int margin = (int)getFactory().getUiCalculations().dimen(R.dimen.vertical_ui_cells_margin) * 2;

        return (uiCalculations.getScreenWidth() - padding - margin) / span;
    }

    @Override
    public VerticalUiViewHolder createHolder(MainScreenRecyclerAdapter adapter, ViewGroup parent, int viewType, int type, int span, boolean isLast) {

        int nearlyWidth = getNearlyWidth(factory.getUiCalculations());
        int nearlyHeight = getNearlyHeight(factory.getUiCalculations(), span);

        Pair<Integer, Integer> widthHeight = new Pair<Integer, Integer>(nearlyWidth, nearlyHeight);

        VerticalItemView container = new VerticalItemView(getFactory().getContext());

        // Storing the size on the container lets updateUi pass the same width and height to image
        // loading without recomputing them.
        container.setTag(R.id.block_view_size_id_tag, widthHeight);

        int margin = ((VerticalUiCellCalculation)factory.getUiCalculations().getCalculation (R.id.n_vertical_cell_id)).getMargin();

        RecyclerView.LayoutParams containerLayoutParams = (RecyclerView.LayoutParams) factory.getLayoutManager().generateDefaultLayoutParams();
        containerLayoutParams.width = nearlyWidth;
        containerLayoutParams.height = nearlyHeight;


        // The bottom margin is half the cell margin and the top is a full margin, so stacked
        // blocks sit 1.5 margins apart.
        containerLayoutParams.bottomMargin = margin / 2;

            containerLayoutParams.topMargin = margin;






        containerLayoutParams.leftMargin = margin;

        container.setLayoutParams(containerLayoutParams);

        getFactory().getUiCalculations().setup(R.id.block_id_cell, container);

        container.initialize();

        LinearLayout linearLayout = new LinearLayout(getFactory().getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // updateUi finds the cells through container.getChildAt(0), so this LinearLayout must stay
        // the container's first child.
        container.addView(linearLayout);

        // The layout is inflated with no parent, so its layout params are set explicitly below.
        VerticalViewCurrentPlayingCell cell = (VerticalViewCurrentPlayingCell) factory.getInflater().inflate(R.layout.curent_master_item, null);
        factory.getMainActivity().getUiManager().setDefaultFontForView(cell);

        LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);




        // A weight of 1 makes this single cell take the row's full width.
        cellLayoutParams.weight = 1;

        cell.setLayoutParams(cellLayoutParams);

        linearLayout.addView(cell);

        cell.initialize();

        // The loading drawable stays until a state 2 update binds an item. The cast below requires
        // the image view to sit in a RelativeLayout in the inflated layout.
        cell.getImageView().setImageResource(R.drawable.loading);
        RelativeLayout.LayoutParams imageLayoutParams = ( RelativeLayout.LayoutParams) cell.getImageView().getLayoutParams();

        imageLayoutParams.height = nearlyHeight;
        cell.getImageView().setLayoutParams(imageLayoutParams);


        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VerticalViewCurrentPlayingCell cell = (VerticalViewCurrentPlayingCell) v;

                // Taps are ignored until data is bound. A station type other than 0 or 3 leaves
                // masterItem null, and the handler then sends nothing.
                if (cell.getData() != null) {
                    CurrentMasterFactory.CurrentPlayingDisplayableItem masterItem = null;

                    int stationType = ((CurrentPlayingBlockData) cell.getData().getData()).getStationType();

                    switch (stationType){
                        case 0:
                            CurrentMaster currentMaster = getFactory().getMainActivity().getCurrentPlayingManager().getLastLoaded();

                            // Unlike updateUi, the click path also checks that the current master
                            // is non-empty before taking item 0.
                            if (currentMaster != null && currentMaster.getSize() > 0){
                                masterItem = currentMaster.getCurrentMasterItem(0);
                            }
                            break;
                        case 3:
                            masterItem = getCurrentSliderMasterItem();
                            break;
                    }

                    handlerCurrentPlayingClick(getFactory().getContext(), masterItem);
                }



            }
        });

        VerticalUiViewHolder holder = new VerticalUiViewHolder(container);
        holder.setController(this);
        holder.setAdapter(adapter);
        holder.setBlockView(container);

        return holder;
    }

    /**
     * Sends a local broadcast, delivered only within this app's process, that carries the item's
     * action type and URL, its title as line2, its description as line3, and its image URL and
     * MD5. A null item sends nothing.
     */
    public static void handlerCurrentPlayingClick(Context context, CurrentMasterFactory.CurrentPlayingDisplayableItem masterItem) {

        if (masterItem != null){

                //Sending Current Playing Master Item Click
                Intent intent = new Intent();
                intent.setAction("com.mirabex.WNTQFM.sliderOrCurrentMasterItemClicked");

                intent.putExtra("action_type", masterItem.playDisplayableGetCellAtmType());
                intent.putExtra("action_url", masterItem.playDisplayableGetCellAtmUrl());
                intent.putExtra("line2", masterItem.playDisplayableGetTitle());
                intent.putExtra("line3", masterItem.playDisplayableGetDescription());
                intent.putExtra("img_url", masterItem.playDisplayableGetCellImageUrl());
                intent.putExtra("img_md5", masterItem.playDisplayableGetCellImageMd5());

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


        }


    }

    @Override
    public void updateUi(VerticalUiLine line) {

        // Repeats the lazy lookup from preloadData so the player is also found when updateUi runs
        // first or after clear.
        if (podcastAppPlayer == null){
            if (((CurrentPlayingBlockData)line.getData()).getStationType() == 3){
                podcastAppPlayer = (NewRadioPlayer) factory.getMainActivity().getUiManager().playerOfClass(25, NewRadioPlayer.class);
            }

        }

        VerticalItemView container = line.getViewHolder().getBlockView();

        int type = BlockFactory.getLineTypeFromLocalId(line.getType());

        if (line.getData() != null ) {

            // state 1: data is being prepared
            if (line.getData().getState() == 1) {


                // State 1 clears and resets every cell in the row, and only when the container
                // view is bound.
                if (type == BlockFactory.LineTypes.TYPE_CURRENT_MASTER && container != null) {

                    LinearLayout linearLayout = (LinearLayout) container.getChildAt(0);

                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        VerticalViewCurrentPlayingCell cell = (VerticalViewCurrentPlayingCell) linearLayout.getChildAt(i);

                        cell.clearBlockData();

                        cell.getImageView().setImageResource(R.drawable.loading);
                    }

                }


            // state 2: data is ready
            } else if (line.getData().getState() == 2) {

                if (type == BlockFactory.LineTypes.TYPE_CURRENT_MASTER){

                   CurrentMasterFactory.CurrentPlayingDisplayableItem currentMasterItem = null;

                    int stationType = ((CurrentPlayingBlockData)line.getData()).getStationType();

                    // Station type 0 takes item 0 of the last loaded current master. Type 3 takes
                    // the slider item from the player. Any other type leaves the item null, and
                    // the cell keeps its previous content.
                    switch (stationType){
                        case 0:
                            CurrentMaster currentMaster = getFactory().getMainActivity().getCurrentPlayingManager().getLastLoaded();
                            if (currentMaster != null){
                                currentMasterItem = currentMaster.getCurrentMasterItem(0);
                            }
                            break;
                        case 3:
                            currentMasterItem = getCurrentSliderMasterItem();
                            break;
                    }

                   if (currentMasterItem != null){

                       LinearLayout linearLayout = (LinearLayout) container.getChildAt(0);


                       Pair<Integer, Integer> widthHeight = (Pair<Integer, Integer>)container.getTag(R.id.block_view_size_id_tag);

                           // Only the first cell is bound; createHolder adds exactly one.
                           VerticalViewCurrentPlayingCell cell = (VerticalViewCurrentPlayingCell) linearLayout.getChildAt(0);

                           // The lock key is built from the image MD5, so cells showing the same
                           // image share the same key.
                           setupCell(  "current_playig_" + currentMasterItem.playDisplayableGetCellImageMd5(), cell, currentMasterItem, widthHeight.first, widthHeight.second, line.getLineStyle(), line.getData().getPageItem(), BlockFactory.getItemTypeFromLocalId(line.getType()));

                   }

                }

            }
        }
    }

    /**
     * Copies the item and the page item's analytics event and login fields onto the cell, then
     * hands the image load the lock key, the size and the atlas chosen for the line style. The
     * final true is passed through unchanged.
     */
    protected void setupCell(String lockObject, VerticalViewCurrentPlayingCell cell, CurrentMasterFactory.CurrentPlayingDisplayableItem masterItem, int width, int height, int viewStyle, PageMasterItem pageItem, int parentItemType) {

        cell.setDisplayableItem(masterItem);

        cell.setAnalyticsEvent(pageItem.getEventName());

        cell.setLoginTitle(pageItem.getLoginTitle());
        cell.setLoginUrl(pageItem.getLoginUrl());
        cell.setLoginType(pageItem.getLoginType());
        cell.setLoginCheckToken(pageItem.getLoginCheckToken());

        getFactory().verticalUi().checkAndLoadImage(
                lockObject,
                masterItem.playDisplayableGetCellImageUrl(),
                masterItem.playDisplayableGetCellImageMd5(),
                cell.getImageView(),
                factory.verticalUi().getAtlasForViewStyle(viewStyle), width, height, true);
    }

    @Override
    protected int getLineType(PageMasterItem pageMasterItem) {
        // Every page item maps to TYPE_CURRENT_MASTER, the one line type that updateUi binds.
        return BlockFactory.LineTypes.TYPE_CURRENT_MASTER;
    }

    @Override
    public void clear() {
        super.clear();

        // Dropping both fields makes the next preload or update look up the player again and
        // resolve the slider item afresh.
        podcastAppPlayer = null;
        lastSelectedSlider = null;
    }
}
