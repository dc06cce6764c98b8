/*
 * Defines the item contract the now-playing views read, and builds intents for the player
 * service's metadata action with a type code attached. The code sits under EXTRA_INTENT_TYPE, so a
 * receiver can tell a plain update (0) from breaking news starting (1) or ending (2).
 */
package com.mirabex.tunekast3.controllers;

import android.content.Intent;

import com.mirabex.media.MediaPlayerService;

/**
 * What the current-playing views show, and the metadata intents that tell them breaking news started or ended.
 */
public class CurrentMasterFactory {

    public static final String EXTRA_INTENT_TYPE = "CurrentMasterIntentType";

    public static final int INTENT_DEFAULT = 0;
    public static final int INTENT_BREAKING_NEWS = 1;
    public static final int INTENT_BREAKING_NEWS_FINISH = 2;

    public interface CurrentPlayingDisplayableItem {
        String playDisplayableGetTitle();

        String playDisplayableGetDescription();

        String playDisplayableGetCellImageUrl();

        String playDisplayableGetCellImageMd5();

        String playDisplayableGetCellAtmType();

        String playDisplayableGetCellAtmUrl();
    }

    /**
     * Only builds the intent; sending it is left to the caller.
     */
    public static Intent createMetadataIntent(int intentType) {
        Intent intent = new Intent(MediaPlayerService.METADATA_RECEIVED);
        intent.putExtra(EXTRA_INTENT_TYPE, intentType);
        return intent;
    }
}
