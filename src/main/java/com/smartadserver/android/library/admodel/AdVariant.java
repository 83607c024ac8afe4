package com.smartadserver.android.library.admodel;

import com.smartadserver.android.library.mediation.AdInstance;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A variant of an ad, bundling its url, format, sequence number, parameters,
 * creative and trackers. The creative, an ad SDK's live object, is not serialized.
 */
@SuppressWarnings("serial")
public class AdVariant implements Serializable {

    // the url
    private String url;

    // the format
    private String format;

    // the sequence number
    private int sequence;

    // additional parameters
    private HashMap<String, String> parameters;

    // the creative
    private transient AdInstance creative;

    // the list of Tracker instances
    private Tracker[] trackers;

    public AdInstance getCreative() {
        return creative;
    }

    /**
     * Returns the stored array itself, null if never set.
     */
    public Tracker[] getTrackers() {
        return trackers;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Defaults to 0 until setSequence is called.
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Returns the live map, or null if setParameters was never called. Changes made by callers
     * affect this variant.
     */
    public HashMap<String, String> getParameters() {
        return parameters;
    }

    /**
     * "html" for a creative at url, else the name of the mediation adapter that requests the ad.
     */
    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreative(AdInstance creative) {
        this.creative = creative;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setTrackers(Tracker[] trackers) {
        this.trackers = trackers;
    }


}
