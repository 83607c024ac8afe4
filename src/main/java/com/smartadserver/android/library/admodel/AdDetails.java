/*
 * Holds the data of a single ad as a mutable bean: identity, variants and trackers, display flags,
 * ordering values, counters, timing and a text log, each read and written through its own accessor
 * with no validation. Several fields start from sentinel defaults, -1 for duration and rank, 1 for
 * priority and empty strings for keywords and subtitle, so unset values stay recognizable or
 * non-null. The object can be serialized and cloned, and cloning is shallow, so a copy shares its
 * referenced objects with the original.
 */
package com.smartadserver.android.library.admodel;

import com.smartadserver.android.library.util.Logger;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * This class represents a single ad entity.
 */
@SuppressWarnings("serial")
public class AdDetails implements Serializable, Cloneable {

    /** The state of a loaded ad, as mediation adapters report it. */
    public enum AdState {
        STATE_LOADING, STATE_VISIBLE
    }
    
    /** The ad ID */
    private String adId;
	
    /** Optional display duration, -1 if not defined. */
    private int duration = -1;

    /** The ad variants */
    private AdVariant[] variants;

    /** {@link AdVariant} default values */
    private AdVariant defaultVariant;

    /** The list of {@link Tracker} instances of this ad */
    private Tracker[] trackers;

    /** Additional parameters */
    private HashMap<String, Object> extras;

    /** The keywords, split by {@link #getKeywordArray()} */
    private String keywords = "";

    /** Ad visibility */
    private boolean visible;
    
    /** The displayed label for this ad */
    private String label;

    /** Ad priority. **/
    private int priority = 1;
    
    /** The ad date */
    private Date date;
    
    /** The ad main description */
    private String description;
    
    public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setExtras(HashMap<String, Object> extras) {
		this.extras = extras;
	}

	// order rank, -1 if not defined
    private int rank = -1;
    
    /** Secondary information */  
    private String subtitle = "";

    /** Ad title **/
    private String title;

    /** Can the ad be clicked? */
    private boolean clickable = false;
    /** Can the ad be closed? */
    private boolean closable = false;

    /**
     * Created once per object and never replaced; setLog rewrites its contents in place and getLog
     * returns a String snapshot, so later writes do not change text already returned.
     */
    private StringBuffer log = new StringBuffer();

    /**
     * Start and end times and the view and click counts all begin at 0 and change only through
     * their setters; nothing here orders or bounds them.
     */
    private int startTime = 0;

    private int endTime = 0;

    private int viewCount = 0;

    private int clickCount = 0;

    /**
     * Has no initializer, so it reads as 0 until setIndex is called; enabled likewise starts as
     * false.
     */
    private int index;

    private boolean enabled;

    private boolean expanded = false;

    // has the ad mute flag on
    private boolean muted = false;

    public boolean isVisible() {
        return visible;
    }

    public boolean isClosable() {
        return closable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVariants(AdVariant[] variants) {
        this.variants = variants;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Clears the buffer before appending, so the call replaces the log instead of extending it; a
     * null argument leaves the text "null", since StringBuffer.append writes that for a null
     * String.
     */
    public void setLog(String log) {
        this.log.delete(0, this.log.length());
        this.log.append(log);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /*
     * has the ad "mute" flag on ?
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public void setAdId(String adId) {
        this.adId = adId;
    }
    
    public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getRank() {
        return this.rank;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public String getTitle() {
        return this.title;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Object.clone copies each field, so the copy's variants, trackers, extras, date and log refer
     * to the same objects as the original: changing an array element or calling setLog on one is
     * visible through the other, while assigning a new value with a setter affects only that
     * object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns the stored array, not a copy, so callers that change its elements change this ad's
     * variants; getTrackers behaves the same way.
     */
    public AdVariant[] getVariants() {
        return this.variants;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public String getLog() {
        return this.log.toString();
    }

    public void setDefaultVariant(AdVariant defaultVariant) {
        this.defaultVariant = defaultVariant;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return this.index;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setTrackers(Tracker[] trackers) {
        this.trackers = trackers;
    }
    
    public String getAdId() {
        return this.adId;
    }
    
    /**
     * Splitting is left to Logger.splitToArray, applied to the raw string held by setKeywords;
     * getKeywords returns that raw string unchanged.
     */
    public String[] getKeywordArray() {
		return Logger.splitToArray(this.keywords);
	}
    
    public String getKeywords() {
    	return this.keywords;
    }
    
    public int getDuration() {
        return this.duration;
    }
    
    public int getClickCount() {
        return this.clickCount;
    }

    public int getViewCount() {
        return this.viewCount;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public AdVariant getDefaultVariant() {
        return defaultVariant;
    }

    public String getLabel() {
        return label;
    }

    public Tracker[] getTrackers() {
        return trackers;
    }

    public boolean isMuted() {
        return muted;
    }
}
