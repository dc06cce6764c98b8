package com.mirabex.tunekast3.verticalui;

import com.mirabex.tunekast3.models.PodcastCellMaster;
import com.mirabex.tunekast3.models.PageMasterItem;

/** The data of a podcast block: its episode cells and pre-roll settings. */
public class PodcastBlockData extends VereticalUiBlockData {

    public PodcastBlockData(BlockItemController controller, PageMasterItem pageItem) {
        super(controller, pageItem);
    }

    public void startPolling() {
        startPolling(PodcastCellMaster.class);
    }
}
