/*
 * Base for the data-layer tests: before each test it loads the configuration and waits for it. It
 * then offers call, which turns a callback-style API into a returned Result, and ids, which lists
 * model ids for comparison.
 */
package app;

import static org.junit.Assert.assertTrue;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.network.callback.Callback;
import app.network.callback.Result;
import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.domains.models.Configuration;
import fr.solnera.android.plf.domains.models.Identifiable;

/** Data-layer tests: the configuration is loaded as the app loads it, since the mappers read it. */
public abstract class DataTestBase extends AppTestBase {
    protected Configuration configuration;

    @Before
    public void loadConfiguration() {
        // The error callback is ignored; a failed load shows up as the wait below timing out and
        // the assertion failing.
        ConfigManager.getInstance().loadConfiguration(error -> { });
        assertTrue(waitUntil(() -> ConfigManager.getInstance().getConfiguration() != null));
        configuration = ConfigManager.getInstance().getConfiguration();
    }

    /** Starts a call and runs the main looper until its callback comes. */
    protected static <T> Result<T> call(Consumer<Callback<T>> call) {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        // The callback only stores the result. If the answer is synchronous it is already set when
        // accept returns; otherwise the wait below covers it.
        call.accept(result::set);
        assertTrue("no answer", waitUntil(() -> result.get() != null));
        return result.get();
    }

    /**
     * Keeps the list's order, so assertions on the returned ids check order as well as content.
     */
    protected static List<String> ids(List<? extends Identifiable> items) {
        List<String> ids = new ArrayList<>();
        for (Identifiable item : items) ids.add(item.getId());
        return ids;
    }
}
