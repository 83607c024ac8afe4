// Stand-in for Vungle's error, with its code.
package com.vungle.warren.error;

@SuppressWarnings("serial")
public class VungleException extends Exception {

    public static final int NO_SERVE = 1;

    public static final int NETWORK_ERROR = 2;

    private final int code;

    public VungleException(int code) {
        super(code == NO_SERVE ? "No ad to serve" : "Network error");
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
