// Stand-in for the Batch push SDK (com.batch.android), which no registry serves.
package com.batch.android;

/** The Batch configuration: the API key. */
public class Config {
    final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
