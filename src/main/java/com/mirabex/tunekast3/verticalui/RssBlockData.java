package com.mirabex.tunekast3.verticalui;

import com.mirabex.tunekast3.models.RssChannel;
import com.mirabex.tunekast3.models.PageMasterItem;

/** The data of an RSS block: the channel of its feed. */
public class RssBlockData extends VereticalUiBlockData {

    public RssBlockData(BlockItemController controller, PageMasterItem pageItem) {
        super(controller, pageItem);
    }

    public void startPolling() {
        startPolling(RssChannel.class);
    }
}
