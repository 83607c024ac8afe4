/*
 * Raised by AdView.display when there is no view; AdLoad reports it through adDisplayFailed.
 */
package com.smartadserver.android.library.exception;

/**
 * Thrown when a loaded ad cannot be displayed.
 */
@SuppressWarnings("serial")
public class AdDisplayException extends Exception {

    public AdDisplayException(String message) {
        super(message);
    }
}
