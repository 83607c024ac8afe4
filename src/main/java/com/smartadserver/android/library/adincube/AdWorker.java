package com.smartadserver.android.library.adincube;

/**
 * Runnable whose run method does nothing, so running it has no effect.
 */
class AdWorker implements Runnable {

	@Override
	public void run() {
	}
}
