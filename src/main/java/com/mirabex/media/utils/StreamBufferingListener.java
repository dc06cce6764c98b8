/*
 * Callback receiving buffering progress as an integer percent.
 */
package com.mirabex.media.utils;

public interface StreamBufferingListener {
	void onBuffering(int percent);
}
