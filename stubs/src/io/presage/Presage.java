// Stand-in for the Ogury (Presage) SDK: start keeps the api key, whose fill the ad stand-in answers.
package io.presage;

import android.content.Context;

public final class Presage {

    private static final Presage instance = new Presage();

    private String apiKey;

    public static Presage getInstance() {
        return instance;
    }

    public void start(String apiKey, Context context) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
