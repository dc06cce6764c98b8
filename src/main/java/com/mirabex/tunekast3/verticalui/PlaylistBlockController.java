/*
 * Builds and fills the rows of a playlist block in a vertical RecyclerView screen. createBlockData
 * takes the content lines made by the base class, puts an optional share line or title line in
 * front and adds an optional "more" line at the end. createHolder builds one kind of view for each
 * line type; a playlist row is a horizontal LinearLayout holding `id` cells. updateUi clears these
 * views when the block data state is 1 and binds model items when it is 2. setupCell writes one
 * item into one cell and starts async loads of the title image and the cell image.
 */
package com.mirabex.tunekast3.verticalui;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.CommonCellItem;
import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.utils.calculations.CalculationTypes;
import com.mirabex.tunekast3.utils.calculations.TypedUiCalculation;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.mirabex.tunekast3.utils.calculations.VerticalUiCellCalculation;
import com.axhive.logging.LogFactory;

public class PlaylistBlockController extends BlockItemController {

    @Override
    protected VereticalUiBlockData newBlockDataData(PageMasterItem pageItem) {
        // The new PlaylistBlockData is registered before it is returned, so it is tracked from the
        // moment it exists.
        VereticalUiBlockData data = new PlaylistBlockData(this, pageItem);
        registerBlock(data);
        return data;
    }

    @Override
    protected int getLineType(PageMasterItem pageItem) {
        // Returns the playlist cell type for every page item, whatever its content.
        return BlockFactory.LineTypes.TYPE_PLAYLIST_CELL;
    }

    /**
     * The cast means this controller expects PlaylistBlockData here; any other
     * VereticalUiBlockData subclass throws ClassCastException.
     */
    @Override
    public void preloadData(VereticalUiBlockData data) {
        ((PlaylistBlockData)data).startPolling();
    }

