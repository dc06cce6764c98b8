/*
 * Lets holders such as HandlerWrapper skip work once the owner reports that it is closed.
 */
package com.mirabex.tunekast3.utils;

public interface ClosableEntity {
    boolean isClosed();
}
