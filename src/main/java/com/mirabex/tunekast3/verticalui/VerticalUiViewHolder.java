/*
 * RecyclerView holder for one feed row whose root is a VerticalItemView. The controller and
 * adapter are set after construction. bindLine, called from VerticalUiLine.setViewHolder, points
 * every VerticalItemView in the row's view tree at the bound line.
 */
package com.mirabex.tunekast3.verticalui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalUiViewHolder extends RecyclerView.ViewHolder {
    private BlockItemController controller;
    private MainScreenRecyclerAdapter adapter;
    private VerticalItemView blockView;

    public VerticalUiViewHolder(VerticalItemView view) {
        super(view);
        blockView = view;
    }

    public BlockItemController getController() {
        return controller;
    }

    public void setController(BlockItemController controller) {
        this.controller = controller;
    }

    public void setAdapter(MainScreenRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public VerticalItemView getBlockView() {
        return blockView;
    }

    public void setBlockView(VerticalItemView blockView) {
        this.blockView = blockView;
    }

    /** The views of the holder now show this line: every cell in it gets the line as its data. */
    void bindLine(VerticalUiLine line) {
        bindLine(itemView, line);
    }

    private static void bindLine(View view, VerticalUiLine line) {
        if (view instanceof VerticalItemView) {
            ((VerticalItemView) view).setData(line);
        }
        // Not an else branch: a VerticalItemView is itself a ViewGroup, so its children, such as
        // the carousel row and its cells, are visited too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindLine(group.getChildAt(i), line);
            }
        }
    }
}
