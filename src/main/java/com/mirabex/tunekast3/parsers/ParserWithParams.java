/*
 * Extends Parser with a variant that takes an extra, untyped parameter object.
 */
package com.mirabex.tunekast3.parsers;

public interface ParserWithParams<T> extends Parser<T> {
	T parseWithParams(String data, Object params);
}
