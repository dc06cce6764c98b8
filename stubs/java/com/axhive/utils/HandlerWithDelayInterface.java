// Stand-in for the maker's com.axhive.utils library: a HandlerInterface that can also post with a delay.
package com.axhive.utils;

public interface HandlerWithDelayInterface extends HandlerInterface {
	void postDelayed(Runnable runnable, long delay);
}
