package com.fenmelio.appconsent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmelio.appconsent.core.AppConsentError;
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener;
import com.fenmelio.appconsent.core.listener.AppConsentSetConsentableConsentsCallback;
import com.fenmelio.appconsent.core.listener.AppConsentUpdateCallback;
import com.fenmelio.appconsent.core.model.ConsentStatus;
import com.fenmelio.appconsent.core.model.api.proto.ApiConsent;
import com.fenmelio.appconsent.ui.AppConsentTheme;
import com.fenmelio.appconsent.ui.AppConsentUI;
import com.fenmelio.appconsent.ui.R;
import com.fenmelio.appconsent.ui.ui.geolocation.GeolocationActivity;
import com.fenmelio.appconsent.ui.ui.introduction.IntroductionActivity;
import com.fenmelio.appconsent.ui.ui.load.LoadActivity;
import com.fenmelio.appconsent.ui.ui.notice.NoticeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import stubs.server.StubServer;

/** The consent notice and core as the app starts them, against the consent server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppConsentTest {
    private Application app;
    private StubServer server;
    private int given;
    private final List<AppConsentError> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(Uri.parse(app.getString(R.string.appconsent_base_url)).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartShowsNoticeAndAcceptAllIsKept() {
        AppConsentUI ui = start();
        clickAndClose(openIntroduction(ui), R.id.appconsent_intro_accept);
        assertChoice(ui, ConsentStatus.ALLOWED, ConsentStatus.ALLOWED);
        assertTrue(ui.vendorAllowed(3));
        assertTrue(ui.stackAllowed(1));
        // A second start with consent stored shows nothing; the menu's row shows the notice.
        AppConsentUI next = start();
        assertFalse(next.presentNotice(false));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(next.presentNotice(true));
        awaitStarted(LoadActivity.class);
    }

    @Test
    public void refuseAllIsKept() {
        AppConsentUI ui = start();
        clickAndClose(openIntroduction(ui), R.id.appconsent_intro_refuse);
        assertChoice(ui, ConsentStatus.DISALLOWED, ConsentStatus.DISALLOWED);
        assertFalse(ui.vendorAllowed(3));
        assertFalse(ui.stackAllowed(1));
    }

    @Test
    public void configureOnePurposeOffIsKept() {
        AppConsentUI ui = start();
        openIntroduction(ui).findViewById(R.id.appconsent_intro_configure).performClick();
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, awaitStarted(NoticeActivity.class)).setup().get();
        idle();
        RecyclerView list = notice.findViewById(R.id.appconsent_notice_list);
        row(list, "Audience measurement").findViewById(R.id.appconsent_row_switch).performClick();
        row(list, "Notifications").findViewById(R.id.appconsent_row_switch).performClick();
        row(list, "Audience measurement").findViewById(R.id.appconsent_row_switch).performClick();
        clickAndClose(notice, R.id.appconsent_notice_save);
        assertChoice(ui, ConsentStatus.DISALLOWED, ConsentStatus.ALLOWED);
    }

    @Test
    public void checkForUpdateFollowsTheVendorListVersion() {
        AppConsentUI ui = start();
        setConsents(ui, Map.of(1, ConsentStatus.ALLOWED));
        assertFalse(checkForUpdate(ui));
        server.consent.gvlVersion++;
        assertTrue(checkForUpdate(start()));
    }

    @Test
    public void consentableVendorAndStackAnswersComeFromTheStoredState() {
        setConsents(start(), Map.of(1, ConsentStatus.ALLOWED, 2, ConsentStatus.ALLOWED, 18, ConsentStatus.DISALLOWED));
        AppConsentUI next = start();
        assertTrue(next.consentableAllowed(1));
        assertFalse(next.consentableAllowed(18));
        assertTrue(next.stackAllowed(1));
        // Vendors left unanswered count as refused.
        assertFalse(next.vendorAllowed(1));
    }

    @Test
    public void geolocationNoticeOpensAndKeepsTheAnswer() {
        AppConsentUI ui = start();
        assertTrue(ui.presentGeolocationNotice(false));
        clickAndClose(Robolectric.buildActivity(GeolocationActivity.class, awaitStarted(GeolocationActivity.class)).setup().get(),
                R.id.appconsent_geo_allow);
        assertTrue(ui.geolocationConsentGiven());
        assertFalse(ui.presentGeolocationNotice(false));
    }

    @Test
    public void unreachableConsentServerIsReported() {
        server.stop();
        AppConsentUI ui = start();
        assertFalse(errors.isEmpty());
        assertFalse(ui.consentGiven());
        assertTrue(ui.presentNotice(false));
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, awaitStarted(LoadActivity.class)).setup().get();
        await(() -> ((TextView) load.findViewById(R.id.appconsent_load_error)).length() > 0);
    }

    /** As FPApplication builds it (default theme, force), with its notice listener. */
    private AppConsentUI start() {
        boolean[] ready = {false};
        AppConsentUI ui = new AppConsentUI(app, "YOUR_APPCONSENT_APP_KEY", new AppConsentTheme.Builder(app).build(), true,
                started -> {
                    ready[0] = true;
                    return Unit.INSTANCE;
                });
        ui.addNoticeListener(new AppConsentNoticeListener() {
            @Override
            public void onConsentGiven() {
                given++;
            }

            @Override
            public void onError(AppConsentError error) {
                errors.add(error);
            }
        });
        await(() -> ready[0]);
        return ui;
    }

    private IntroductionActivity openIntroduction(AppConsentUI ui) {
        assertTrue(ui.presentNotice(false));
        Robolectric.buildActivity(LoadActivity.class, awaitStarted(LoadActivity.class)).setup();
        return Robolectric.buildActivity(IntroductionActivity.class, awaitStarted(IntroductionActivity.class)).setup().get();
    }

    private void clickAndClose(Activity activity, int button) {
        activity.findViewById(button).performClick();
        await(activity::isFinishing);
    }

    /** The choice is on the device (a new start reads it) and at the consent server; the listener heard it. */
    private void assertChoice(AppConsentUI ui, ConsentStatus analytics, ConsentStatus batch) {
        await(() -> given > 0);
        for (AppConsentUI each : new AppConsentUI[]{ui, start()}) {
            assertTrue(each.consentGiven());
            assertEquals(analytics == ConsentStatus.ALLOWED, each.consentableAllowed(1));
            assertEquals(batch == ConsentStatus.ALLOWED, each.consentableAllowed(18));
        }
        ApiConsent saved = server.consent.consents.values().iterator().next().getConsent();
        assertEquals(analytics, saved.getConsentables().get(1));
        assertEquals(batch, saved.getConsentables().get(18));
    }

    private void setConsents(AppConsentUI ui, Map<Integer, ConsentStatus> consents) {
        boolean[] done = {false};
        ui.setConsentableConsents(consents, new AppConsentSetConsentableConsentsCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        });
        await(() -> done[0]);
    }

    private boolean checkForUpdate(AppConsentUI ui) {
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
        await(() -> result[0] != null);
        return result[0];
    }

    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.appconsent_row_text)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private Intent awaitStarted(Class<? extends Activity> activity) {
        Intent[] next = {null};
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(activity.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
