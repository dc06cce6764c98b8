/*
 * Keeps the carousel's rotation offset and advances it on the factory handler. Each rotate run
 * moves the offset one item on, redraws every line that has a view, and schedules itself again.
 * Rotation starts on resume once polling exists and stops on pause or clear.
 */
package com.mirabex.tunekast3.verticalui;

import android.os.Handler;

import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.models.PageMasterItem;

/** The data of a carousel block: its cells, shown in turn from a moving offset. */
public class CarouselBlockData extends VereticalUiBlockData {
    private int offset;

    private final Runnable rotate = new Runnable() {
        @Override
        public void run() {
            if (model instanceof CommonCellMaster && ((CommonCellMaster) model).getSize() > 0) {
                // Wraps at the end: with 3 items, offset 2 becomes 0.
                offset = (offset + 1) % ((CommonCellMaster) model).getSize();
                for (VerticalUiLine line : lines) {
                    if (line.getViewHolder() != null && uiAdapter != null) {
                        uiAdapter.notifyItemChanged(line.getPosition());
                    }
                }
            }
            // Rescheduled even when the model is empty or missing, so rotation picks up once items
            // arrive.
            scheduleRotation();
        }
    };

    public CarouselBlockData(BlockItemController controller, PageMasterItem pageItem) {
        super(controller, pageItem);
    }

    public void startPolling() {
        startPolling(CommonCellMaster.class);
    }

    public int getOffset() {
        return offset;
    }

    private void scheduleRotation() {
        Handler handler = controller.getFactory().getHandler().getHandler();
        // Dropping any pending run first keeps at most one rotation queued.
        handler.removeCallbacks(rotate);
        handler.postDelayed(rotate, ((CarouselBlockController) controller).getScrollTimeout(pageItem));
    }

    @Override
    public void pause() {
        super.pause();
        controller.getFactory().getHandler().getHandler().removeCallbacks(rotate);
    }

    @Override
    public void resume() {
        super.resume();
        // Runs only once startPolling has created the model adapter; startPolling calls resume
        // itself after assigning it.
        if (modelAdapter != null) {
            scheduleRotation();
        }
    }

    @Override
    public void clear() {
        controller.getFactory().getHandler().getHandler().removeCallbacks(rotate);
        super.clear();
    }
}
