/*
 * Extends HttpTask so that the response bytes are parsed into a T on the background thread and
 * delivered to a Callback as a Result. The parsed Result is held in a field between doInBackground
 * and onPostExecute. There the plain HttpListener, if any, is notified first, and then the
 * callback receives the Result, after which both fields are cleared.
 */
package app.http;

import android.util.Log;

import app.network.callback.Callback;
import app.network.callback.Parser;
import app.network.callback.Result;

public class ParsedHttpTask<T> extends HttpTask {
    private Callback<T> callback;
    private Result<T> result;
    private Parser<T> parser;

    public ParsedHttpTask(HttpRequest request, Parser<T> parser, Callback<T> callback) {
        this(request, parser, callback, null);
    }

    public ParsedHttpTask(HttpRequest request, Parser<T> parser, Callback<T> callback, HttpListener listener) {
        super(request, listener);
        this.parser = parser;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Void... none) {
        Log.d("WEBSRVICE", "doInBackground " + this);
        // The parent's raw result is returned unchanged, so the listener still receives the bytes
        // or the exception.
        Object parentResult = super.doInBackground();
        this.result = null;
        // Nothing is parsed without a callback. A missing parser or a parse exception becomes a
        // failed Result instead of being thrown.
        if (parentResult != null && callback != null) {
            if (parentResult instanceof byte[]) {
                try {
                    if (parser != null) {
                        this.result = new Result<>(parser.parse((byte[]) parentResult));
                    } else {
                        this.result = new Result<>(new NullPointerException("Webservice missing parser, cannot transform received data"));
                    }
                } catch (Exception ex) {
                    this.result = new Result<>(ex);
                }
            } else if (parentResult instanceof Exception) {
                this.result = new Result<>((Exception) parentResult);
            }
        }
        return parentResult;
    }

    @Override
    protected void onCancelled() {
        Log.d("WEBSRVICE", "Canceled " + this);
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object parentResult) {
        // Notifies the plain listener before the callback.
        super.onPostExecute(parentResult);

        if (isCancelled()) return;

        Log.d("WEBSRVICE", "onPostExecute " + this);
        if (callback != null && result != null) {
            callback.onResult(result);
        }
        // Cleared so that the callback and the parsed value are not held after delivery.
        result = null;
        callback = null;
    }
}
