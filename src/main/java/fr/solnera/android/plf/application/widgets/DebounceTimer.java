/*
 * Delays a Runnable until a set time passes with no new restart. Each restart cancels any pending
 * java.util.Timer and schedules a new one-shot task for the full delay. start, reset and restart
 * lock on the instance, and the fired task takes the same lock to clear state before it runs the
 * action on the timer's background thread. remaining is the wait used by the next schedule, and
 * startDate marks a countdown in progress; start reloads remaining from delay only when startDate
 * is null.
 */
package fr.solnera.android.plf.application.widgets;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A debounce timer.
 * */
public class DebounceTimer {
	private long delay;
	private long remaining;
	private Runnable action;
	private Timer timer;
	private TimerTask timerTask;
	private Date startDate;

	public DebounceTimer(long delay, Runnable action) {
		this.delay = delay;
		this.action = action;
	}

	/**
	 * Creates a new Timer, and with it a new background thread, on every call. It is only reached
	 * from start, which holds the lock.
	 */
	private void schedule() {
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Cleared before the action runs, so isRunning is false inside it and the action
				// may start the timer again. A restart since this task fired made a newer task,
				// which runs the action instead.
				synchronized (DebounceTimer.this) {
					if (timerTask != this) {
						return;
					}
					reset();
				}
				action.run();

			}
		};
		timer.schedule(timerTask, this.remaining);
	}

	/**
	 * Cancels the task and the timer so the timer's thread ends, then nulls both so isRunning
	 * turns false and zeroes remaining. Either may already be null.
	 */
	private void cancelTimer() {

		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		timerTask = null;
		remaining = 0;
	}

	public synchronized void reset() {
		startDate = null;
		cancelTimer();
	}

	/**
	 * True from schedule until reset. It reads timer without taking the lock.
	 */
	public boolean isRunning() {
		return timer != null;
	}

	/**
	 * Runs under one lock, so a restart always drops the pending task. For example, with delay 600
	 * and restarts at 0 ms and 400 ms, the action runs once, at about 1000 ms.
	 */
	public synchronized void restart() {
		reset();
		start();
	}

	/**
	 * Compares action, delay, remaining and startDate only, so the live timer and task play no
	 * part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (DebounceTimer.class != obj.getClass())
			return false;
		DebounceTimer other = (DebounceTimer) obj;
		if (action == null) {
			if (other.action != null)
				return false;
		} else if (!action.equals(other.action))
			return false;
		if (delay != other.delay)
			return false;
		if (remaining != other.remaining)
			return false;
		if (startDate == null) {
			if (other.startDate != null)
				return false;
		} else if (!startDate.equals(other.startDate))
			return false;
		return true;
	}

	public synchronized void start() {
		if (isRunning()) {
			return;
		}
		if (startDate == null) {
			this.remaining = this.delay;
		}
		startDate = new Date();
		schedule();
	}

	/**
	 * Mixes the same four fields as equals, so equal timers hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((action == null) ? 0 : action.hashCode());
		result = prime * result + (int) (delay ^ (delay >>> 32));
		result = prime * result + (int) (remaining ^ (remaining >>> 32));
		result = prime * result + ((startDate == null) ? 0 : startDate.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return String.format("TimerTask [startDate=%s, action=%s, delay=%s, remaningTime=%s]", startDate, action, delay, remaining);
	}

}
