// Stand-in for the Gigya Android SDK 3 (see GSAPI.java).
package com.gigya.socialize.android;

public class GSSession {
    /**
     * Always false, unlike Gigya, which checks the session.
     */
    public boolean isValid() {
        return false;
    }
}
