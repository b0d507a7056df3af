package com.melvedex.projectmove.social;

/**
 * Error reported by the Twitter login dialog: a message, the WebView error code (0 when the
 * callback url itself carries the error) and the url that failed.
 */
public class DialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    /** Kept for debugging; no caller reads them. */
    private final int errorCode;
    private final String failingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }
}
