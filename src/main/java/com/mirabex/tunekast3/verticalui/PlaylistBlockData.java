/*
 * Creates a playlist block for a controller and page item through the parent constructor, and
 * starts the inherited polling with CommonCellMaster as the model class.
 */
package com.mirabex.tunekast3.verticalui;

import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.models.PageMasterItem;

/** The data of a playlist block: its cells. */
public class PlaylistBlockData extends VereticalUiBlockData {

    public PlaylistBlockData(BlockItemController controller, PageMasterItem pageItem) {
        super(controller, pageItem);
    }

    public void startPolling() {
        startPolling(CommonCellMaster.class);
    }
}
