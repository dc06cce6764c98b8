/*
 * Holds the position, type and layout of one feed row, together with the block data, controller
 * and view holder that tie it to the rest of the feed. Only setViewHolder has a side effect: it
 * binds every item view of the holder to this line.
 */
package com.mirabex.tunekast3.verticalui;

/**
 * A row of the main-screen feed: a line of one block, showing lineStyle cells from the item dataIndex of the block's model.
 */
public class VerticalUiLine {
    private int type;
    private int position;
    private long id;
    private int lineHeight;
    /**
     * Number of cells the row shows; defaults to one.
     */
    private int lineStyle = 1;
    /**
     * Index of the model item in the first cell. The carousel adds the cell index and its offset
     * to it, and removeEmptyLines drops the row once it reaches the item count.
     */
    private int dataIndex;
    private boolean blockStart;
    private VereticalUiBlockData data;
    private BlockItemController controller;
    private VerticalUiViewHolder viewHolder;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public boolean isBlockStart() {
        return blockStart;
    }

    public void setBlockStart(boolean blockStart) {
        this.blockStart = blockStart;
    }

    public VereticalUiBlockData getData() {
        return data;
    }

    public void setData(VereticalUiBlockData data) {
        this.data = data;
    }

    public BlockItemController getController() {
        return controller;
    }

    public void setController(BlockItemController controller) {
        this.controller = controller;
    }

    public VerticalUiViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(VerticalUiViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        // viewHolder must not be null, or this throws NullPointerException. Afterwards every
        // VerticalItemView inside the holder returns this line from getData.
        viewHolder.bindLine(this);
    }
}