    @Override
    public VereticalUiBlockData createBlockData(PageMasterItem pageItem) {
        // The base class builds the content lines; the rest of this method only adds lines around
        // them or changes their heights.
        VereticalUiBlockData data = super.createBlockData(pageItem);
        String title = pageItem.getLayoutTitle();
        String imageUrl = pageItem.getLayoutTitleImageUrl();
        boolean addTitle = false;
        VerticalUiLine titleLine = null;
        // The content type is resolved once and packed into the local id of every line added
        // below, together with the style and the line type.
        int contentType = getFactory().getContentBlockTypeByName(pageItem.getLayoutContent());
        if (pageItem.isLayoutShare()) {
            int contentTypeId = BlockFactory.LayoutContentTypes.fromString(pageItem.getLayoutContentType());
            // 10 - share with Facebook, 20 - share with Twitter
            if (contentTypeId == 10 ||
                    contentTypeId == 20) {
                titleLine = new VerticalUiLine();
                titleLine.setController(this);
                titleLine.setData(data);
                titleLine.setLineStyle(1);
                // Only ids 10 and 20 get this far, so any id other than 10 takes the Twitter line
                // type.
                int lineType = contentTypeId == 10 ? BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK : BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER;
                titleLine.setType(BlockFactory.getLocalId(true, titleLine.getLineStyle(), contentType, lineType));
                UiCalculations calc = getFactory().getUiCalculations();
                titleLine.setLineHeight(calc.get(R.id.block_id_share_cell, CalculationTypes.Height));
                // Setting addTitle means a share line takes the place of the common title, even
                // when a title or title image URL is also present.
                addTitle = true;
            }
        }
        // A title line is built when the title text or the title image URL is non-empty; for
        // example an empty title with an image URL still gets one.
        if (!addTitle && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(imageUrl))) {
            titleLine = new VerticalUiLine();
            titleLine.setController(this);
            titleLine.setData(data);
            titleLine.setLineStyle(1);
            titleLine.setType(BlockFactory.getLocalId(true, titleLine.getLineStyle(), contentType, BlockFactory.LineTypes.TYPE_COMMON_TITLE));
            TypedUiCalculation calc = (TypedUiCalculation) factory.getUiCalculations().getCalculation(R.id.block_id_title_cell);
            // The height comes from the cached result of the title calculation, not from a new
            // measurement.
            titleLine.setLineHeight(calc.getCached(CalculationTypes.Height));
        }
        boolean validList = false;
        // The title line and the "more" line are only kept when the base class produced at least
        // one content line; in an empty block the built title line is dropped.
        if (data.getLines().size() > 0) {
            validList = true;
            // When display text is 1, each content line is resized for four text lines at its own
            // style, so the text under the images fits.
            if (pageItem.getLayoutDisplayText() == 1) {
                UiCalculations calc = factory.getUiCalculations();
                VerticalUiCellCalculation cellCalculation = (VerticalUiCellCalculation)
                        calc.getCalculation(R.id.n_vertical_cell_id);
                for (VerticalUiLine data2 : data.getLines()) {
                    int height = cellCalculation.calculateLineItemHeight(calc, data2.getLineStyle(), 4);
                    data2.setLineHeight(height);
                }
            }
            if (titleLine != null) {
                // The title goes in after the height loop so the loop never overwrites the title's
                // own height.
                data.getLines().add(0, titleLine);
            }
        }
        if (data.getLines().size() > 0) {
            // After the insert, the block-start flag lands on the title or share line if there is
            // one, otherwise on the first content line.
            data.getLines().get(0).setBlockStart(true);
        }
        // A "more" line is added when there is content and either the single more URL is non-empty
        // or the list of more URLs has entries; getLayoutMoreUrls() must not return null.
        if (validList && (!TextUtils.isEmpty(pageItem.getLayoutMoreUrl()) || pageItem.getLayoutMoreUrls().size() > 0)) {
            VerticalUiLine line = new VerticalUiLine();
            line.setController(this);
            line.setData(data);
            line.setLineStyle(1);
            line.setType(BlockFactory.getLocalId(true, line.getLineStyle(), contentType, BlockFactory.LineTypes.TYPE_COMMON_MORE));
            int height = getFactory().getUiCalculations().get(R.id.block_id_more_cell, CalculationTypes.Height);
            line.setLineHeight(height);
            data.getLines().add(line);
        }
        return data;
    }

    @Override
    public VerticalUiViewHolder createHolder(MainScreenRecyclerAdapter adapter, ViewGroup parent, int viewType, int lineType, int id, boolean setup) {
        VerticalItemView ret = null;
        if (lineType == BlockFactory.LineTypes.TYPE_COMMON_MORE) {
            final VerticalViewMoreCell view = (VerticalViewMoreCell) getFactory().getInflater().inflate(R.layout.vertical_view_more, null);
            ret = view;
            getFactory().getMainActivity().getUiManager().setDefaultFontForView((View) ret);
            view.initialize();
            // The cast requires the layout manager to return RecyclerView.LayoutParams; the width
            // is forced to MATCH_PARENT so the "more" row spans the list.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) getFactory().getLayoutManager().generateDefaultLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
            view.setNextScreenTitle("");
            getFactory().getUiCalculations().setup(R.id.block_id_more_cell, ret);
        } else if (lineType == BlockFactory.LineTypes.TYPE_PLAYLIST_CELL) {
            final UiCalculations calc = getFactory().getUiCalculations();
            VerticalUiCellCalculation cellCalculation = (VerticalUiCellCalculation)
                    calc.getCalculation(R.id.n_vertical_cell_id);
            ret = new VerticalItemView(getFactory().getContext());
            // Images are square, sized from the column count; the (width, height) pair is kept on
            // the view tag so updateUi can request images at this size later.
            final int imageSize = cellCalculation.getImageSize(calc, id);
            ret.setTag(R.id.block_view_size_id_tag, new Pair<>(imageSize, imageSize));
            // The title image height is reserved in the row layout and in each cell's height.
            final int titleImageSize = (int) factory.getUiCalculations().dimen(R.dimen.n_vertical_title_image_cell_height);
            ret.setLayoutParams(cellCalculation.setupLineItem(calc, id, 4,
                    titleImageSize,
                    getFactory().getLayoutManager().generateDefaultLayoutParams()));
            ret.initialize();
            LinearLayout lay = new LinearLayout(getFactory().getContext());
            lay.setOrientation(LinearLayout.HORIZONTAL);
            ret.addView(lay);
            // Each cell's height is computed from the title image height, the image size and four
            // text lines.
            final int cellHeight = cellCalculation.getItemHeight(calc, titleImageSize, imageSize, 4);
            // One inflated cell per column; for id 3 the row gets three cells, each imageSize
            // wide.
            for (int i = 0; i < id; ++i) {
                VerticalViewPlaylistCell cell = (VerticalViewPlaylistCell) getFactory().getInflater().inflate(R.layout.vertical_view_playlist_cell, null);
                getFactory().getMainActivity().getUiManager().setDefaultFontForView((View) cell);
                cell.setLayoutParams(cellCalculation.setupCellView(new LinearLayout.LayoutParams(imageSize, cellHeight)));
                lay.addView(cell);
                cell.initialize();
                // The image view's params must be RelativeLayout params; they are reset to the
                // square imageSize so the image matches the tag sizes.
                RelativeLayout.LayoutParams imageCellParams = (RelativeLayout.LayoutParams)
                        cell.getImageView().getLayoutParams();
                imageCellParams.height = imageSize;
                imageCellParams.width = imageSize;
                cell.getImageView().setLayoutParams(imageCellParams);
                cell.setMaxTextViewLines(4);
            }
        } else if (lineType == BlockFactory.LineTypes.TYPE_COMMON_TITLE) {
            final VerticalViewTitleCell view = (VerticalViewTitleCell) getFactory().getInflater().inflate(R.layout.vertical_view_title, null);
            ret = view;
            getFactory().getMainActivity().getUiManager().setDefaultFontForView((View) ret);
            view.initialize();
            ret.setLayoutParams(getFactory().getLayoutManager().generateDefaultLayoutParams());
        } else if (lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER || lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK) {
            View view = null;
            if (lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_TWITTER) {
                view = getFactory().getInflater().inflate(R.layout.vertical_view_share_twitter_cell, null);
                ret = (VerticalItemView) view;
                getFactory().getMainActivity().getUiManager().setDefaultFontForView(view);
            } else if (lineType == BlockFactory.LineTypes.TYPE_SHARE_WITH_FACEBOOK) {
                view = getFactory().getInflater().inflate(R.layout.vertical_view_share_fb_cell, null);
                ret = (VerticalItemView) view;
                getFactory().getMainActivity().getUiManager().setDefaultFontForView(view);
            }
            // ret is non-null here whenever one of the two share branches ran, so both share kinds
            // share this setup.
            if (ret != null) {
                ret.initialize();
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) getFactory().getLayoutManager().generateDefaultLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ret.setLayoutParams(params);
                getFactory().getUiCalculations().setup(R.id.block_id_share_cell, ret);
            }
        }
        // The holder keeps the view as its block view; updateUi reaches the view through it.
        VerticalUiViewHolder holder = new VerticalUiViewHolder(ret);
        holder.setController(this);
        holder.setAdapter(adapter);
        holder.setBlockView(ret);
        return holder;
    }

    @Override
    public void updateUi(VerticalUiLine line) {
        VerticalItemView view = line.getViewHolder().getBlockView();
        // The line type is taken back out of the packed local id that createBlockData built.
        int type = BlockFactory.getLineTypeFromLocalId(line.getType());
        LogFactory.get().i("new Head Title","new Head Title update playlist line");
        if (line.getData() != null) {
            if (line.getData().getState() == 1) {
                if (type == BlockFactory.LineTypes.TYPE_PLAYLIST_CELL) {
                    if (view != null) {
                        // Child 0 is the horizontal LinearLayout added in createHolder; every cell
                        // in it is cleared, whatever the line style.
                        LinearLayout lay = (LinearLayout) view.getChildAt(0);
                        for (int i = 0; i < lay.getChildCount(); ++i) {
                            VerticalViewPlaylistCell cell = (VerticalViewPlaylistCell) lay.getChildAt(i);
                            cell.clearBlockData();
                        }
                    }

                } else if (type == BlockFactory.LineTypes.TYPE_COMMON_TITLE) {
                    view.clearBlockData();
                } else if (type == BlockFactory.LineTypes.TYPE_COMMON_MORE) {
                    setupMore(line, (VerticalViewMoreCell) view);
                }
                // State 1 only clears or prepares views and never binds items.
                return;
            } else if (line.getData().getState() == 2) {
                if (type == BlockFactory.LineTypes.TYPE_PLAYLIST_CELL) {
                    CommonCellMaster master = (CommonCellMaster) line.getData().getModel();
                    // A negative data index, or a missing model, leaves the row's views as they
                    // are.
                    if (line.getDataIndex() >= 0) {
                        if (master != null) {
                            // This is the square image size stored on the tag by createHolder.
                            Pair<Integer, Integer> sizes = (Pair<Integer, Integer>) view.getTag(R.id.block_view_size_id_tag);
                            // Each column i shows item dataIndex + i; with dataIndex 6 and line
                            // style 3 the row shows items 6, 7 and 8.
                            for (int i = 0; i < line.getLineStyle(); ++i) {
                                CommonCellItem cell = master.getItem(line.getDataIndex() + i);
                                if (cell != null) {
                                    LinearLayout lay = (LinearLayout) view.getChildAt(0);
                                    VerticalViewPlaylistCell lineCell = (VerticalViewPlaylistCell) lay.getChildAt(i);
                                    lineCell.setVisibility(View.VISIBLE);
                                    // The cell key holds both column and row, while the title key
                                    // holds only the row, so all cells in a row use the same title
                                    // image key; for item type 5, column 1 and dataIndex 6 the
                                    // keys are "playlist_5_x1_y6" and "title_5_y6".
                                    String cellKey = "playlist_" + BlockFactory.getItemTypeFromLocalId(line.getType()) + "_x" + i + "_y" + line.getDataIndex();
                                    String titleKey = "title_" + BlockFactory.getItemTypeFromLocalId(line.getType()) + "_y" + line.getDataIndex();
                                    setupCell(titleKey, cellKey, lineCell, cell, sizes.first, sizes.second, line.getLineStyle(), line.getData().getPageItem(), BlockFactory.getItemTypeFromLocalId(line.getType()));
                                } else {
                                    // an empty first cell means the whole line has no data
                                    if (i == 0) {
                                        // The line is removed from the adapter's list at its own
                                        // position and the adapter is told; the return stops any
                                        // use of the removed row.
                                        getFactory().getAdapter().getAllLines().remove(line.getPosition());
                                        getFactory().notifyAdapterDataChanged();
                                        return;
                                    }
                                    LinearLayout lay = (LinearLayout) view.getChildAt(0);
                                    VerticalViewPlaylistCell lineCell = (VerticalViewPlaylistCell) lay.getChildAt(i);
                                    lineCell.clearBlockData();
                                    // A missing item after the first cell is hidden with
                                    // INVISIBLE, not GONE, so the cells still present keep their
                                    // column width and position.
                                    lineCell.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                } else if (type == BlockFactory.LineTypes.TYPE_COMMON_MORE) {
                    setupMore(line, (VerticalViewMoreCell) view);
                } else if(type == BlockFactory.LineTypes.TYPE_COMMON_TITLE) {
                    LogFactory.get().i("new Head Title","new Head Title playlist common title");
                    setupTitle(view, line);
                }
            }
        }
    }

    protected void setupCell(String titleImageKey, String imageKey, final VerticalViewPlaylistCell cell, CommonCellItem item, int width, int height, int cellTypeSize, PageMasterItem pageItem, int type) {
        // When the item has no cell title, its cell text is used as the title and as the
        // next-screen title, and the subtitle is blanked.
        if (TextUtils.isEmpty(item.getCellTitle())) {
            cell.setTitleText(item.getCellText());
            cell.setNextScreenTitle(item.getCellText());
            cell.setSubtitleText("");
        } else {
            cell.setTitleText(item.getCellTitle());
            cell.setNextScreenTitle(item.getCellTitle());
            cell.setSubtitleText(item.getCellSubtitle());
        }
        if (pageItem.getLayoutDisplayText() == 0) {
            // clearText runs after the texts and the next-screen title have been set, so the
            // next-screen title keeps its value.
            cell.clearText();
        }
        // Two lines each for title and subtitle, with a four-line cap in total, match the four
        // text lines used for height in createBlockData and createHolder.
        cell.setLinesInTitle(2);
        cell.setLinesInSubtitle(2);
        cell.setMaxTextViewLines(4);
        cell.setUrl(item.getCellAtnUrl());
        cell.setDestType(item.getCellAtnDest());
        cell.setContentType(type);
        cell.setImgUrl(item.getCellImg());
        cell.setImgMd5(item.getCellImgMd5());
        cell.setAnalyticsEvent(pageItem.getEventName());
        // The visibility checks make each height change apply only when the title image state
        // really flips, so repeated load or fail callbacks do not keep growing or shrinking the
        // cell.
        VerticalUiController.OnImageLoadListener loadListener = new VerticalUiController.OnImageLoadListener() {
            @Override
            public void onLoadImage() {
                ImageView titleImageView = cell.getTitleImageView();
                if (titleImageView.getVisibility() == View.GONE) {
                    titleImageView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
                    // The cell grows by the title image height when the image shows up.
                    cellParams.height += factory.getUiCalculations().dimenInPixels(R.dimen.n_vertical_title_image_cell_height);
                    cell.setLayoutParams(cellParams);
                }
            }

            @Override
            public void onFailToLoadImage() {
                ImageView titleImageView = cell.getTitleImageView();
                if (titleImageView.getVisibility() != View.GONE) {
                    titleImageView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
                    cellParams.height -= factory.getUiCalculations().dimenInPixels(R.dimen.n_vertical_title_image_cell_height);
                    cell.setLayoutParams(cellParams);
                }
            }
        };

        // The title image comes from the page item, not from the cell item, and is loaded into the
        // shared title atlas cache under the row's title key at the title image height.
        getFactory().verticalUi().newLoadImage(titleImageKey, pageItem.getLayoutImageUrl(), pageItem.getLayoutImageMd5(), cell.getTitleImageView(), factory.verticalUi().getTitlesMasterAtlasCache(), null, factory.getUiCalculations().dimenInPixels(R.dimen.n_vertical_title_image_cell_height), loadListener);

        // The cell image is requested at the tag sizes, using the atlas picked for this line
        // style.
        getFactory().verticalUi().checkAndLoadImage(imageKey, item.getCellImg(), item.getCellImgMd5(), cell.getImageView(), factory.verticalUi().getAtlasForViewStyle(cellTypeSize), width, height, true);

        // On any cell image result, success or failure, the cell's text is refreshed through
        // updateText; a new listener is registered on every setupCell call.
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
}
