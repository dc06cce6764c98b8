/*
 * Builds and fills the rows of a web tile block in the vertical list. createHolder makes one row
 * view holding lineStyle square image tiles sized by the vertical cell calculation, and stores
 * that size on the row as a tag. updateUi later reads the tag back and fills each tile from the
 * block's CommonCellMaster, starting at the line's data index. Block data is created and
 * registered in newBlockDataData and polled through preloadData. createBlockData marks the first
 * line as the block's start.
 */
package com.mirabex.tunekast3.verticalui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.CommonCellItem;
import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.utils.calculations.VerticalUiCellCalculation;

/** Web tile blocks: image tiles with an optional title, each opening its action (a web page, a station...). */
public class WebViewBlockController extends BlockItemController {

    /**
     * Each block of this controller gets a WebViewBlockData here, which is what the cast in
     * preloadData relies on.
     */
    @Override
    protected VereticalUiBlockData newBlockDataData(PageMasterItem pageItem) {
        WebViewBlockData data = new WebViewBlockData(this, pageItem);
        registerBlock(data);
        return data;
    }

    @Override
    protected int getLineType(PageMasterItem pageItem) {
        return BlockFactory.LineTypes.TYPE_WEBVIEW_CELL;
    }

    @Override
    public void preloadData(VereticalUiBlockData blockData) {
        ((WebViewBlockData) blockData).startPolling();
    }

    /**
     * Assumes the created block has at least one line, since get(0) on an empty list throws.
     */
    @Override
    public VereticalUiBlockData createBlockData(PageMasterItem pageItem) {
        VereticalUiBlockData data = super.createBlockData(pageItem);
        data.getLines().get(0).setBlockStart(true);
        return data;
    }

    @Override
    public VerticalUiViewHolder createHolder(MainScreenRecyclerAdapter adapter, ViewGroup parent, int viewType, int lineType,
                                             int lineStyle, boolean textVisible) {
        UiCalculations calculations = factory.getUiCalculations();
        VerticalUiCellCalculation cellCalculation = (VerticalUiCellCalculation) calculations.getCalculation(R.id.n_vertical_cell_id);
        int imageSize = cellCalculation.getImageSize(calculations, lineStyle);
        VerticalItemView view = new VerticalItemView(factory.getContext());
        // updateUi reads this tag back with the same key and casts it to Integer, so the row's
        // image size must be stored here before any update.
        view.setTag(R.id.block_view_size_id_tag, imageSize);
        view.setLayoutParams(cellCalculation.setupLineItem(calculations, lineStyle, 0, 0, factory.getLayoutManager().generateDefaultLayoutParams()));
        view.initialize();
        LinearLayout cells = new LinearLayout(factory.getContext());
        cells.setOrientation(LinearLayout.HORIZONTAL);
        view.addView(cells);
        // lineStyle is the number of tiles per row: with lineStyle 3 the row holds three cells
        // side by side, each imageSize by imageSize pixels.
        for (int i = 0; i < lineStyle; i++) {
            VerticalViewWebViewCell cell = (VerticalViewWebViewCell) factory.getInflater().inflate(R.layout.vertical_view_webview_cell, null);
            factory.getMainActivity().getUiManager().setDefaultFontForView(cell);
            cell.setLayoutParams(cellCalculation.setupCellView(new LinearLayout.LayoutParams(imageSize, imageSize)));
            cells.addView(cell);
            cell.initialize();
            cell.setImageSize(imageSize, imageSize);
            cell.setMaxLines(2);
            cell.setWebController(this);
        }
        VerticalUiViewHolder holder = new VerticalUiViewHolder(view);
        holder.setController(this);
        holder.setAdapter(adapter);
        return holder;
    }

    @Override
    public void updateUi(VerticalUiLine line) {
        VerticalItemView view = line.getViewHolder().getBlockView();
        // The tile row is the row view's first child, as createHolder adds it, and the loop walks
        // as many tiles as that row holds.
        LinearLayout cells = (LinearLayout) view.getChildAt(0);
        CommonCellMaster master = (CommonCellMaster) line.getData().getModel();
        int imageSize = (Integer) view.getTag(R.id.block_view_size_id_tag);
        for (int i = 0; i < cells.getChildCount(); i++) {
            VerticalViewWebViewCell cell = (VerticalViewWebViewCell) cells.getChildAt(i);
            // Items are read only when a master exists and the data state is 2. Tile i takes
            // master item dataIndex + i, so with three tiles per line and dataIndex 6, the tiles
            // show items 6, 7 and 8.
            CommonCellItem item = master != null && line.getData().getState() == 2 ? master.getItem(line.getDataIndex() + i) : null;
            // Clearing first keeps a recycled cell from showing the previous line's data.
            cell.clearBlockData();
            if (item == null) {
                factory.verticalUi().refreshImageBackground(cell.getImageView());
                // Without a master, the cell stays visible with a refreshed image background. With
                // a master but no item at that index, or a state other than 2, it is made
                // INVISIBLE, which hides it but keeps its space, so a short last row keeps its
                // tile widths.
                cell.setVisibility(master != null ? View.INVISIBLE : View.VISIBLE);
            } else {
                cell.setVisibility(View.VISIBLE);
                setupCell(cell, item, line, imageSize);
            }
        }
    }

    private void setupCell(VerticalViewWebViewCell cell, CommonCellItem item, VerticalUiLine line, int imageSize) {
        PageMasterItem pageItem = line.getData().getPageItem();
        String title = TextUtils.isEmpty(item.getCellTitle()) ? item.getCellText() : item.getCellTitle();
        cell.setTitleText(pageItem.getLayoutDisplayText() == 1 ? title : "");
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
        // The key passed to checkAndLoadImage joins the line type, the data index and the image
        // URL, so the same image at another position gets its own key. The requested size matches
        // the square tile size stored on the row.
        factory.verticalUi().checkAndLoadImage("webview_" + line.getType() + "_" + line.getDataIndex() + "_" + item.getCellImg(),
                item.getCellImg(), item.getCellImgMd5(), cell.getImageView(),
                factory.verticalUi().getAtlasForViewStyle(line.getLineStyle()), imageSize, imageSize, true);
    }
}
