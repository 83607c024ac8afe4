/*
 * Checks the launcher activity end to end against the stub server. It covers the loader and its
 * retry, the drawer menu and its rows, the home pager, back handling, analytics and the tablet
 * layout. Most tests start through startApp, find menu rows by title resource with row() and tap
 * them with click(). waitDrawn is used wherever the drawer must move. The retry test stops the
 * server and puts a new one in the shared field.
 */
package fr.solnera.android.plf.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenmelio.appconsent.ui.ui.load.LoadActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import fr.solnera.android.plf.application.activities.WebViewActivity;
import fr.solnera.android.plf.application.ads.AdViewerFragment;
import fr.solnera.android.plf.application.home.HomeFragment;
import fr.solnera.android.plf.application.menu.MenuFragment;
import fr.solnera.android.plf.application.menu.MenuItem;
import fr.solnera.android.plf.application.searchfilter.SearchFilterFragment;
import fr.solnera.android.plf.application.searchfilter.SearchFilterFragmentTablet;
import stubs.server.StubServer;

/** The launcher activity: configuration load, drawer menu, home, back, analytics. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    /** Waits while drawing the window, which is what moves the drawer (Robolectric draws nothing). */
    private static boolean waitDrawn(LauncherActivity activity, int seconds, java.util.function.BooleanSupplier condition) {
        View window = activity.getWindow().getDecorView();
        // The bitmap and canvas are made once, at the window's size when the wait begins, and
        // every poll draws onto the same canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        return waitUntilSeconds(seconds, () -> {
            // Drawing comes before the condition, so each check sees the drawer after the latest
            // frame.
            window.draw(canvas);
            return condition.getAsBoolean();
        });
    }

    /**
     * Linear search by title resource; returns null when no row has it.
     */
    private static MenuItem row(MenuFragment menu, int titleRes) {
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            MenuItem item = (MenuItem) menu.getAdapter().getItem(i);
            if (item.getTitleRes() == titleRes) return item;
        }
        return null;
    }

    private static void click(MenuFragment menu, int titleRes) {
        // Passes the row's index in the adapter's item list together with a null view; an absent
        // row gives an index of -1.
        menu.onItemClick(null, ((java.util.List<?>) menu.getAdapter().getItems()).indexOf(row(menu, titleRes)));
    }

    @Test
    public void startShowsTheLoaderThenTheSearchFormAndTheNotice() {
        // Granted before the activity is built, so the start finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Built directly rather than through startApp, so the loader can be checked before the
        // configuration arrives.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_loader_layout).getVisibility());
        assertEquals(LoadActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchFilterFragment));
        // The loader is hidden once the search form is shown, and the menu then holds its eight
        // rows.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_main_loader_layout).getVisibility());
        assertEquals(8, activity.getMenuFragment().getAdapter().getItemCount());
        // The interstitial is asked for once the configuration is there.
        assertTrue(waitUntil(() -> server.ads.requests.toString().contains("9791")));
    }

    @Test
    public void withTheServerDownRetryShowsAndLoadsOnceItIsUp() throws Exception {
        // Stopped before the activity exists, so the very first configuration load fails and the
        // retry button shows.
        server.stop();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View retry = activity.findViewById(R.id.activity_main_retry);
        assertTrue(waitUntil(() -> retry.getVisibility() == View.VISIBLE));
        assertFalse(activity.getCurrentFragment() instanceof SearchFilterFragment);
        // The drawer stays closed until the configuration is there.
        activity.toggleDrawer();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Two seconds of drawing is enough for a drawer opening to show; false means it stayed
        // shut.
        assertFalse(waitDrawn(activity, 2, () -> drawer.isDrawerVisible(Gravity.START)));

        // The new server goes into the shared field, so the class's stopServer stops it rather
        // than the stopped one.
        server = StubServer.startForApp();
        retry.performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchFilterFragment));
    }

    @Test
    public void theLoaderGoesAwayWhenTheLoadEndsWhileAnotherScreenIsOnTop() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Paused and stopped straight after setup, so the configuration's answer arrives while the
        // activity is in the background.
        controller.pause().stop();
        assertTrue(waitUntil(() -> controller.get().getCurrentFragment() instanceof SearchFilterFragment));
        // Back in front, the loader must already be GONE without any further load.
        controller.restart().start().resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.activity_main_loader_layout).getVisibility());
    }

    @Test
    public void drawerShowsTheRowsWithTheirCounts() {
        LauncherActivity activity = startApp().get();
        // Signing in gives the account row its connected subtitle and fills the selection and
        // search counts from the seed's account.
        marieSignsIn();
        activity.toggleDrawer();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(waitDrawn(activity, 30, () -> drawer.isDrawerOpen(Gravity.START)));
        MenuFragment menu = activity.getMenuFragment();
        assertTrue(waitUntil(() -> row(menu, R.string.menu_my_selections).getBadgeCount() == 1
                && row(menu, R.string.menu_my_searches).getBadgeCount() == 1));
        assertEquals(R.string.menu_connected, row(menu, R.string.menu_account).getSubtitleRes());

        RecyclerView list = menu.getView().findViewById(android.R.id.list);
        // RecyclerView creates no children until it is measured and laid out. A 600 by 2000 layout
        // is tall enough for the fourth row, child 3, to exist.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        TextView badge = list.getChildAt(3).findViewById(R.id.cell_menu_number);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void homeShowsTheFeaturedAdsAndOpensOne() {
        LauncherActivity activity = startApp().get();
        // Tapping the home row replaces the search form with HomeFragment, whose pager must then
        // reach five pages.
        click(activity.getMenuFragment(), R.string.menu_home);
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof HomeFragment));
        ViewPager pager = activity.getCurrentFragment().getView().findViewById(R.id.fragment_home_viewpager);
        assertTrue(waitUntil(() -> pager.getAdapter().getCount() == 5));

        // Runs the pager's pending page-fragment transactions, so the first page's background view
        // can be found.
        activity.getSupportFragmentManager().executePendingTransactions();
        ImageView picture = pager.findViewById(R.id.fragment_home_page_background);
        assertTrue(waitUntil(() -> picture.getDrawable() != null));
        // The loaded picture spans the pager's width, and tapping it opens the ad's detail screen.
        assertEquals(pager.getWidth(), picture.getWidth());
        picture.performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof AdViewerFragment));
    }

    @Test
    public void legalAndSupportRowsOpenTheWebPageAndTheMail() {
        LauncherActivity activity = startApp().get();
        click(activity.getMenuFragment(), R.string.menu_legal);
        // The legal row starts WebViewActivity with the legal page's URL in the URL extra.
        Intent legal = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), legal.getComponent().getClassName());
        assertEquals(activity.getString(R.string.legal_rules_url), legal.getStringExtra("URL"));

        click(activity.getMenuFragment(), R.string.menu_support);
        // The support row's started intent carries the mail intent in EXTRA_INTENT; that inner
        // intent is a SENDTO to the support address.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.support_email), mail.getDataString());
    }

    @Test
    public void backClosesTheDrawerThenAsksOnceBeforeQuitting() {
        LauncherActivity activity = startApp().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.toggleDrawer();
        assertTrue(waitDrawn(activity, 30, () -> drawer.isDrawerOpen(Gravity.START)));
        // With the drawer open, back only closes it and the activity keeps running.
        activity.onBackPressed();
        assertTrue(waitDrawn(activity, 30, () -> !drawer.isDrawerOpen(Gravity.START)));
        assertFalse(activity.isFinishing());

        // The first back on the main screen shows the back_alert toast without finishing; the
        // second back finishes.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void analyticsReceivesTheScreenViewsAndUserProperties() throws Exception {
        startApp();
        // The instance obtained here exposes userProperties and events, which the waits below
        // read.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // The id comes from ShadowAdvertisingIdClient, the same value the app reads, so kruxId
        // must equal it.
        String deviceId = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        assertTrue(waitUntil(() -> deviceId.equals(analytics.userProperties.get("kruxId"))));
        // Each event is a pair whose first is the event name and whose second is a bundle; here
        // libelle must be moteur.
        assertTrue(waitUntil(() -> analytics.events.stream().anyMatch(
                event -> event.first.equals("Screenview") && "moteur".equals(event.second.getString("libelle")))));
        assertEquals("mobile", analytics.userProperties.get("websiteVersion"));
        assertEquals("non_connecté", analytics.userProperties.get("sessionType"));
        assertEquals("inconnu", analytics.userProperties.get("userStatut"));
        // For orientation, only the property's presence is checked.
        assertNotNull(analytics.userProperties.get("orientation"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletStartShowsTheTabletSearchForm() {
        // The sw600dp qualifier makes Robolectric pick the smallest-width-600 resources. The start
        // therefore shows SearchFilterFragmentTablet, and its layout holds fragment_search_right.
        LauncherActivity activity = startApp().get();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchFilterFragmentTablet));
        assertNotNull(activity.findViewById(R.id.fragment_search_right));
    }
}
