/*
 * Guice module that picks the atlas cache and image decoding and loading implementations for
 * injection. Five AtlasCache bindings are told apart by @Named keys, so an injection point must
 * carry the matching name to get a given subclass. Unnamed ImageDecoder and ImageLoader requests
 * resolve to the app's own implementations.
 */
package com.mirabex.tunekast3.utils.atlas;

import com.mirabex.tunekast3.utils.TunekastImageDecoder;
import com.mirabex.tunekast3.utils.TunekastImageLoader;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

public class AtlasModule extends AbstractModule {

	@Override
    protected void configure() {
		bind(AtlasCache.class).annotatedWith(Names.named("podcasts_playlist")).to(PodcastsPlaylistAtlasCache.class);
		bind(AtlasCache.class).annotatedWith(Names.named("current_master")).to(CurrentMasterAtlasCache.class);
		bind(AtlasCache.class).annotatedWith(Names.named("titles")).to(TitlesAtlasCache.class);
		bind(AtlasCache.class).annotatedWith(Names.named("carousel")).to(CarouselAtlasCache.class);
		bind(AtlasCache.class).annotatedWith(Names.named("head_titles")).to(HeadTitlesAtlasCache.class);
		// These unqualified bindings satisfy the decoder and loader constructor parameters of
		// every atlas cache subclass, such as HeadTitlesAtlasCache.
		bind(ImageDecoder.class).to(TunekastImageDecoder.class);
		bind(ImageLoader.class).to(TunekastImageLoader.class);
	}

}
