/*
 * Sets up app-wide services when the process starts and keeps a static reference to itself for
 * code that has no context. The consent UI is built lazily on first access, and Batch's opt-in
 * follows whatever consent that UI reports. onCreate starts the user manager, image loader,
 * tracking, Batch and the push helper in that order, then registers a consent listener. When
 * consent is given, the listener switches Firebase analytics collection on or off according to
 * consentable 1 and re-runs the Batch opt-in check through refreshBatch. The main activity
 * reference is only stored here, so others can read it after setMainActivity.
 */
package fr.solnera.android.plf.application;

import android.app.Application;

import app.core.ConfigCallback;
import app.core.TrackingSdk;

import com.batch.android.Batch;
import com.batch.android.BatchActivityLifecycleHelper;
import com.batch.android.Config;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmelio.appconsent.core.AppConsentError;
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener;
import com.fenmelio.appconsent.ui.AppConsentTheme;
import com.fenmelio.appconsent.ui.AppConsentUI;
import com.squareup.picasso.Picasso;

import fr.solnera.android.plf.application.activities.MainActivityBase;
import fr.solnera.android.plf.application.data.user.UserManager;
import fr.solnera.android.plf.application.gcm.GcmHelper;
import fr.solnera.android.plf.application.util.BatchConsent;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import timber.log.Timber;

public final class FPApplication extends Application {

    public static final Companion Companion = new Companion();
    /**
     * Set in the constructor and again in onCreate, so getInstance returns this object from
     * construction onward and null before it.
     */
    public static FPApplication instance;



    /**
     * Creating the Lazy costs nothing at construction; the AppConsentUI is first built when
     * getConsentUi is called, which in onCreate happens inside initBatch through updateBatchOptIn.
     */
    private final Lazy<AppConsentUI> consentUi = LazyKt.lazy(new Function0<AppConsentUI>() {
        @Override
        public AppConsentUI invoke() {
            return new AppConsentUI(
                    FPApplication.this,
                    "YOUR_APPCONSENT_APP_KEY",
                    new AppConsentTheme.Builder(FPApplication.this).build(), true
            );
        }
    });

    public FPApplication() {
        instance = this;
    }

    /**
     * Reads consent on every call rather than caching it, so both the startup call from initBatch
     * and later calls through refreshBatch apply the current choice.
     */
    private void updateBatchOptIn() {
        // Batch ne doit pas s'exécuter tant que l'utilisateur n'a pas accordé son consentement.
        if (BatchConsent.isBatchAllowed(getConsentUi())) {
            Batch.optIn(this);
        } else {
            Batch.optOut(this);
        }
    }

    private MainActivityBase mainActivity;


    /**
     * Batch gets its config and its activity lifecycle callbacks before the opt-in state is
     * decided from consent.
     */
    public final void initBatch() {
        Config batchConfig = new Config("YOUR_BATCH_API_KEY");

        Batch.setConfig(batchConfig);

        BatchActivityLifecycleHelper batchLifeCycle = new BatchActivityLifecycleHelper();
        registerActivityLifecycleCallbacks(batchLifeCycle);

        updateBatchOptIn();
    }

    public final MainActivityBase getMainActivity() {
        return mainActivity;
    }

    public final AppConsentUI getConsentUi() {
        return consentUi.getValue();
    }

    public final void setMainActivity(MainActivityBase mainActivityBase) {
        this.mainActivity = mainActivityBase;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // create the user manager early
        UserManager.getInstance();

        Picasso.with(this);
        // initTracking reads the static instance through the Companion, so the assignment above
        // must already have run.
        Companion.initTracking();
        initBatch();

        GcmHelper.INSTANCE.init(getApplicationContext());


        Timber.d("Consent given: %b", getConsentUi().consentGiven());

        getConsentUi().addNoticeListener(new AppConsentNoticeListener() {
            @Override
            public void onConsentGiven() {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(FPApplication.this);
                // Collection is enabled only when consentable 1 is allowed, and disabled
                // otherwise, each time consent is given.
                firebaseAnalytics.setAnalyticsCollectionEnabled(getConsentUi().consentableAllowed(1));

                // Force update Batch opt-in/out
                refreshBatch(FPApplication.this);
            }

            @Override
            public void onError(AppConsentError appConsentError) {
            }
        });

    }

    public final static class Companion {
        private Companion() {
        }

        public final  FPApplication getInstance() {
            return FPApplication.getInstance();
        }

        public final void initTracking() {
            TrackingSdk.initialize(this.getInstance(), "YOUR_CONFIG_ID", LogSink.INSTANCE, true);
        }

        static final class LogSink implements ConfigCallback {
            public static final FPApplication.Companion.LogSink INSTANCE = new FPApplication.Companion.LogSink();

            @Override
            public final void onResult(String s) {
            }
        }
    }

    public static final FPApplication getInstance(){
        return instance;
    }

    /**
     * Static entry point so callers without access to the private method can re-apply the Batch
     * opt-in after a consent change.
     */
    public static final void refreshBatch(final FPApplication application) {
        application.updateBatchOptIn();
    }
}
