// Stand-in for the maker's com.axhive.utils library: something Runnables can be posted to.
package com.axhive.utils;

public interface HandlerInterface {
	void post(Runnable runnable);
}
