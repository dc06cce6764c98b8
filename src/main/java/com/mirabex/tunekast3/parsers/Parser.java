/*
 * Contract that turns a raw data string into a model of type T.
 */
package com.mirabex.tunekast3.parsers;

public interface Parser<T> {
	T parse(String data);
}
