/*
 * Base for request types that keep a Context and compose their URL.
 */
package app.core;

import android.content.Context;

abstract class BaseRequest {
    protected Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    public abstract String buildUrl();
}
