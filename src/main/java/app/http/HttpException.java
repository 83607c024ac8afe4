/*
 * Checked exception that pairs an HTTP failure message with its underlying cause.
 */
package app.http;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

}
