package com.smartadserver.android.library.admodel;

import java.io.Serializable;

/**
 * A viewability tracker: its url is called once the ad has been seen at or above
 * viewabilityThreshold percent for minimumDuration ms in a row (see ViewabilityManager).
 */
@SuppressWarnings("serial")
public class Tracker implements Serializable {

    /** The url called when the tracker fires. */
    public String url;

    /** The visible share of the ad, in percent, that counts as viewed. */
    public double viewabilityThreshold;

    /** How long the ad has been viewed in a row, in ms. */
    public long viewedDuration;

    /** How long the ad must be viewed in a row, in ms. */
    public long minimumDuration;
}
