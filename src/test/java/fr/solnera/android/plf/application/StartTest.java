package fr.solnera.android.plf.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import fr.solnera.android.plf.application.searchfilter.SearchFilterFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheSearchForm() {
        LauncherActivity activity = startApp().get();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchFilterFragment));
        assertNotNull(activity.getMenuFragment());
    }
}
