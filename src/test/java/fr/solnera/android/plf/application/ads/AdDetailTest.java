/*
 * These Robolectric tests drive the app from launch through a search to an ad's detail page, then
 * check the detail's pictures, map, sharing, calling, agency listing, contact form, favourites,
 * error screen and tablet layout. The helpers chain together: runSearch starts the app and taps
 * search, openResult waits for the result list and taps a row, and loadedPage waits for the
 * viewer's child page to hold its ad. State is shared through the controller and activity fields,
 * the static PlaceGeocoder.place that a test sets before opening a detail, and the server.backEnd
 * recordings of map and contact requests. Each wait is asserted, so a timeout fails the test at
 * that step.
 */
package fr.solnera.android.plf.application.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcelable;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import fr.solnera.android.plf.application.activities.MediaViewerActivity;
import fr.solnera.android.plf.application.favorites.FavoriteManager;
import fr.solnera.android.plf.application.searchresult.CombinedSearchFragment;
import fr.solnera.android.plf.application.searchresult.SearchResultFragment;
import fr.solnera.android.plf.domains.models.Ad;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdDetailTest.PlaceGeocoder.class)
public class AdDetailTest extends AppTestBase {

    /** The platform geocoder, answering with the address a test sets. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * This is the address every lookup returns. A null value makes lookups find nothing; tests
         * that need a given map outcome assign it before opening a detail.
         */
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available on the device.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Ignores the searched name and the max count, and returns at most one result: the
            // configured place, or an empty list.
            return place == null ? Collections.emptyList() : Collections.singletonList(place);
        }
    }

    private ActivityController<LauncherActivity> controller;
    private LauncherActivity activity;

    /**
     * Builds the place with a fixed latitude and, when asked, a longitude. Without setLongitude,
     * Address.hasLongitude() stays false, which the picture test uses to get an address that gives
     * no map.
     */
    private static Address place(boolean withLongitude) {
        Address address = new Address(Locale.FRANCE);
        address.setLatitude(48.38);
        if (withLongitude) address.setLongitude(-4.49);
        return address;
    }

    /** Starts the app and runs the search of the form. */
    private void runSearch() {
        // Keeps the controller as well as the activity so lifecycle tests can later pause, stop,
        // resume or recreate it.
        activity = (controller = startApp()).get();
        assertTrue(waitUntil(() -> activity.findViewById(R.id.fragment_search_button) != null));
        activity.findViewById(R.id.fragment_search_button).performClick();
    }

    /** Runs the search and taps the result at that position; the detail once loaded. */
    private AdDetailFragment openResult(int position) {
        runSearch();
        // Waits for more than position items, not just for the fragment, so the requested row
        // exists before scrolling to it.
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchResultFragment
                && ((SearchResultFragment) activity.getCurrentFragment()).getAdapter().getItemCount() > position));
        RecyclerView list = activity.getCurrentFragment().getView().findViewById(android.R.id.list);
        // RecyclerView returns no view holder for rows that are not laid out, so the row is
        // scrolled into view and then awaited.
        list.scrollToPosition(position);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof AdViewerFragment));
        // The viewer's pages follow the result order, so the tapped position is also the page
        // index. For example, position 1 is page 1, shown as "2 / 36".
        return loadedPage((AdViewerFragment) activity.getCurrentFragment(), position);
    }

    private static AdDetailFragment loadedPage(AdViewerFragment viewer, int page) {
        // Requires the ad response as well as the page fragment, because callers read the ad
        // straight away and a page can exist before its data arrives.
        assertTrue(waitUntil(() -> viewer.getChildFragmentManager().findFragmentByTag("PagerFragment#" + page) != null
                && ((AdDetailFragment) viewer.getChildFragmentManager().findFragmentByTag("PagerFragment#" + page)).getAdResponse() != null));
        return (AdDetailFragment) viewer.getChildFragmentManager().findFragmentByTag("PagerFragment#" + page);
    }

    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }

    @Test
    public void viewerPagesThroughTheResultsAndTheDetailShowsTheAd() {
        PlaceGeocoder.place = place(true);
        AdDetailFragment detail = openResult(1);
        AdViewerFragment viewer = (AdViewerFragment) activity.getCurrentFragment();
        // The indicator is one-based over the 36 results: the row at position 1 reads "2 / 36".
        assertEquals("2 / 36", text(viewer.getView(), R.id.fragment_home_detail_viewer_viewpager_indicator).toString());

        View page = detail.getView();
        Ad ad = detail.getAdResponse().getAd();
        assertEquals("A002", ad.getId());
        assertEquals("1 / 2", text(page, R.id.fragment_home_detail_viewer_page_viewpager_indicator).toString());
        assertEquals("Appartement", text(page, R.id.fragment_home_detail_viewer_page_category).toString());
        assertEquals(ad.getLocalisation().toUpperCase(), text(page, R.id.fragment_home_detail_viewer_page_localisation).toString());
        assertEquals(ad.getDescription(), text(page, R.id.fragment_home_detail_viewer_page_ad_desc).toString());
        assertTrue(text(page, R.id.fragment_home_detail_viewer_page_ad_price).toString().matches(".*2.601.000.*"));
        assertEquals("Agence du Port", text(page, R.id.fragment_ad_detail_agency_name).toString());
        assertEquals("1 quai de la Douane - 29200, Brest", text(page, R.id.fragment_ad_detail_agency_agency_address).toString());
        assertEquals("Fax : 02 98 00 00 09", text(page, R.id.fragment_ad_detail_agency_coordinates_fax_field).toString());
        // The related ads: the others of the region.
        assertEquals(11, detail.getAdapter().getItemCount());
        assertFalse(detail.getAdapter().getItems().contains(ad));

        // Paging through the pictures binds the detail again: still the header and one specificity.
        ViewGroup specs = page.findViewById(R.id.fragment_home_detail_viewer_page_ad_specs);
        ((ViewPager) page.findViewById(R.id.fragment_home_detail_viewer_page_viewpager)).setCurrentItem(1);
        assertEquals("2 / 2", text(page, R.id.fragment_home_detail_viewer_page_viewpager_indicator).toString());
        // Binding again must replace the specificities rather than append to them: the header plus
        // "Piscine" gives exactly two children.
        assertEquals(2, specs.getChildCount());
        assertEquals("Piscine", ((TextView) specs.getChildAt(1)).getText().toString());

        // The map, found by the geocoder, is asked for at the size of its view.
        View map = page.findViewById(R.id.fragment_ad_detail_agency_map);
        assertTrue(waitUntil(() -> !server.backEnd.maps.isEmpty()));
        assertEquals(View.VISIBLE, map.getVisibility());
        // The request URL doubles as the failure message. The URL must carry the map view's
        // measured size and the marker built from the geocoded latitude and longitude.
        assertTrue(server.backEnd.maps.get(0), server.backEnd.maps.get(0).contains(
                "size=" + map.getMeasuredWidth() + "x" + map.getMeasuredHeight() + "&markers=48.38,-4.49"));

        // The left arrow pages back to the first result, an ad with a price range.
        viewer.getView().findViewById(R.id.fragment_home_detail_viewer_arrow_left).performClick();
        assertEquals("1 / 36", text(viewer.getView(), R.id.fragment_home_detail_viewer_viewpager_indicator).toString());
        View first = loadedPage(viewer, 0).getView();
        // For an ad with a price range, the single price view is hidden and the range layout is
        // filled instead.
        assertEquals(View.GONE, first.findViewById(R.id.fragment_home_detail_viewer_page_ad_price).getVisibility());
        assertTrue(((ViewGroup) first.findViewById(R.id.fragment_home_detail_viewer_page_ad_price_range_layout)).getChildCount() > 0);
    }

    /** Clicks the view of the detail, and returns the activity it starts. */
    private Intent started(AdDetailFragment detail, int id) {
        // Clears earlier starts, so the intent returned below can only come from this click.
        shadowOf(activity).clearNextStartedActivities();
        detail.getView().findViewById(id).performClick();
        // The condition is never true, so this simply lets one second of asynchronous work run. If
        // nothing was started in that time, the method returns null.
        waitUntilSeconds(1, () -> false);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pictureOpensFullScreenAtItsPage() {
        // An address without a longitude gives no map.
        PlaceGeocoder.place = place(false);
        AdDetailFragment detail = openResult(1);
        ViewPager pictures = detail.getView().findViewById(R.id.fragment_home_detail_viewer_page_viewpager);
        pictures.setCurrentItem(1);
        assertTrue(waitUntil(() -> pictures.findViewById(R.id.fragment_home_page_background) != null
                && ((ImageView) pictures.findViewById(R.id.fragment_home_page_background)).getDrawable() != null));
        // The loaded picture must fill the pager's width.
        assertEquals(pictures.getWidth(), pictures.findViewById(R.id.fragment_home_page_background).getWidth());
        Intent intent = started(detail, R.id.fragment_home_page_background);
        assertEquals(MediaViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("A002", ((Ad) intent.getParcelableExtra("AD")).getId());

        // Starts the full-screen viewer from the captured intent itself. Its content's first child
        // is expected to be a pager over the ad's two pictures, opened at the page that was
        // tapped.
        ViewGroup content = Robolectric.buildActivity(MediaViewerActivity.class, intent).setup().get().findViewById(android.R.id.content);
        ViewPager fullScreen = (ViewPager) content.getChildAt(0);
        assertEquals(2, fullScreen.getAdapter().getCount());
        assertEquals(1, fullScreen.getCurrentItem());
        // The address here has no longitude, so the map view stays gone.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.fragment_ad_detail_agency_map).getVisibility());
    }

    @Test
    public void shareOpensTheChooserWithTheAdAndTracksTheChosenApp() throws Exception {
        AdDetailFragment detail = openResult(1);
        Intent chooser = started(detail, R.id.fragment_home_detail_viewer_page_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Annonce A002", send.getStringExtra(Intent.EXTRA_TEXT));

        // Sending the chooser's result IntentSender with EXTRA_CHOSEN_COMPONENT acts as the user
        // picking an app. The app must then log an "InteractionNavigation" event whose
        // "optionsUtilisees" value is the label it maps that package to.
        IntentSender chosen = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        chosen.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.twitter.android", "Composer")), null, null);
        assertTrue(waitUntil(() -> FirebaseAnalytics.getInstance(activity).events.stream().anyMatch(event ->
                event.first.equals("InteractionNavigation") && "Twitter".equals(event.second.getString("optionsUtilisees")))));
    }

    @Test
    public void callAsksThePermissionThenDialsTheAgency() {
        AdDetailFragment detail = openResult(1);
        // Without CALL_PHONE, the first tap starts no activity and only requests the permission.
        assertNull(started(detail, R.id.fragment_home_detail_viewer_page_agency_tel_bottom));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, a tap shows a confirmation dialog. Its positive button
        // must start ACTION_CALL with a tel: URI holding the agency's number.
        detail.getView().findViewById(R.id.fragment_home_detail_viewer_page_agency_tel_bottom).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + detail.getAdResponse().getAd().getAgency().getPhone().getNumber(), call.getData().toString());
    }

    @Test
    public void allGoodsShowsTheAgencyAds() {
        AdDetailFragment detail = openResult(1);
        detail.getView().findViewById(R.id.fragment_ad_detail_agency_all_goods_button).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchResultFragment
                && ((SearchResultFragment) activity.getCurrentFragment()).getAdapter().getItemCount() > 0));
        List<? extends Parcelable> ads = ((SearchResultFragment) activity.getCurrentFragment()).getAdapter().getItems();
        // The agency's listing replaces the results with its 12 ads, and every one of them must
        // carry agency id "1".
        assertEquals(12, ads.size());
        for (Parcelable ad : ads) {
            assertEquals("1", ((Ad) ad).getAgency().getId());
        }
    }

    /** Sends the form, sees the missing fields dialog, and closes it. */
    private static void refused(ContactAgencyFragment form, View send) {
        send.performClick();
        // Waits for the error dialog and then for its removal, so the next refused send can show
        // it again under the same tag.
        assertTrue(waitUntil(() -> form.getChildFragmentManager().findFragmentByTag("ERROR_CONTACT_AGENCY_TAG") != null));
        ((DialogFragment) form.getChildFragmentManager().findFragmentByTag("ERROR_CONTACT_AGENCY_TAG")).getView()
                .findViewById(R.id.fragment_show_confirmation_positive_button).performClick();
        assertTrue(waitUntil(() -> form.getChildFragmentManager().findFragmentByTag("ERROR_CONTACT_AGENCY_TAG") == null));
    }

    @Test
    public void contactFormRefusesEmptyFieldsAndSendsTheMessage() {
        AdDetailFragment detail = openResult(1);
        detail.getView().findViewById(R.id.fragment_home_detail_viewer_page_agency_contact).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof ContactAgencyFragment));
        ContactAgencyFragment form = (ContactAgencyFragment) activity.getCurrentFragment();
        View send = form.getView().findViewById(R.id.fragment_contact_agency_send_button);
        TextView email = form.getView().findViewById(R.id.fragment_contact_agency_email_field);
        TextView message = form.getView().findViewById(R.id.fragment_contact_agency_message_field);

        // A message alone is refused and flags the email field. An email with an empty message is
        // refused too.
        message.setText("Bonjour");
        refused(form, send);
        assertNotNull(((TextInputLayout) form.getView().findViewById(R.id.fragment_contact_agency_email_layout)).getError());
        email.setText("paul@example.org");
        message.setText("");
        refused(form, send);
        // Refused sends must reach the back end with no contact at all.
        assertTrue(server.backEnd.contacts.isEmpty());

        message.setText("Bonjour");
        send.performClick();
        assertTrue(waitUntil(() -> form.getChildFragmentManager().findFragmentByTag("CONFIRM_CONTACT_AGENCY_TAG") != null));
        // The contact request carries the ad id under "annonce" and the sender under "from_email".
        assertEquals("A002", server.backEnd.contacts.get(0).get("annonce"));
        assertEquals("paul@example.org", server.backEnd.contacts.get(0).get("from_email"));
        ((DialogFragment) form.getChildFragmentManager().findFragmentByTag("CONFIRM_CONTACT_AGENCY_TAG")).getView()
                .findViewById(R.id.fragment_show_confirmation_positive_button).performClick();
        // Confirming the sent message returns to the viewer.
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof AdViewerFragment));
    }

    /** Opens the contact form from the detail, with the fields filled. */
    private ContactAgencyFragment filledContactForm(AdDetailFragment detail) {
        detail.getView().findViewById(R.id.fragment_home_detail_viewer_page_agency_contact).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof ContactAgencyFragment));
        ContactAgencyFragment form = (ContactAgencyFragment) activity.getCurrentFragment();
        ((TextView) form.getView().findViewById(R.id.fragment_contact_agency_email_field)).setText("paul@example.org");
        ((TextView) form.getView().findViewById(R.id.fragment_contact_agency_message_field)).setText("Bonjour");
        return form;
    }

    @Test
    public void anAnswerAfterTheFormIsClosedIsDroppedAndOneWhileAwayShowsOnReturn() {
        AdDetailFragment detail = openResult(1);
        // Counts the contacts already recorded, so each of the two sends below can be matched by
        // its own increment.
        int sent = server.backEnd.contacts.size();
        filledContactForm(detail).getView().findViewById(R.id.fragment_contact_agency_send_button).performClick();
        // Leaves the form right after sending, so the answer arrives with no form on screen. After
        // a second's wait the viewer must still be current, with no dialog or navigation caused by
        // the late answer.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(waitUntil(() -> server.backEnd.contacts.size() == sent + 1));
        waitUntilSeconds(1, () -> false);
        assertTrue(activity.getCurrentFragment() instanceof AdViewerFragment);

        // The app goes to the background before the stand-in answers.
        ContactAgencyFragment form = filledContactForm(detail);
        // The click, pause and stop all happen while this test holds the server.backEnd monitor.
        // Any back-end work that locks the same object waits until the activity is stopped.
        synchronized (server.backEnd) {
            form.getView().findViewById(R.id.fragment_contact_agency_send_button).performClick();
            controller.pause().stop();
        }
        assertTrue(waitUntil(() -> server.backEnd.contacts.size() == sent + 2));
        waitUntilSeconds(1, () -> false);
        // The answer reached the back end while the app was stopped, and its confirmation dialog
        // must appear only once the form is resumed.
        controller.start().resume();
        assertTrue(waitUntil(() -> form.getChildFragmentManager().findFragmentByTag("CONFIRM_CONTACT_AGENCY_TAG") != null));
    }

    @Test
    public void theDetailBehindTheContactFormKeepsItsAdWhenTheActivityIsRecreatedTwice() {
        filledContactForm(openResult(1));
        // Two configuration changes, as night mode switched on then off.
        controller.recreate();
        controller.recreate();
        // Each recreate builds a new activity instance, so the field is read again before use.
        activity = controller.get();
        // Going back from the contact form must restore the viewer on page 1 with the same ad,
        // even after two rebuilds of the fragments.
        activity.onBackPressed();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof AdViewerFragment));
        assertEquals("A002", loadedPage((AdViewerFragment) activity.getCurrentFragment(), 1).getAdResponse().getAd().getId());
    }

    @Test
    public void anAdUnselectedElsewhereShowsUnselectedOnTheNextPicture() {
        AdDetailFragment detail = openResult(1);
        View page = detail.getView();
        TextView label = page.findViewById(R.id.fragment_home_detail_viewer_page_select_label);
        page.findViewById(R.id.fragment_home_detail_viewer_page_select).performClick();
        // Selecting the ad turns its label into the "selected" string.
        assertTrue(waitUntil(() -> activity.getString(R.string.selected).equals(label.getText().toString())));
        AtomicBoolean removed = new AtomicBoolean();
        // Removes the favourite through the manager rather than the page, so the page is not told
        // directly. removed records the callback's result.
        FavoriteManager.getInstance().removeFavorite("A002", result -> removed.set(result.getValue()));
        assertTrue(waitUntil(removed::get));

        ((ViewPager) page.findViewById(R.id.fragment_home_detail_viewer_page_viewpager)).setCurrentItem(1);
        // Moving to the next picture binds the page again, and the label must then read "select";
        // this waits up to five seconds.
        assertTrue(waitUntilSeconds(5, () -> activity.getString(R.string.select).equals(label.getText().toString())));
    }

    @Test
    public void unknownAdShowsRetry() {
        activity = startApp().get();
        // Opens a detail for an id the back end does not know, with null criteria. Loading must
        // fail and show the retry view.
        AdDetailFragment detail = AdDetailFragment.newInstanceWithCriteria("Z999", null);
        activity.addFragment(detail);
        assertTrue(waitUntil(() -> detail.getView() != null && detail.getView().findViewById(R.id.retry).getVisibility() == View.VISIBLE));
    }

    /**
     * These screen qualifiers make the search show a combined fragment, with the results in the
     * left pane and the viewer in the right.
     */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void onATabletTheDetailSitsBesideTheList() {
        runSearch();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof CombinedSearchFragment));
        FragmentManager panes = activity.getCurrentFragment().getChildFragmentManager();
        SearchResultFragment left = (SearchResultFragment) panes.findFragmentById(R.id.fragment_combined_search_result_left);
        AdViewerFragment right = (AdViewerFragment) panes.findFragmentById(R.id.fragment_combined_search_result_right);
        assertTrue(waitUntil(() -> left.getRecyclerView().findViewHolderForAdapterPosition(1) != null));

        left.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping row 1 on the left loads page 1 of the right viewer, with the same "2 / 36"
        // indicator as on a phone.
        assertEquals("A002", loadedPage(right, 1).getAdResponse().getAd().getId());
        assertEquals("2 / 36", text(right.getView(), R.id.fragment_home_detail_viewer_viewpager_indicator).toString());
    }
}
