package com.mirabex.tunekast3.utils.ads;

/**
 * Follows an ad request; the codes are those of {@link Status}. Answering {@link Status#ACTION_TRY_TO_DISPLAY}
 * to {@link Status#AD_RECEIVED} shows the received ad, {@link Status#NO_ACTION} keeps it.
 */
public interface AdStatusListener {
    int onStatusChanged(int status, Object... args);
}
