/*
 * Base for the app tests: one stub server per test class, started once the app's singletons are
 * cleared and stopped after the class. It adds helpers that start the launcher, sign the seed's
 * user in and wait on conditions. Waiting never blocks the main thread: waitUntilSeconds advances
 * Robolectric's main looper in 100 ms steps and polls between them, so posted work and background
 * replies both get to run.
 */
package fr.solnera.android.plf;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowGeocoder;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import fr.solnera.android.plf.application.activities.LauncherActivity;
import net.ellazo.parsers.profile.UserAccountService;
import fr.solnera.android.plf.application.activities.SavedStateHolder;
import fr.solnera.android.plf.application.data.user.UserManager;
import fr.solnera.android.plf.application.favorites.FavoriteManager;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.configuration.ConfigManager;
import stubs.server.StubServer;

/**
 * Starts the stand-in server before the app (whose start already talks to it), and runs the main
 * looper while the app waits for its answers.
 */
public abstract class AppTestBase {
    /**
     * Static, so the class hooks and static helpers share it. Tests that start a new server
     * replace this reference, and stopServer stops whichever one is current.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Cleared before the class's first app start, since statics from an earlier class may
        // still be set.
        resetSingletons();
        server = StubServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the stand-in again from its seed, for tests that change or stop it. */
    protected static void restartServer() throws Exception {
        server.stop();
        server = StubServer.startForApp();
    }

    /**
     * Robolectric's geocoder never answers: an ad detail's lookup would hold the app's AsyncTask
     * thread, and the screens behind it, for minutes. Tests that need a place give their own.
     */
    @Before
    public void noGeocoder() {
        ShadowGeocoder.setIsPresent(false);
    }

    /**
     * Robolectric keeps static fields from one test to the next: the app's singletons are dropped
     * after each test, so that the next app start builds them again. The tracking SDK stays, as it
     * would in one process: each app start initialises it again.
     */
    @After
    public void dropSingletons() throws Exception {
        resetSingletons();
    }

    /**
     * Every listed class must declare a static field named instance, or getDeclaredField throws
     * NoSuchFieldException. Setting it with a null target clears the static value.
     */
    protected static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{ConfigManager.class, UserManager.class,
                FavoriteManager.class, SavedSearchRepository.class, SavedStateHolder.class, FirebaseAnalytics.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper, in steps, until the condition holds; false after 30 s. */
    protected static boolean waitUntil(BooleanSupplier condition) {
        return waitUntilSeconds(30, condition);
    }

    protected static boolean waitUntilSeconds(int seconds, BooleanSupplier condition) {
        // The product is computed in long: 30 s is 30_000_000_000 ns, which would overflow an int.
        long deadline = System.nanoTime() + seconds * 1_000_000_000L;
        while (System.nanoTime() < deadline) {
            // Advances the main looper's clock by 100 ms and runs what falls due. The condition is
            // first checked only after one step, even if it already held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A short real sleep lets other threads move on between looper steps; an interrupt
                // ends the wait as a failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Signs the seed's user in as the log-in screen does. */
    protected static void marieSignsIn() {
        new UserAccountService().login("marie@example.org", "secret", result -> UserManager.getInstance().setUser(result.getValue()));
        waitUntil(() -> UserManager.getInstance().getUser() != null);
    }

    /** Starts the launcher activity and lets it load the configuration. */
    protected static ActivityController<LauncherActivity> startApp() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        // setup() has already created, started and resumed the activity. The wait ends when
        // ConfigManager holds a configuration or after 30 s, and the controller is returned either
        // way.
        waitUntil(() -> ConfigManager.getInstance().getConfiguration() != null);
        return controller;
    }
}
