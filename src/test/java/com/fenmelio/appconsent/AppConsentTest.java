/*
 * Runs the app's consent notice end to end under Robolectric. The app starts LoadActivity, which
 * leads to IntroductionActivity; from there the user accepts, refuses or opens NoticeActivity to
 * configure purposes, and GeolocationActivity handles location consent. Robolectric does not run
 * started activities by itself, so awaitStarted pulls the next started intent and the test builds
 * that activity from it. assertChoice then checks the choice in AppConsentUI, in the Batch
 * opt-out, in Firebase collection, and in both the server's and the SharedPreferences copy of the
 * state, with consentable 1 driving analytics and 18 driving Batch.
 */
package com.fenmelio.appconsent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.batch.android.Batch;
import com.fenmelio.appconsent.core.dao.StateDao;
import com.fenmelio.appconsent.core.listener.AppConsentSetConsentableConsentsCallback;
import com.fenmelio.appconsent.core.listener.AppConsentUpdateCallback;
import com.fenmelio.appconsent.core.model.ConsentStatus;
import com.fenmelio.appconsent.core.model.Consentable;
import com.fenmelio.appconsent.core.model.api.proto.ApiConsent;
import com.fenmelio.appconsent.ui.AppConsentUI;
import com.fenmelio.appconsent.ui.R;
import com.fenmelio.appconsent.ui.di.UIInjector;
import com.fenmelio.appconsent.ui.ui.geolocation.GeolocationActivity;
import com.fenmelio.appconsent.ui.ui.introduction.IntroductionActivity;
import com.fenmelio.appconsent.ui.ui.load.LoadActivity;
import com.fenmelio.appconsent.ui.ui.notice.NoticeActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import fr.solnera.android.plf.application.menu.MenuFragment;
import fr.solnera.android.plf.application.menu.MenuItem;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

