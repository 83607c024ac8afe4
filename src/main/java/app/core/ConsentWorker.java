/*
 * Fetches the user's consent from the configured consent endpoint and hands the parsed result to
 * SdkCore, at most once per thirty-minute interval unless forceUpdate is set. An atomic running
 * flag guards run, so overlapping calls are skipped rather than queued. Each attempt builds the
 * URL from SdkCore's config and identifier, with up to three attempts. The parsed ConsentData is
 * kept between runs, so a run whose attempts all fail passes the previous value, possibly null, to
 * setConsent.
 */
package app.core;

import android.util.Log;
import android.util.Pair;

import app.config.SdkConfig;
import app.consent.ConsentData;
import app.consent.ConsentParser;
import app.consent.ConsentType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentWorker implements Runnable {

    static final String TAG = ConsentWorker.class.getSimpleName();

    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Zero means the worker has never run, so the first run always passes the interval check.
     */
    private AtomicLong lastRunMillis = new AtomicLong(0);
    private ReentrantReadWriteLock lock = null;
    /**
     * Callers set this to bypass the interval once; it is cleared after a normal finish.
     */
    final AtomicBoolean forceUpdate = new AtomicBoolean(false);
    private ConsentData consent = null;
    private int intervalMinutes;
    private boolean debug = false;

    /**
     * Build Consent Worker
     */
    public ConsentWorker(boolean showLog) {
        this.debug = showLog;
        intervalMinutes =  30;
        lock = new ReentrantReadWriteLock();
    }

    private String getConsentUrl() {
        String consentUrl = null;
        try {
            SdkConfig config = SdkCore.getInstance().getConfig();
            if (config != null) {
                if (debug) {
                    Log.d(TAG, "Consent base url: " + config.consentGetUrl);
                }
                consentUrl = config.consentGetUrl;
                if (consentUrl != null) {
                    String kuid = SdkCore.getInstance().getKuid();
                    // A null identifier or the "-" marker yields no URL, and the retry loop counts
                    // that as a failed attempt.
                    if (kuid != null && !kuid.equals("-")) {
                        consentUrl = String.format("%s?dt=aaid&idt=device&idv=%s", consentUrl, kuid);
                    } else {
                        Log.w(TAG, "Can not form consent url as KUID is not available");
                        consentUrl = null;
                    }
                } else {
                    Log.w(TAG, "Can not form consent url as consent base url is not available");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not get consent url: " + e.getMessage());
        } finally {
            // Runs on every call, whether or not a URL was formed and whether or not an exception
            // was thrown.
            SdkCore.getInstance().releaseConsentLock();
        }
        return consentUrl;
    }


    @Override
    public void run() {
        try {
            if (!this.running.getAndSet(true)) {
                // Both times are cut to whole minutes before subtracting. For example, a last run
                // at 59000 ms and a current time of 1800000 ms give 30 minus 0, so a new run goes
                // ahead after only about 29 minutes.
                long elapsedMinutes =
                        TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) - TimeUnit.MILLISECONDS.toMinutes(this.lastRunMillis.get());
                if (elapsedMinutes < intervalMinutes && !forceUpdate.get()) { // Verify only if user has not requested to run again
                    Log.i(TAG, "Cannot update consent before " + intervalMinutes + " minute interval");
                } else {
                    if (SdkCore.getInstance().isNetworkAvailable()) {
                        int retries = 3;
                        while (retries > 0) {
                            String consentUrl = getConsentUrl();
                            if (consentUrl == null) {
                                Log.w(TAG, "Consent worker could not get consent url");
                            } else {
                                if (debug)
                                    Log.d(TAG, "Getting consent values for consent URL: " + consentUrl);
                                Pair<String, String> response = HttpClient.getInstance().request(new URL(consentUrl));
                                // HttpClient returns an empty code on failure, so a failed call
                                // lands in the else branch and uses up an attempt.
                                if (response.first.equalsIgnoreCase("200") && !response.second.isEmpty()) {
                                    lock.writeLock().lock();
                                    try {
                                        JSONObject consentJson = new JSONObject(response.second);
                                        consent = ConsentParser.parse(consentJson);
                                        if (debug)
                                            Log.d(TAG, "Consent response: " + consent);
                                        // Leaving the loop here keeps retries above zero, which is
                                        // how the log below tells success from three failures. A
                                        // JSONException falls through instead and uses up an
                                        // attempt.
                                        break;
                                    } catch (JSONException e) {
                                        Log.e(TAG, "Unable to parse consent JSON: " + e);
                                    } finally {
                                        lock.writeLock().unlock();
                                    }
                                } else {
                                    if (debug)
                                        Log.d(TAG, "Error in getting consent for consent url: " + consentUrl);
                                }
                            }
                            --retries;
                        }
                        // Hand the consent data to the core
                        SdkCore.getInstance().setConsent(consent, ConsentType.CONSENT_GET);
                        if (retries == 0 && debug) {
                            Log.d(TAG, "Unable to initialize consent info after 3 attempts.");
                        }
                        // The interval restarts only after a run that reached the network, not
                        // when the network was down or the interval check stopped the run.
                        lastRunMillis.set(System.currentTimeMillis());
                    } else {
                        if (debug)
                            Log.d(TAG, "Could not get consent as network is not available");
                    }
                }
                running.set(false);
                forceUpdate.set(false);
            } else {
                Log.i(TAG, "Consent request is already in progress");
            }
        } catch (MalformedURLException mue) {
            // A malformed URL ends the whole run with no further attempts and no setConsent call.
            // forceUpdate stays set and lastRunMillis is unchanged, so the next call passes the
            // interval check again.
            Log.e(TAG, "Consent URL is malformed: " + mue);
            running.set(false);
        } catch (Exception e) {
            Log.e(TAG, "Unable to get consent : " + e);
            running.set(false);
        }
    }

}
