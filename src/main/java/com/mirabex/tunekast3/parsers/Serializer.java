/*
 * Two-way conversion contract between a model type T and a stored form J.
 */
package com.mirabex.tunekast3.parsers;

public interface Serializer<T, J> {
	T deserialize(J source, T model);

	J serialize(T source, J dest);
}
