package com.mirabex.tunekast3.utils.ads;

/**
 * Integer codes for the stages of requesting and displaying an ad, plus print, which turns a code
 * into a short label for logs.
 */
public class Status {

    /**
     * The two action codes sit at 100 and 101, apart from the status codes 0 through 11, so the
     * two groups never share a value.
     */
    public static final int ACTION_TRY_TO_DISPLAY = 101;
    public static final int NO_ACTION = 100;
    public static final int ERROR = 0;
    public static final int AD_RECEIVED = 1;
    public static final int FAIL_TO_RECEIVE = 2;
    public static final int BEFORE_DISPLAY = 3;
    public static final int AD_NOT_DISPLAYED = 4;
    public static final int AD_DISPLAYED = 5;
    public static final int AD_CLOSED = 6;
    public static final int AD_CLOSED_BY_TIMER = 7;
    public static final int NOT_FINISHED = 8;
    public static final int NO_MORE_AD_PROVIDERS = 9;
    public static final int AD_INTERSTITIAL_CLOSED = 10;
    public static final int START_AD_REQUEST = 11;

    /**
     * A string key constant kept with the codes; print does not use it.
     */
    public static final String AD_REQUEST_START_IN_MILLIS = "ad_request_start_in_millis";

    public Status() {
    }

    /**
     * Maps a code to its label with a switch. AD_INTERSTITIAL_CLOSED (10), START_AD_REQUEST (11)
     * and any other value fall through to default, so print(10) returns "Unknown", and so does
     * print(-1).
     */
    public static String print(final int status) {
        String statusString;
        switch (status) {
            case NO_ACTION:
                statusString = "No action";
                break;
            case ACTION_TRY_TO_DISPLAY:
                statusString = "Action : try to display";
                break;
            case BEFORE_DISPLAY:
                statusString = "Before  display";
                break;
            case AD_RECEIVED:
                statusString = "Receive ad";
                break;
            case FAIL_TO_RECEIVE:
                statusString = "Ad not received";
                break;
            case AD_DISPLAYED:
                statusString = "Ad displayed";
                break;
            case AD_NOT_DISPLAYED:
                statusString = "Ad not displayed";
                break;
            case NOT_FINISHED:
                statusString = "Not Finished";
                break;
            case AD_CLOSED:
                statusString = "Closed";
                break;
            case AD_CLOSED_BY_TIMER:
                statusString = "Closed by timer";
                break;
            case NO_MORE_AD_PROVIDERS:
                statusString = "No more ad providers";
                break;
            case ERROR:
                statusString = "Error";
                break;
            default:
                statusString = "Unknown";
        }

        return statusString;
    }
}
