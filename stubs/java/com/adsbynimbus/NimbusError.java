// Stand-in for the Nimbus SDK (adsbynimbus): an auction or rendering error.
package com.adsbynimbus;

public class NimbusError extends Exception {
    public enum ErrorType { NO_BID }

    public final ErrorType errorType;

    public NimbusError(ErrorType errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }
}
