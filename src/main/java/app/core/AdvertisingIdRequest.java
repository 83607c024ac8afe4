package app.core;

import android.content.Context;
import android.os.Bundle;

import app.util.UrlBuilder;

public class AdvertisingIdRequest extends BaseRequest {

    private String advertisingId;
    private String serviceUrl;
    private Bundle attributes;

    /**
     * Reads advertising_id, attributes and serviceUrl from params, so params must not be null.
     */
    public AdvertisingIdRequest(Context context, Bundle params) {
        super(context);
        this.advertisingId = params.getString("advertising_id");
        this.attributes = params.getBundle("attributes");
        this.serviceUrl = params.getString("serviceUrl");
    }

    @Override
    public final String buildUrl() {
        if (serviceUrl == null) {
            return null;
        }
        // add a bundle of required attributes if needed.
        if (attributes == null) {
            attributes = new Bundle();
        }
        // If the app has not passed in its own idv, use the advertising id.
        if (attributes.getString("idv") == null) {
            // All three keys are written only when idv is absent, so an app-supplied idv keeps its
            // own dt and idt. The attributes bundle is changed in place.
            attributes.putString("idv", this.advertisingId);
            attributes.putString("dt", "aaid");
            attributes.putString("idt", "device");
        }

        return UrlBuilder.build(serviceUrl, attributes);
    }
}