/** The consent notice as the app shows it at start and from its menu, against the consent server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppConsentTest extends AppTestBase {
    /**
     * Taken from the running app in setUp, so the tests work on the same consent UI the app uses.
     */
    private FPApplication app;
    private AppConsentUI ui;

    @Before
    public void setUp() {
        app = FPApplication.getInstance();
        ui = app.getConsentUi();
        // Emptied so that the first server entry read by assertChoice is the consent this test
        // sent.
        server.consent.consents.clear();
    }

    @Test
    public void firstStartShowsTheNoticeAcceptAllIsKeptAndTheMenuShowsItAgain() {
        // get() returns the started LauncherActivity, which is kept for its menu later.
        LauncherActivity activity = startApp().get();
        clickAndClose(openNotice(), R.id.appconsent_intro_accept);
        assertChoice(ConsentStatus.ALLOWED, ConsentStatus.ALLOWED);

        // A second start with the consent stored shows no notice; the menu's personal-data row does.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Drains every started intent; none may be LoadActivity, since a stored consent means no
        // notice at start.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(new Intent(app, LoadActivity.class).getComponent().equals(next.getComponent()));
        }
        MenuFragment menu = activity.getMenuFragment();
        // Finds the personal-data row by its title resource and clicks it, so the row's position
        // in the menu does not matter.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitleRes() == fr.solnera.android.plf.R.string.personal_data) {
                menu.onItemClick(null, i);
            }
        }
        // The menu row must start LoadActivity again, which reopens the notice.
        awaitStarted(LoadActivity.class);
    }

    @Test
    public void refuseAllIsKept() {
        startApp();
        clickAndClose(openNotice(), R.id.appconsent_intro_refuse);
        assertChoice(ConsentStatus.DISALLOWED, ConsentStatus.DISALLOWED);
    }

    @Test
    public void configureOnePurposeOffIsKept() {
        startApp();
        // Configure leads to NoticeActivity, which is then built from the intent it started.
        openNotice().findViewById(R.id.appconsent_intro_configure).performClick();
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, awaitStarted(NoticeActivity.class)).setup().get();
        RecyclerView list = notice.findViewById(R.id.appconsent_notice_list);
        // The list fills asynchronously; rows can only be found once children are attached.
        assertTrue(waitUntil(() -> list.getChildCount() > 0));
        // Audience measurement is switched twice and so ends as it started, while Notifications is
        // switched once; the expected result is analytics refused and Batch allowed.
        row(list, "Audience measurement").findViewById(R.id.appconsent_row_switch).performClick();
        row(list, "Notifications").findViewById(R.id.appconsent_row_switch).performClick();
        row(list, "Audience measurement").findViewById(R.id.appconsent_row_switch).performClick();
        clickAndClose(notice, R.id.appconsent_notice_save);
        assertChoice(ConsentStatus.DISALLOWED, ConsentStatus.ALLOWED);
    }

    @Test
    public void checkForUpdateFollowsTheVendorListVersion() throws Exception {
        startApp();
        openNotice();
        setConsents(Map.of(1, ConsentStatus.ALLOWED));
        // Right after the consent is stored against the notice the device holds, no update is due.
        assertFalse(checkForUpdate());
        // A next start would fetch the notice again (the app builds its engine with force); fetch it now.
        server.consent.gvlVersion++;
        // runBlocking waits for the flow's first item, that is for the forced fetch to finish,
        // before the check runs again.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                FlowKt.first(UIInjector.INSTANCE.provideAppConsentCore().getRemoteThemeFromServer(true), continuation));
        assertTrue(checkForUpdate());
    }

    @Test
    public void consentableVendorAndStackAnswersComeFromTheStoredState() {
        startApp();
        openNotice();
        // 18 refused while 1 and 2 are allowed, so the two consentable answers below differ.
        setConsents(Map.of(1, ConsentStatus.ALLOWED, 2, ConsentStatus.ALLOWED, 18, ConsentStatus.DISALLOWED));
        assertTrue(ui.consentableAllowed(1));
        assertFalse(ui.consentableAllowed(18));
        assertTrue(ui.stackAllowed(1));
        // Vendors left unanswered count as refused.
        assertFalse(ui.vendorAllowed(1));
    }

    @Test
    public void geolocationNoticeOpensAndKeepsTheAnswerWhichTheListenersHear() {
        startApp();
        openNotice();
        List<Boolean> heard = new CopyOnWriteArrayList<>();
        // Answers are collected in a list that tolerates being written from another thread while
        // the test reads it.
        ui.addGeolocationListener(heard::add);
        // With false the geolocation notice is shown only while no answer is stored: it returns
        // true here and false at the end, once an answer exists.
        assertTrue(ui.presentGeolocationNotice(false));
        clickAndClose(Robolectric.buildActivity(GeolocationActivity.class, awaitStarted(GeolocationActivity.class)).setup().get(),
                R.id.appconsent_geo_refuse);
        assertTrue(waitUntil(() -> !heard.isEmpty()));
        assertEquals(List.of(false), heard);
        assertFalse(ui.geolocationConsentGiven());
        // Asked again, the user allows it.
        assertTrue(ui.presentGeolocationNotice(true));
        clickAndClose(Robolectric.buildActivity(GeolocationActivity.class, awaitStarted(GeolocationActivity.class)).setup().get(),
                R.id.appconsent_geo_allow);
        assertTrue(waitUntil(() -> heard.size() == 2));
        assertEquals(List.of(false, true), heard);
        assertTrue(ui.geolocationConsentGiven());
        assertFalse(ui.presentGeolocationNotice(false));
    }

    @Test
    public void unreachableConsentServerShowsTheErrorOnTheNotice() throws Exception {
        // With the server down the load screen must show its error and no consent is recorded; the
        // finally block brings the server back even when an assertion fails.
        server.stop();
        try {
            Robolectric.buildActivity(LauncherActivity.class).setup();
            LoadActivity load = Robolectric.buildActivity(LoadActivity.class, awaitStarted(LoadActivity.class)).setup().get();
            assertTrue(waitUntil(() -> ((TextView) load.findViewById(R.id.appconsent_load_error)).length() > 0));
            assertFalse(ui.consentGiven());
        } finally {
            restartServer();
        }
    }

    /** The notice the main screen started, loaded up to its first screen. */
    private IntroductionActivity openNotice() {
        // The introduction screen is awaited only after LoadActivity has been built, since it is
        // started from there.
        Robolectric.buildActivity(LoadActivity.class, awaitStarted(LoadActivity.class)).setup();
        return Robolectric.buildActivity(IntroductionActivity.class, awaitStarted(IntroductionActivity.class)).setup().get();
    }

    private static void clickAndClose(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // isFinishing turning true shows the button both handled the choice and closed the screen.
        assertTrue(waitUntil(activity::isFinishing));
    }

    /** The choice is kept on the device and at the consent server, and analytics and Batch follow it. */
    private void assertChoice(ConsentStatus analytics, ConsentStatus batch) {
        // Polls because Batch and Firebase follow the choice asynchronously: consent given, Batch
        // opted out unless 18 is allowed, and collection enabled only when 1 is.
        assertTrue(waitUntil(() -> ui.consentGiven() && Batch.isOptedOut(app) == (batch != ConsentStatus.ALLOWED)
                && FirebaseAnalytics.getInstance(app).collectionEnabled == (analytics == ConsentStatus.ALLOWED)));
        assertEquals(analytics == ConsentStatus.ALLOWED, ui.consentableAllowed(1));
        assertEquals(batch == ConsentStatus.ALLOWED, ui.consentableAllowed(18));
        // Reads the first consent the server holds, which after the clear in setUp is this test's.
        ApiConsent saved = server.consent.consents.values().iterator().next().getConsent();
        Map<Integer, ConsentStatus> stored = new HashMap<>();
        // Reads the state the consent library keeps in the "appconsent" SharedPreferences, to
        // check the choice was stored on the device.
        for (Consentable each : new StateDao(app.getSharedPreferences("appconsent", Context.MODE_PRIVATE)).getState().getConsentables()) {
            stored.put(each.getId(), each.getStatus());
        }
        // The same two checks run on the server copy and on the device copy.
        for (Map<Integer, ConsentStatus> kept : List.of(saved.getConsentables(), stored)) {
            assertEquals(analytics, kept.get(1));
            assertEquals(batch, kept.get(18));
        }
    }

    private void setConsents(Map<Integer, ConsentStatus> consents) {
        // A one-element array lets the anonymous callback set a flag that the test then polls.
        boolean[] done = {false};
        ui.setConsentableConsents(consents, new AppConsentSetConsentableConsentsCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable error) {
                // A failure surfaces as an assertion error instead of being swallowed.
                throw new AssertionError(error);
            }
        });
        assertTrue(waitUntil(() -> done[0]));
    }

    private boolean checkForUpdate() {
        // Null means no answer yet; a Boolean rather than a boolean lets the wait tell that apart
        // from false.
        Boolean[] result = {null};
        ui.checkForUpdate(new AppConsentUpdateCallback() {
            @Override
            public void onResult(boolean needUpdate) {
                result[0] = needUpdate;
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        });
        assertTrue(waitUntil(() -> result[0] != null));
        return result[0];
    }

    /**
     * Only rows currently attached to the RecyclerView are searched; a label that is not laid out
     * throws.
     */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.appconsent_row_text)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The next activity of that class the app started; those before it are passed over. */
    private Intent awaitStarted(Class<? extends Activity> activity) {
        Intent[] next = {null};
        // Each poll consumes one started intent, so intents for other activities met before the
        // wanted one are gone for later calls.
        assertTrue(waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && new Intent(app, activity).getComponent().equals(next[0].getComponent())));
        return next[0];
    }
}
