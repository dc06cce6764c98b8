package com.mirabex.tunekast3.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp and GlideRequest beside it.
 */
@GlideModule
public final class TunekastGlideModule extends AppGlideModule {
}
