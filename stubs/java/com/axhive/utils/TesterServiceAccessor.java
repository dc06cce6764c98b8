// Stand-in for the maker's com.axhive.utils library: hook to the external tester service, which is not present.
package com.axhive.utils;

import android.content.Context;

public class TesterServiceAccessor {
	private static final TesterServiceAccessor INSTANCE = new TesterServiceAccessor();

	public static TesterServiceAccessor get() {
		return INSTANCE;
	}

	public void setAppContext(Context context) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void checkAndStartService() {
	}

	public boolean isDebugEnabled() {
		return false;
	}

	public boolean isSaveStreamEnabled() {
		return false;
	}
}
