/*
 * Runs tracking setup on one background thread. init resets config, kuid and consent and then
 * calls load. load fetches the config, then the kuid from the config's user data URL, publishes
 * both under the write lock, flushes the request queue and runs the consent worker. Each
 * network-up change reruns load, which fetches again only while kuid is "-". setContext must come
 * before init, because registering the receiver, looking up strings and checking the network all
 * use the stored context. track may queue beacons at any time and flushes them once a config is
 * set.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import app.config.ConfigParser;
import app.config.SdkConfig;
import app.consent.ConsentData;
import app.consent.ConsentType;
import app.util.NetworkHelper;
import app.util.UrlBuilder;

import fr.solnera.android.plf.R;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * The SDK's core: loads the remote config and the user id (kuid), queues tracked events as
 * beacons and sends them once the config is loaded and the network is up, and syncs consent.
 */
public final class SdkCore implements NetworkListener {

    private static final String TAG = SdkCore.class.getSimpleName();
    /**
     * Created by the first getInstance call, which is synchronized on the class, so concurrent
     * first calls share one instance.
     */
    private static SdkCore instance;
    public boolean debug = false;
    /**
     * Config and kuid loads and consent runs, one at a time, off the caller's thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Held for reading from getConfig until releaseConsentLock, so the consent worker reads the
     * config and kuid of one load.
     */
    private final ReentrantReadWriteLock consentLock = new ReentrantReadWriteLock();
    private Context context;
    private String publisherUuid;
    private String siteName;
    private ConfigCallback configCallback;
    private ConsentWorker consentWorker;
    private volatile SdkConfig config;
    /**
     * "-" means no kuid yet. load fetches only while kuid holds this value, and a successful fetch
     * sets config and kuid together.
     */
    private volatile String kuid = "-";
    /**
     * Written by setConsent and reset to null by init; it is package-visible.
     */
    volatile ConsentData consent;

    public static synchronized SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public void setContext(Context context) {
        // Only the application context is kept, so the singleton holds no shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public void init(String publisherUuid, ConfigCallback configCallback, boolean debug,
                     String siteName, String siteId, AppConfig appConfig) {
        this.publisherUuid = publisherUuid;
        this.configCallback = configCallback;
        this.debug = debug;
        this.siteName = siteName;
        BeaconSender.setAppConfig(appConfig);
        RequestQueue.getInstance().init(debug);
        consentWorker = new ConsentWorker(debug);
        NetworkReceiver receiver = new NetworkReceiver();
        receiver.addListener(this);
        // The receiver is given this core as its listener and reports connectivity broadcasts to
        // onNetworkChange.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The reset runs on the executor, so it is ordered after any load already queued, and the
        // following load refetches because kuid is "-".
        executor.execute(() -> {
            config = null;
            kuid = "-";
            consent = null;
            load();
        });
    }

    /**
     * Loads what is missing of config and kuid, hands the kuid to the callback, then sends the
     * queued beacons and syncs consent. Without network it waits for the next network change.
     */
    private void load() {
        if (!isNetworkAvailable()) {
            Log.w(TAG, "Network not available, config not loaded");
            return;
        }
        // Once a kuid is set, later loads skip straight to the flush and the consent run.
        if ("-".equals(kuid)) {
            try {
                SdkConfig loaded = ConfigParser.parse(new JSONObject(get(context.getString(R.string.tracking_config_url, publisherUuid))));
                if (loaded == null) {
                    // Returning here skips the flush and the consent run; kuid stays "-", so the
                    // next network change retries.
                    return;
                }
                if (siteName != null) {
                    loaded.siteName = siteName;
                }
                // A userDataUrl of U without '?' becomes U?pub= followed by the encoded publisher
                // uuid.
                Bundle query = new Bundle();
                query.putString("pub", loaded.publisherUuid);
                String id = new JSONObject(get(UrlBuilder.build(loaded.userDataUrl, query))).getString("kuid");
                BeaconSender.setConfig(loaded);
                // The write waits while a consent worker holds the read lock from getConfig, so a
                // reader never sees the config of one load with the kuid of another.
                consentLock.writeLock().lock();
                try {
                    config = loaded;
                    kuid = id;
                } finally {
                    consentLock.writeLock().unlock();
                }
                if (configCallback != null) {
                    // The callback runs on the executor thread, not on the thread that called
                    // init.
                    configCallback.onResult(id);
                }
            } catch (Exception e) {
                Log.e(TAG, "Could not load the config of " + publisherUuid + ": " + e);
                return;
            }
        }
        // Every load with network reaches this point, whether or not it fetched.
        RequestQueue.getInstance().flush();
        consentWorker.run();
    }

    private static String get(String url) throws IOException {
        Pair<String, String> response = HttpClient.getInstance().request(new URL(url));
        // The status is compared as text, so any code but "200", such as "204", throws.
        if (!response.first.equals("200")) {
            throw new IOException("HTTP " + response.first + " from " + url);
        }
        return response.second;
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        if (isConnected) {
            // Disconnects are ignored, and going through the single-thread executor keeps loads
            // from overlapping.
            executor.execute(this::load);
        }
    }

    /**
     * Queues the event as a beacon on the config's event service; it is sent at once when the
     * config is loaded and the network is up.
     */
    public void track(Event event) {
        // Event subclasses other than TrackEvent are dropped without a log.
        if (!(event instanceof TrackEvent)) {
            return;
        }
        TrackEvent trackEvent = (TrackEvent) event;
        // For example, an eventName of "a b" gives name=a%20b, while the brace tokens stay in the
        // URL as written.
        String url = "{event}?pub={publisher}&site={site}&name=" + Uri.encode(trackEvent.eventName);
        // Because the URL already has '?', params and then extras are appended with '&'.
        RequestQueue.getInstance().enqueue(UrlBuilder.build(UrlBuilder.build(url, trackEvent.params), trackEvent.extras));
        // Without a config the beacon stays queued for load's flush.
        if (config != null && isNetworkAvailable()) {
            RequestQueue.getInstance().flush();
        }
    }

    /**
     * For the consent worker: it must call releaseConsentLock after reading config and kuid.
     */
    public SdkConfig getConfig() {
        // The read lock stays held after return. ReentrantReadWriteLock requires
        // releaseConsentLock on this same thread, and load's write blocks until then.
        consentLock.readLock().lock();
        return config;
    }

    public void releaseConsentLock() {
        consentLock.readLock().unlock();
    }

    public String getKuid() {
        // Read without the lock; it matches the config only between getConfig and
        // releaseConsentLock.
        return kuid;
    }

    public boolean isNetworkAvailable() {
        return NetworkHelper.isConnected(context);
    }

    public void setConsent(ConsentData consent, ConsentType type) {
        // Logged only in debug mode.
        if (debug) {
            Log.d(TAG, type + ": " + consent);
        }
        this.consent = consent;
    }
}
