/*
 * Holds one line of the list-view feed as a small value object. The Block returns a view for the
 * line through getView and fills a given view through setupView. Content type, cell count and text
 * visibility are fixed at construction. Only the local view id can change afterwards: it starts as
 * VerticalViewAdapter.INVALID_LOCAL_ITEM_TYPE and keeps that value until setLocalViewId is called.
 */
package com.mirabex.tunekast3.verticalui;

/**
 * A line of the list-view feed (VerticalViewAdapter): its block draws it, its content type, cell count
 * and text visibility make its local view type.
 */
public class BlockLine {

    public interface Block {
        VerticalItemView getView(VerticalViewFactory viewFactory, BlockLine line);

        void setupView(BlockLine line, VerticalItemView view);
    }

    private final Block block;
    private final short viewContentType;
    private final int elementsInView;
    private final byte textVisibility;
    private int localViewId = VerticalViewAdapter.INVALID_LOCAL_ITEM_TYPE;

    public BlockLine(Block block, short viewContentType, int elementsInView, byte textVisibility) {
        this.block = block;
        this.viewContentType = viewContentType;
        this.elementsInView = elementsInView;
        this.textVisibility = textVisibility;
    }

    public Block getBlock() {
        return block;
    }

    public short getViewContentType() {
        return viewContentType;
    }

    public int getElementsInView() {
        return elementsInView;
    }

    public byte getTextVisibility() {
        return textVisibility;
    }

    public int getLocalViewId() {
        return localViewId;
    }

    public void setLocalViewId(int localViewId) {
        this.localViewId = localViewId;
    }
}
