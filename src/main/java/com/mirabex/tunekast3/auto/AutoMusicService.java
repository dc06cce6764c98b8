package com.mirabex.tunekast3.auto;

/**
 * Log tag of the Android Auto media service (AndroidAutoService logs under this name).
 */
public final class AutoMusicService {
	private AutoMusicService() {
	}
}
