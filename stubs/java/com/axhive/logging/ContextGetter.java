// Stand-in for the maker's com.axhive.logging library: gives the loggers the application context.
package com.axhive.logging;

import android.content.Context;

public interface ContextGetter {
	Context getContext();
}
