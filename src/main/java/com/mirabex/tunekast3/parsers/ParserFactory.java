/*
 * Finds the parser for a model class by naming convention, creates it through the Guice injector
 * so its own @Inject fields are filled, and caches it per model class.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.BottomBarControl;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Singleton;

import java.util.HashMap;

/**
 * Hands out the parser of a model class: parsers.&lt;Model&gt;Parser, created by the injector.
 */
@Singleton
public class ParserFactory {
	@Inject
	private Injector injector;

	/**
	 * Guarded by getParser being synchronized, so concurrent first requests create only one parser
	 * per class.
	 */
	private final HashMap<Class<?>, Parser<?>> parsers = new HashMap<Class<?>, Parser<?>>();

	@SuppressWarnings("unchecked")
	public synchronized <T> Parser<T> getParser(Class<T> modelClass) {
		Parser<?> parser = parsers.get(modelClass);
		if (parser == null) {
			// BottomBarControl is the one exception to the <SimpleName>Parser rule and maps to
			// BottomBarParser. For example, PodcastEpisode resolves to
			// com.mirabex.tunekast3.parsers.PodcastEpisodeParser.
			String name = modelClass == BottomBarControl.class ? "BottomBar" : modelClass.getSimpleName();
			try {
				parser = (Parser<?>) injector.getInstance(Class.forName(Parser.class.getPackage().getName() + "." + name + "Parser"));
				parsers.put(modelClass, parser);
			} catch (ClassNotFoundException e) {
				// A failed lookup is logged and null is returned without caching, so the next call
				// tries again.
				LogFactory.get().e(ParserFactory.class, "No parser for " + modelClass.getName(), e);
			}
		}
		return (Parser<T>) parser;
	}
}
