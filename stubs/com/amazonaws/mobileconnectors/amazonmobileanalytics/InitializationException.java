package com.amazonaws.mobileconnectors.amazonmobileanalytics;

/**
 * Stand-in for Amazon Mobile Analytics (not served): thrown when the manager cannot be created.
 */
public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
