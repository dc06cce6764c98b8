/*
 * Keeps an ad block's banners fresh with a self-rescheduling runnable on the factory's handler.
 * resetAdPooling cancels any pending run and posts a new one ad_poll seconds ahead, pause and
 * clear cancel it, and resume starts the full interval again.
 */
package com.mirabex.tunekast3.verticalui;

import android.os.Handler;

import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.PageMasterItem;

/** The data of an ad block: its banners are requested again every ad_poll seconds of the page master. */
public class AdBlockData extends VereticalUiBlockData {

    private final Runnable refreshAds = new Runnable() {
        @Override
        public void run() {
            // Lines whose holder is missing or not bound to an ad cell are skipped. Rescheduling
            // afterwards keeps the poll going.
            for (VerticalUiLine line : lines) {
                if (line.getViewHolder() != null && line.getViewHolder().getBlockView() instanceof VerticalViewAdCell) {
                    ((VerticalViewAdCell) line.getViewHolder().getBlockView()).requestAd(false);
                }
            }
            resetAdPooling();
        }
    };

    public AdBlockData(BlockItemController controller, PageMasterItem pageItem) {
        super(controller, pageItem);
        state = 2;
    }

    public void resetAdPooling() {
        Handler handler = controller.getFactory().getHandler().getHandler();
        // Removing first means repeated calls never stack timers. An ad_poll of 0 or less, or no
        // page master, leaves polling stopped; for example, 30 posts the refresh 30000 ms ahead.
        handler.removeCallbacks(refreshAds);
        PageMaster pageMaster = controller.getFactory().getPageMaster();
        if (pageMaster != null && pageMaster.getAdPoll() > 0) {
            handler.postDelayed(refreshAds, pageMaster.getAdPoll() * 1000);
        }
    }

    @Override
    public void pause() {
        super.pause();
        controller.getFactory().getHandler().getHandler().removeCallbacks(refreshAds);
    }

    @Override
    public void resume() {
        super.resume();
        resetAdPooling();
    }

    @Override
    public void clear() {
        controller.getFactory().getHandler().getHandler().removeCallbacks(refreshAds);
        super.clear();
    }
}
