/*
 * Holds the method, URL, timeout, optional body and optional authenticator for one call, and
 * HttpTask reads them through the getters when it opens the connection. The timeout is used as
 * both the connect and the read timeout, in milliseconds.
 */
package app.http;

import java.net.URL;
import java.util.Map;

public class HttpRequest {
    private String method;
    private int timeout;
    private URL url;
    private Map<String, String> headers;
    private byte[] body;
    private AuthProvider authenticator;

    /**
     * Defaults to an 8000 ms timeout and no body.
     */
    public HttpRequest(String method, URL url) {
        this(method, url, 8000);
    }

    public HttpRequest(String method, URL url, int timeout) {
        this(method, url, timeout, null);
    }

    public HttpRequest(String method, URL url, int timeout, byte[] body) {
        this.method = method;
        this.url = url;
        this.timeout = timeout;
        this.body = body;
    }

    public AuthProvider getAuthenticator() {
        return authenticator;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * May be null, and HttpTask then adds no custom headers.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public int getTimeout() {
        return timeout;
    }

    public URL getUrl() {
        return url;
    }

    public void setAuthenticator(AuthProvider authenticator) {
        this.authenticator = authenticator;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

}
