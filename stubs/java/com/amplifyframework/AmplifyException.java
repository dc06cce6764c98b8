// Stand-in for AWS Amplify: its checked exception.
package com.amplifyframework;

public class AmplifyException extends Exception {
    public AmplifyException(String message, Throwable cause, String recoverySuggestion) {
        // The suggestion is appended to the message; Amplify keeps it apart, read through
        // getRecoverySuggestion.
        super(message + " (" + recoverySuggestion + ")", cause);
    }
}
