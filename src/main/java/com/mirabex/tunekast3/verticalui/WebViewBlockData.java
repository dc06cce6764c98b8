package com.mirabex.tunekast3.verticalui;

import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.models.PageMasterItem;

/** The data of a web tiles block: its tiles. */
public class WebViewBlockData extends VereticalUiBlockData {

    public WebViewBlockData(BlockItemController controller, PageMasterItem pageItem) {
        super(controller, pageItem);
    }

    public void startPolling() {
        startPolling(CommonCellMaster.class);
    }
}
