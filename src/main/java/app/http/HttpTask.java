/*
 * Runs one HttpRequest with HttpURLConnection on an AsyncTask background thread and hands the
 * outcome to an HttpListener on the main thread. doInBackground returns the response bytes, an
 * Exception (an HttpException when an error body could be read), or null when the run was
 * cancelled or nothing was read. onPostExecute routes bytes to onSuccess and exceptions to
 * onError, then drops the listener. The status code and response headers are kept in fields during
 * the background run.
 */
package app.http;

import android.os.AsyncTask;

import app.io.StreamUtils;

import net.ellazo.endpoints.ProgressTest;
import net.ellazo.endpoints.Threshold;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The result type is Object so that one return value can carry bytes, an Exception or null.
 */
public class HttpTask extends AsyncTask<Void, Integer, Object> {
    private HttpListener listener;
    private HttpRequest request;
    /**
     * Reset at the start of each run and filled only once a response has been read, or in the
     * error path when a response code is available.
     */
    private Map<String, List<String>> responseHeaders;
    private int statusCode;

    public HttpTask(HttpRequest request, HttpListener listener) {
        super();
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... none) {
        statusCode = 0;
        responseHeaders = null;
        HttpURLConnection connection = null;
        URL url = request.getUrl();

        // Credentials embedded in the URL take precedence when the request has no authenticator
        AuthProvider authenticator = null;
        String authority = url.getAuthority();
        if (authority != null) {
            int authSeparatorIndex = authority.lastIndexOf("@");
            if (authSeparatorIndex > -1) {
                String authString = authority.substring(0, authSeparatorIndex);
                if (request.getAuthenticator() == null) {
                    String[] arr = authString.split(":");
                    if (arr.length > 0) {
                        authenticator = new BasicAuth(arr[0], arr.length > 1 ? arr[1] : null);
                    }
                }
            }
        }

        try {
            // openConnection does not connect yet, so the timeouts, method and request properties
            // below must all be set before anything triggers the connect.
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getTimeout());
            connection.setRequestMethod(request.getMethod());
            if (authenticator == null) authenticator = request.getAuthenticator();
            if (authenticator != null) {
                connection.setRequestProperty("Authorization", authenticator.getAuthorization(request));
            }
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            // Checked once after setup so that a task cancelled early never sends anything, and
            // returning null means no result reaches the listener.
            if (isCancelled()) {
                if (connection != null) connection.disconnect();
                return null;
            }

            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                // Fixed-length streaming sends the body without buffering it all, so exactly
                // body.length bytes must be written.
                connection.setFixedLengthStreamingMode(body.length);
                // The progress test lets the upload stop once the task is cancelled, and a false
                // return disconnects and yields null.
                if (!StreamUtils.writeWithProgress(connection.getOutputStream(), body, new ProgressTest() {
                    @Override
                    public boolean test(double progress) {
                        return !isCancelled();
                    }
                })) {
                    if (connection != null) connection.disconnect();
                    return null;
                }
            }

            int responseLength = connection.getContentLength();
            String encoding = connection.getContentEncoding();
            // Content-Length is passed on only when it is positive and the body is not gzip. For
            // example, 2048 with no encoding passes 2048, while the same header with gzip passes
            // -1.
            boolean isCompressed = encoding != null && encoding.equals("gzip");

            byte[] result = StreamUtils.readWithProgress(connection.getInputStream(), new Threshold((isCompressed || responseLength <= 0) ? -1 : responseLength) {
                @Override
                public boolean test(double progress) {
                    return !isCancelled();
                }
            });

            // A null read result is handled like a cancellation: disconnect and return no result.
            if (result == null) {
                if (connection != null) connection.disconnect();
                return null;
            }

            // Status and headers are captured only after the body was read without error.
            statusCode = connection.getResponseCode();
            responseHeaders = connection.getHeaderFields();

            if (connection != null) connection.disconnect();
            return result;

        } catch (Exception ex) {
            // getInputStream throws for error statuses such as 404, so this path handles HTTP
            // errors as well as network failures.
            if (connection != null) {
                try {
                    // Captures the status and headers when a response exists. If there is none,
                    // getResponseCode throws, the catch disconnects, and the original exception is
                    // returned.
                    statusCode = connection.getResponseCode();
                    responseHeaders = connection.getHeaderFields();
                    // An error body becomes the message of an HttpException. For example, status
                    // 404 with body "not found" ends with "response code : 404 for URL ... with
                    // message : not found". A null read falls through and returns the original
                    // exception.
                    if (connection.getErrorStream() != null) {
                        byte[] result = StreamUtils.readWithProgress(connection.getErrorStream(), null);
                        if (connection != null) connection.disconnect();
                        if (result != null) {
                            return new HttpException("Connection failed with response code : " + statusCode + " for URL " + url + " with message : " + new String(result), ex);
                        }
                    } else {
                        if (connection != null) connection.disconnect();
                    }
                } catch (IOException exS) {
                    connection.disconnect();
                }
            }
            // Every other failure path returns the original exception as the result.
            return ex;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result (cancelled or not read) produces no callback.
        if (result != null) {
            if (result instanceof Exception) {
                if (listener != null) listener.onError(HttpTask.this, (Exception) result);
            }
            if (result instanceof byte[]) {
                if (listener != null) listener.onSuccess(HttpTask.this, (byte[]) result);
            }
        }
        // Releases the listener reference once the result has been delivered.
        listener = null;
    }

    @Override
    public String toString() {
        // This text appears in ParsedHttpTask's debug log lines.
        return String.format("HttpConnection [request=%s, listener=%s, #parent=%s]", request, listener, super.toString());
    }
}
