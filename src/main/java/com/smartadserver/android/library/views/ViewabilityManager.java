package com.smartadserver.android.library.views;

import android.os.Handler;
import android.os.Looper;

import com.smartadserver.android.library.admodel.Tracker;
import com.smartadserver.android.library.tracking.EventTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Class used to manage the viewability of a advert container.</p>
 * <p>While at least one ViewabilityListener is registered, every listener is notified on the main thread every 250 ms.</p>
 */
public class ViewabilityManager {

	/**
	 * Listener interface for object needing to be notified of viewability changes
	 */
	public interface ViewabilityListener {
		void onViewable();
	}

	/**
	 * Shared by every container in the process; listeners is also the lock for timer.
	 */
	private static Timer timer;
	
	private static HashSet<ViewabilityListener> listeners = new HashSet<ViewabilityListener>();

    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts the timer when listeners are registered and stops it when none are left.
     */
	private static void updateTimer() {
		if (timer == null) {
			if (listeners.size() > 0) {
				timer = new Timer("SASViewabilityManager timer");
                handler = new Handler(Looper.getMainLooper());
				
				// schedule a new timer
				timer.schedule(new TimerTask() {
                    @Override
					public void run() {
						// Holding the lock keeps add and remove from changing the set during
						// iteration; the callbacks themselves run later on the main thread.
						synchronized (listeners) {
							for (final ViewabilityListener listener : listeners) {
                                handler.post(new Runnable() {
                                    public void run() {
                                        listener.onViewable();
                                    }
                                });
							}
						}
					}					
				}, 250, 250);
			}
		} else {
			if (listeners.size() == 0) {
				timer.cancel();
				// A cancelled Timer cannot be rescheduled, so the next addListener creates a new
				// one.
				timer = null;
			}
		}
	}
	
	/**
	 * Check the view tracked by the viewability tracker, and increase the tracking whenever necessary. 
	 */
	public static void checkViewability(ArrayList<Tracker> trackers, double percentViewable, boolean force) {
		synchronized (trackers) {
			Iterator<Tracker> iterator = trackers.iterator();
			
			EventTracker eventTracker = EventTracker.getInstance(null);

			while (iterator.hasNext()) {
				Tracker tracker = iterator.next();
				if(percentViewable >= tracker.viewabilityThreshold) {
					// Assumes one call per 250 ms tick. A drop below the threshold resets the
					// count, so viewing must be continuous: with a minimum of 1000 ms, four
					// consecutive passing ticks fire the tracker.
					tracker.viewedDuration += 250;
				} else {
					tracker.viewedDuration = 0;					
				}
				
				// force fires every remaining tracker at once; removal makes each tracker fire
				// only once.
				if ((tracker.viewedDuration >= tracker.minimumDuration) || force) {
					eventTracker.track(tracker.url, true);
					iterator.remove();
				}
			}
		}
	}
	
	
	/**
	 * Add a viewability listener to the set of listeners.
	 * Tracking of container viewability will start if necessary.
	 * 
	 * @param listener the listener that will be notified of the viewability changes.
	 */
	public static void addListener(ViewabilityListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
			updateTimer();
		}
	}
	
	/**
	 * Remove a viewability listener from the set of listeners.
	 * Tracking of container viewability will stop if necessary.
	 * 
	 * @param listener the listener to be removed.
	 */
	public static void removeListener(ViewabilityListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
			updateTimer();
		}
	}
}
