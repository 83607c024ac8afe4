/*
 * Runnable whose run method has an empty body, so running it does nothing.
 */
package com.smartadserver.android.library.mediation;

class AdWorker implements Runnable {

	@Override
	public void run() {
	}
}
