package com.mirabex.tunekast3.verticalui;

import com.mirabex.tunekast3.models.PageMasterItem;

/** The data of an RSS block drawn as text beside an image. */
public class RssTextImageBlockData extends RssBlockData {

    public RssTextImageBlockData(BlockItemController controller, PageMasterItem pageItem) {
        super(controller, pageItem);
    }
}
