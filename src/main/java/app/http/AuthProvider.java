/*
 * Supplies the Authorization header value that HttpTask sets on each outgoing request.
 */
package app.http;

public interface AuthProvider {
    String getAuthorization(HttpRequest request);
}
