/*
 * Shows the detail screen for one ad: it fetches an AdDetailResponse by ad id through an
 * AdService, then fills a picture pager, the ad fields, an agency block with a geocoded static
 * map, a horizontal related-ads list and a favourite button from that response. loadAd stores the
 * response and then calls refreshViews, which runs updatePageIndex, bindAdFields, bindAgency and
 * the favourite refresh in that order; each page change in the pager reruns the same refresh. The
 * response, current page, scroll offset, ad id and favourite flag go into the instance-state
 * bundle and come back in readState, so a recreated view with a restored response skips the
 * network load. PictureAdapter reads the response through a weak reference to the fragment, and
 * resetViews nulls view and data fields so late async callbacks find nulls and return early.
 */
package fr.solnera.android.plf.application.ads;

import androidx.core.content.ContextCompat;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.application.activities.MediaViewerActivity;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.home.HomePageFragment;
import fr.solnera.android.plf.application.favorites.FavoriteManager;
import fr.solnera.android.plf.application.list.BaseListFragment;
import fr.solnera.android.plf.application.searchresult.CombinedSearchFragment;
import fr.solnera.android.plf.application.searchresult.SearchResultFragment;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Country;
import fr.solnera.android.plf.domains.models.Specificity;

import app.network.ad.AdDetailResponse;
import app.network.ad.AdService;
import app.network.callback.Callback;
import app.network.callback.Result;
import app.ads.remote.AdRemoteSource;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base of the tablet and phone detail fragments; the list machinery inherited from
 * BaseListFragment drives the related-ads RecyclerView through RelatedAdsAdapter, laid out
 * horizontally with no dividers.
 */
public class AdDetailFragment extends BaseListFragment<RelatedAdsAdapter> {


    /**
     * Search criteria the ad was reached from; only its country is read here, for tracking, and it
     * is handed on when a related ad is opened. Null is allowed and is tracked with no market
     * label.
     */
    private AdCriteria criteria;
    /**
     * Built lazily in getClickListener and shared by every picture page, so a tap on any picture
     * opens the media viewer.
     */
    private View.OnClickListener clickListener;

    /**
     * Vertical scroll offset restored from state and reapplied once the scroll view has been laid
     * out.
     */
    private int scrollY = 0;
    /**
     * Whether the ad is in the favourites list, as last loaded or toggled; drives
     * updateFavouriteView and is saved in state.
     */
    private boolean isFavourite;

    private ViewPager viewPager;
    private PictureAdapter pagerAdapter;

    /**
     * Created on first use by getAdLoader, closed in onPause and nulled in resetViews.
     */
    private AdService adLoader;
    private ScrollView scrollView;
    private TextView pageIndicator;

    //Params
    private String adId;
    /**
     * Loaded detail; null until loadAd succeeds or readState restores it. Every binder reads
     * through it, and PictureAdapter reports zero pages while it is null.
     */
    private AdDetailResponse adResponse;

    // Data
    private int currentPage;


    // Informations
    private LinearLayout priceRangeLayout;
    private TextView descriptionText;
    private TextView priceText;
    private TextView localisationText;
    private ImageView agencyMap;
    private ImageView agencyImage;
    private TextView agencyName;
    private TextView agencyAddress;
    private TextView categoryText;
    private LinearLayout specsLayout;
    private TextView agencyNameTop;
    private TextView agencyFax;
    private TextView agencyWebsite;
    private TextView agencyDescription;

    private TextView selectLabel;
    private RelativeLayout selectLayout;
    private ImageView favouriteIcon;

    /**
     * Kept so onPause can cancel a geocoding lookup still running.
     */
    private AsyncTask<Void, Void, List<Address>> addressTask;

    /**
     * Bind agency coordinates and info to fields.
     */
    private void bindAgency(){
        // Clearing first rebuilds the related list on every refresh, page changes included. The
        // shown ad is removed from the related list by Ad equality before adding, so it does not
        // appear among its own related ads.
        getAdapter().clear();
        if (adResponse.getRelatedAds() != null && !adResponse.getRelatedAds().isEmpty() && getAdapter().getItemCount() == 0) {
            adResponse.getRelatedAds().remove(adResponse.getAd());
            getAdapter().addItems(adResponse.getRelatedAds());
            getAdapter().notifyDataSetChanged();

        }
        final Ad ad = adResponse.getAd();

        agencyName.setText(ad.getAgency().getName());
        agencyAddress.setText(FPUtils.formatAgencyAddress(ad.getAgency()));

        // The agency logo loads asynchronously, with the launcher icon shown while it loads.
        Picasso.with(getContext())
                .load(ad.getAgency().getLogoURL().toString())
                .placeholder(R.mipmap.ic_launcher).into(agencyImage);

        // Fax, website and description each show only when present and non-empty; otherwise they
        // are set to GONE so they take no space in the layout.
        if (ad.getAgency().getFax() != null && !ad.getAgency().getFax().isEmpty()) {
            agencyFax.setVisibility(View.VISIBLE);
            agencyFax.setText(getString(R.string.ad_detail_agency_fax, ad.getAgency().getFax()));
        } else {
            agencyFax.setVisibility(View.GONE);
        }

        if (ad.getAgency().getWebsiteURL() != null && !ad.getAgency().getWebsiteURL().toString().isEmpty()) {
            agencyWebsite.setVisibility(View.VISIBLE);
            agencyWebsite.setText(getString(R.string.ad_detail_agency_url, ad.getAgency().getWebsiteURL().toString()));
        } else {
            agencyWebsite.setVisibility(View.GONE);
        }

        if (ad.getAgency().getDescription() != null && !ad.getAgency().getDescription().isEmpty()) {
            agencyDescription.setVisibility(View.VISIBLE);
            agencyDescription.setText(ad.getAgency().getDescription());
        } else {
            agencyDescription.setVisibility(View.GONE);
        }

        final Geocoder geocoder = new Geocoder(getContext());

        // Geocoding needs a platform backend; when none is present the map is hidden instead of
        // being left as an empty box.
        if (Geocoder.isPresent()) {
            // Name lookups block, so they run on a background thread and the result is consumed in
            // onPostExecute on the main thread.
            addressTask = new AsyncTask<Void, Void, List<Address>>() {
                @Override
                protected List<Address> doInBackground(Void... voids) {
                    // Try to find Address by parsing the address
                    List<Address> adresses = null;
                    try {
                        // First attempt: street, postal code and city joined with spaces, asking
                        // for at most one match. Any exception is logged and treated like no
                        // match, so the fallback still runs.
                        adresses = geocoder.getFromLocationName(ad.getAgency().getAddress().getStreet()
                                + " "
                                + ad.getAgency().getAddress().getPostalCode()
                                + " "
                                + ad.getAgency().getAddress().getCity(), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (adresses == null || adresses.isEmpty()) {
                        // Try to find Address by parsing agency name
                        try {
                            // Fallback when the street gave nothing: agency name plus postal code
                            // and city. If this also fails, null reaches onPostExecute, which
                            // hides the map.
                            adresses = geocoder.getFromLocationName(ad.getAgency().getName()
                                    + " "
                                    + ad.getAgency().getAddress().getPostalCode()
                                    + " "
                                    + ad.getAgency().getAddress().getCity(), 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return adresses;
                }

                @Override
                protected void onPostExecute(final List<Address> addresses) {
                    super.onPostExecute(addresses);
                    // resetViews may have run while the lookup was in flight; a null map means
                    // there is no view left to draw into.
                    if (agencyMap == null) return;

                    // Only a first match carrying both latitude and longitude can feed a static
                    // map; any other outcome hides the map.
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).hasLatitude() && addresses.get(0).hasLongitude()) {
                        final Address address = addresses.get(0);
                        agencyMap.setVisibility(View.VISIBLE);
                        // The map URL and the resize both use the view's measured size, so the
                        // image can only be requested once the view has a width; a 600x300 view,
                        // for example, requests a 600x300 image and centre-crops it into place.
                        if (agencyMap.getMeasuredWidth() > 0) {
                            Picasso.with(getContext())
                                    .load(FPUtils.buildStaticMapUrl(address.getLatitude(), address.getLongitude(), agencyMap.getMeasuredWidth(), agencyMap.getMeasuredHeight()))
                                    .resize(agencyMap.getMeasuredWidth(), agencyMap.getMeasuredHeight())
                                    .centerCrop().placeholder(R.color.colorPrimary).into(agencyMap);
                        } else {
                            // Not measured yet, typically right after becoming visible: wait
                            // through layout passes until a width appears, load once, then remove
                            // the listener so later layouts do not reload the map.
                            agencyMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (agencyMap == null) {
                                        return;
                                    }
                                    if (agencyMap.getMeasuredWidth() > 0) {
                                        Picasso.with(getContext())
                                                .load(FPUtils.buildStaticMapUrl(address.getLatitude(), address.getLongitude(), agencyMap.getMeasuredWidth(), agencyMap.getMeasuredHeight()))
                                                .resize(agencyMap.getMeasuredWidth(), agencyMap.getMeasuredHeight())
                                                .centerCrop().placeholder(R.color.colorPrimary).into(agencyMap);
                                        agencyMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            });
                        }
                    } else {
                        agencyMap.setVisibility(View.GONE);
                    }
                }
            };
            addressTask.execute();
        } else {
            agencyMap.setVisibility(View.GONE);
        }
    }

    /**
     * Load favourites and change this fragment select button UI
     */
    private void refreshFavouriteState(){
        FavoriteManager.getInstance().loadFavorites(new Callback<List<Ad>>() {
            @Override
            public void onResult(Result<List<Ad>> result) {
                // The callback can arrive after resetViews cleared the response; there is then no
                // ad to compare against.
                if (adResponse == null) {
                    return;
                }
                // A successful load sets the flag to whether the ad is in the list, compared with
                // Ad equality. A failed load resets it to false.
                if (result.getError() == null && result.getValue() != null) {
                    isFavourite = result.getValue().contains(adResponse.getAd());
                } else {
                    isFavourite = false;
                }
                updateFavouriteView();
            }
        });
    }


    /**
     * Update the page indicator page/nbPictures
     */
    private void updatePageIndex() {
        // Shows a one-based position: currentPage 0 with 5 pictures formats as page 1 of 5.
        pageIndicator.setText(getString(R.string.home_detail_viewer_fragment_page_picture_index, currentPage + 1, adResponse.getAd().getPictures().size()));
    }

    /**
     * Udpate Selected text state depending on the favourite state
     */
    private void updateFavouriteView() {
        // Called from async callbacks that may land after the fragment detached; without a context
        // the colours cannot be resolved, so the update is skipped.
        if (getContext() != null) {
            if (isFavourite) {
                selectLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_red));
                selectLabel.setText(R.string.selected);
                selectLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                selectLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.very_light_gray));
                selectLabel.setText(R.string.select);
                selectLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
                favouriteIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Updates all views from the loaded ad
     */
    private void refreshViews() {
        // Page changes and load results can arrive while detached, and the binders below need
        // getString and getContext. The flag is shown as it stands first, then
        // refreshFavouriteState reloads the list and updates the button again.
        if (!isAdded()) return;
        updatePageIndex();
        bindAdFields();
        bindAgency();
        updateFavouriteView();
        refreshFavouriteState();
    }

    /**
     * Track screen view with data from criteria
     */
    private void trackPageView() {
        // Market label: none without criteria, international when the criteria's country id
        // differs from the France id, otherwise france, which includes criteria with no country.
        if (criteria == null) {
            getBaseActivity().trackScreenView("annonce/detail", "achat", null, adResponse.getAd().getLocalisation());
        } else {
            if (criteria.getCountry() != null && !criteria.getCountry().getId().equals(Country.FRANCE_ID)) {
                getBaseActivity().trackScreenView("annonce/detail", "achat", "international", adResponse.getAd().getLocalisation());
            } else {
                getBaseActivity().trackScreenView("annonce/detail", "achat", "france", adResponse.getAd().getLocalisation());
            }
        }
    }

    /**
     * Click on request info button. Shows fragment for request info.
     */
    private void requestInfo() {
        // Opens the contact form for this ad's id and agency name, with the screen name as origin.
        if (getBaseActivity() != null) {
            getBaseActivity().trackInteractionKpi("formulaire", "demande_info", null, "annonce/detail");
            getBaseActivity().addFragment(ContactAgencyFragment.newInstance(adResponse.getAd().getId(), adResponse.getAd().getAgency().getName(), "annonce/detail"));
        }
    }

    /**
     * Opens the agency dial window.
     */
    private void openAgencyProfile() {
        // The call buttons are wired before the ad is loaded, so a tap can come with no response
        // or agency yet.
        if (adResponse == null || adResponse.getAd() == null || adResponse.getAd().getAgency() == null) {
            return;
        }
        FPUtils.showCallAgencyDialog(getBaseActivity(), adResponse.getAd().getAgency(), "annonce/detail");
    }

    /**
     * Opens ads from this agency
     */
    private void openAgencyAds() {
        // Criteria holding only the agency id make the search list that agency's ads; tablets get
        // the combined search screen and phones the plain result list.
        final AdCriteria agencyCriteria = new AdCriteria();
        getBaseActivity().trackScreenView("annonce/fiche_agence", null, null, null);
        agencyCriteria.setAgencyId(adResponse.getAd().getAgency().getId());
        if ( BaseFragment.isTablet()) {
            getBaseActivity().addFragment(CombinedSearchFragment.newInstance(agencyCriteria));
        } else {
            getBaseActivity().addFragment(SearchResultFragment.newInstanceFromCriteria(agencyCriteria));
        }
    }

    /**
     * Click on favoris button, add or removes ad from favorites if already a favourite.
     */
    private void toggleFavourite() {
        if (adResponse != null) {
            final boolean favourite = isFavourite; // Capture it at the beginning of execution
            showLoader();
            // The captured value chooses add or remove. The flag flips, and the menu's ad count
            // reloads, only when the manager reports no error and a true value; on failure the
            // button keeps its state. The loader is hidden in every case.
            if (!favourite) {
                getBaseActivity().trackInteractionKpi("validation", "favoris", null, "annonce/detail");
                FavoriteManager.getInstance().addFavorite(adResponse.getAd(), new Callback<Boolean>() {
                    @Override
                    public void onResult(Result<Boolean> result) {
                        if (result.getError() == null && result.getValue() != null && result.getValue()) {
                            isFavourite = true;
                            getBaseActivity().getMenuFragment().loadAdCount();
                        }
                        updateFavouriteView();
                        hideLoader();
                    }
                });
            } else {
                FavoriteManager.getInstance().removeFavorite(adResponse.getAd().getId(), new Callback<Boolean>() {
                    @Override
                    public void onResult(Result<Boolean> result) {
                        if (result.getError() == null && result.getValue() != null && result.getValue()) {
                            isFavourite = false;
                            getBaseActivity().getMenuFragment().loadAdCount();
                        }
                        updateFavouriteView();
                        hideLoader();
                    }
                });
            }
        }
    }

    /**
     * Opens send intent dialog
     */
    private void shareAd() {
        Intent sendIntent;
        final String shareSubject = getString(R.string.ad_consulted_in_app);
        String shareText = getString(R.string.ad_detail_share_mail_body, adResponse.getAd().getId());
        sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // From API 22 the chooser takes an IntentSender that reports the picked app to
        // BroadCastTest, which tracks the share there; older versions have no such callback, so
        // the share is tracked at once with no app type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent testIntent = new Intent(getActivity(), BroadCastTest.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across shares,
            // updating its extras each time.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, testIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_with), pendingIntent.getIntentSender());
        } else {
            getBaseActivity().trackNavigation("Partager", null);
            sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_with));
        }
        startActivity(sendIntent);
    }

    /**
     * Load content of the ad from server.
     */
    private void loadAd() {
        // The loader shows and the retry view hides before the fetch; on error the retry view
        // returns and onRetry calls this again.
        showLoader();
        hideRetry();
        getAdLoader().loadAdDetail(adId, new Callback<AdDetailResponse>() {
            @Override
            public void onResult(Result<AdDetailResponse> result) {
                if (result.getError() == null) {
                    Log.d("AdDetailFragment", "this : " + AdDetailFragment.this);
                    // A null pager adapter means resetViews has run, so the result is dropped.
                    if (pagerAdapter == null) return;
                    // adResponse must be set before pagerAdapter is touched, because
                    // PictureAdapter.getCount() and getItem() read it.
                    adResponse = result.getValue();
                    pagerAdapter.notifyDataSetChanged();
                    // Restores the saved page after the pager has learned the picture count; false
                    // jumps straight to it without animation.
                    viewPager.setCurrentItem(currentPage, false);
                    trackPageView();
                    refreshViews();
                } else {
                    Log.e(tag, "onResult Exception ",result.getError());
                    showRetry();
                }
                hideLoader();
            }
        });
    }

    /**
     * Tablets get TabletAdDetailFragment and other devices get PhoneAdDetailFragment, so both must
     * extend this class.
     */
    public static AdDetailFragment newInstance() {
        AdDetailFragment fragment;
        if (BaseFragment.isTablet()) {
            fragment = TabletAdDetailFragment.newInstance();
        } else {
            fragment = PhoneAdDetailFragment.newInstance();
        }
        return fragment;
    }

    /**
     * Sets the ad id that onCreateView loads and the criteria used for tracking and related-ad
     * navigation; both are fields here, so either subclass returned by newInstance receives them.
     */
    public static AdDetailFragment newInstanceWithCriteria(final String adId, final AdCriteria criteria){
        AdDetailFragment fragment = newInstance();
        fragment.setAdId(adId);
        fragment.setCriteria(criteria);
        return fragment;
    }

    /**
     * Populate ad parameters to fields.
     */
    private void bindAdFields() {
        categoryText.setText(adResponse.getAd().getCategory().getName());
        // Localisation is shown upper-cased.
        localisationText.setText(adResponse.getAd().getLocalisation().toUpperCase());
        descriptionText.setText(adResponse.getAd().getDescription());

        if (adResponse.getAd().getSpecificities() != null && !adResponse.getAd().getSpecificities().isEmpty()) {
            // removeViews(1, count - 1) keeps only the header, the first child.
            if (specsLayout.getChildCount() > 1) {
                // Without this, each refresh would append another full set of rows below the
                // previous ones.
                specsLayout.removeViews(1, specsLayout.getChildCount() - 1);
            }
            // i alternates row backgrounds: even rows white, odd rows light grey, so three
            // specificities give white, grey, white.
            int i = 0;
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            for (Specificity specificity: adResponse.getAd().getSpecificities()) {
                final TextView view = (TextView) inflater.inflate(R.layout.cell_specifity, specsLayout, false);
                view.setText(specificity.getName());
                view.setBackgroundResource(i%2 == 0 ? R.color.white : R.color.light_gray);
                specsLayout.addView(view);
                i ++;
            }
        } else {
            // With no specificities the whole block, header included, is hidden.
            specsLayout.setVisibility(View.GONE);
        }
        agencyNameTop.setText(adResponse.getAd().getAgency().getName());
        // A price of -1 or below means no single price, and the range layout is rendered instead;
        // otherwise the range is hidden and the formatted price shown, so a price of 0 still
        // displays as a price.
        if (adResponse.getAd().getPrice() > -1) {
            priceRangeLayout.setVisibility(View.GONE);
            priceText.setText(FPUtils.formatAdPrice(adResponse.getAd()));
        } else {
            priceText.setVisibility(View.GONE);
            FPUtils.renderPriceRange(priceRangeLayout, adResponse.getAd().getPriceRange(), true);
        }
    }

    /**
     * Broadcast receiver called when a chooser item is picked; tracks the chosen app.
     */
    public static class BroadCastTest extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Object chosen = intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT);

            String type = null;
            if (chosen instanceof ComponentName) {
                String appName = ((ComponentName) chosen).getPackageName();

                if (appName.equals("com.twitter.android")) {
                    type = "Twitter";
                } else if (appName.equals("com.facebook.katana") || appName.equals("com.facebook.orca")) {
                    type = "Facebook";
                }else if(appName.equals("com.google.android.gm"))type="Email";
            }
            if(FPApplication.instance.getMainActivity() != null) {
                FPApplication.instance.getMainActivity().trackNavigation("Partager", type);
            }
             }
    }

    @Override
    protected void readState(Bundle bundle) {
        // Defaults fall back to the current field values, so a missing key keeps what setAdId or
        // the initial values set; the favourite flag defaults to false. A restored response lets
        // onCreateView skip loading.
        super.readState(bundle);
        currentPage = bundle.getInt("CURRENT_PAGE", currentPage);
        adResponse = bundle.getParcelable("AD_RESPONSE");
        adId = bundle.getString("AD_ID", adId);
        scrollY = bundle.getInt("SCROLL_Y",scrollY);
        isFavourite = bundle.getBoolean("IS_FAV");
    }

    public void setCriteria(AdCriteria criteria){
        this.criteria = criteria;
    }

    @Override
    public void onRetry() {
        // Reloads from scratch after a failed fetch.
        loadAd();
    }

    public void setAdId(String adId){
        this.adId = adId;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Related ads scroll sideways in one row.
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false);
    }

    @Override
    protected boolean shouldAddDivider() {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens a pager over the related ads at the tapped position, handing on the criteria.
        getBaseActivity().addFragment(AdViewerFragment.newInstance(adResponse.getRelatedAds(), position,criteria));
    }

    @Override
    protected RelatedAdsAdapter createAdapter() {
        return new RelatedAdsAdapter(getContext());
    }


    /**
     * State pager adapter that keeps only saved state for off-screen pages. Each page is a
     * HomePageFragment for one picture URL, centre-cropped, sharing the fragment's click listener.
     * adResponse is read through the weak reference on every call, so after notifyDataSetChanged
     * the page count follows the latest response.
     */
    private static class PictureAdapter extends FragmentStatePagerAdapter {

        WeakReference<AdDetailFragment> adFragment;

        PictureAdapter(FragmentManager fm, AdDetailFragment adFragment) {
            super(fm);
            this.adFragment = new WeakReference<>(adFragment);
        }

        @Override
        public int getCount() {
            return adFragment.get().adResponse != null ? adFragment.get().adResponse.getAd().getPictures().size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return HomePageFragment.newInstance(adFragment.get().adResponse.getAd().getPictures().get(position).getURL(), ImageView.ScaleType.CENTER_CROP, adFragment.get().getClickListener());
        }
    }

    public AdDetailResponse getAdResponse(){
        return adResponse;
    }

    /**
     * Created once and reused, so every picture page gets the same instance until resetViews
     * clears it.
     */
    public View.OnClickListener getClickListener(){
        if(clickListener==null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMediaViewer();
                }
            };
        }
        return clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getLayoutRes and sets up the related-ads list; the detail views
        // are then looked up by id in that layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        scrollView = view.findViewById(R.id.fragment_ad_detail_scrollview);
        favouriteIcon = view.findViewById(R.id.fragment_home_detail_viewer_page_favourite_icon);
        categoryText = view.findViewById(R.id.fragment_home_detail_viewer_page_category);
        localisationText = view.findViewById(R.id.fragment_home_detail_viewer_page_localisation);
        descriptionText = view.findViewById(R.id.fragment_home_detail_viewer_page_ad_desc);

        View.OnClickListener openAgencyProfileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgencyProfile();
            }
        };

        agencyImage = view.findViewById(R.id.fragment_ad_detail_agency_image);
        agencyMap = view.findViewById(R.id.fragment_ad_detail_agency_map);
        agencyName = view.findViewById(R.id.fragment_ad_detail_agency_name);
        agencyAddress = view.findViewById(R.id.fragment_ad_detail_agency_agency_address);
        TextView agencyAdsButton = view.findViewById(R.id.fragment_ad_detail_agency_all_goods_button);

        View.OnClickListener requestInfoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestInfo();
            }
        };

        agencyFax = view.findViewById(R.id.fragment_ad_detail_agency_coordinates_fax_field);
        agencyWebsite = view.findViewById(R.id.fragment_ad_detail_agency_coordinates_site_field);
        agencyDescription = view.findViewById(R.id.fragment_ad_detail_agency_description);

        selectLayout = view.findViewById(R.id.fragment_home_detail_viewer_page_select);

        selectLabel = view.findViewById(R.id.fragment_home_detail_viewer_page_select_label);


        RelativeLayout sharedButton = view.findViewById(R.id.fragment_home_detail_viewer_page_share);

        // Starts GONE; updateFavouriteView later switches it between VISIBLE and INVISIBLE.
        favouriteIcon.setVisibility(View.GONE);

        TextView callAgencyBottom = view.findViewById(R.id.fragment_home_detail_viewer_page_agency_tel_bottom);
        // The bottom call button and both request-info buttons share listeners, so each pair
        // triggers the same action.
        callAgencyBottom.setOnClickListener(openAgencyProfileClickListener);

        agencyAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgencyAds();
            }
        });


        View requestInfoBottom = view.findViewById(R.id.fragment_home_detail_viewer_page_agency_contact_bottom);
        requestInfoBottom.setOnClickListener(requestInfoClickListener);


        View requestInfo = view.findViewById(R.id.fragment_home_detail_viewer_page_agency_contact);
        requestInfo.setOnClickListener(requestInfoClickListener);
        specsLayout = view.findViewById(R.id.fragment_home_detail_viewer_page_ad_specs);


        agencyNameTop = view.findViewById(R.id.fragment_home_detail_viewer_page_agency_name_top);


        priceText = view.findViewById(R.id.fragment_home_detail_viewer_page_ad_price);
        priceRangeLayout = view.findViewById(R.id.fragment_home_detail_viewer_page_ad_price_range_layout);

        pageIndicator = view.findViewById(R.id.fragment_home_detail_viewer_page_viewpager_indicator);

        viewPager = view.findViewById(R.id.fragment_home_detail_viewer_page_viewpager);
        // Keeps one page on either side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // The child fragment manager is used because the picture pages are nested inside this
        // fragment.
        pagerAdapter = new PictureAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                refreshViews();
            }
        });
        // With no restored response the ad is fetched. Otherwise the views are bound from the
        // saved response and the scroll offset is reapplied after the first layout with a width,
        // since scrolling before measurement has no content height to scroll into.
        if(adResponse==null) {
            loadAd();
        }else {
            refreshViews();
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (scrollView == null) return;
                    if (scrollView.getMeasuredWidth() > 0) {
                        scrollView.scrollTo(0, scrollY);
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite();
            }
        });
        sharedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAd();
            }
        });
        // Only a restored response is tracked here; a fresh load is tracked from loadAd's
        // callback.
        if(adResponse!=null){
            trackPageView();
        }
        return view;
    }

    @Override
    public void onPause() {
        // Stops pending network work and geocoding when leaving the screen; cancel(true) may
        // interrupt the background lookup.
        if (adLoader != null) {
            adLoader.close();
        }
        if(addressTask!=null){
            addressTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read from the pager rather than currentPage, so the saved page is whatever the pager
        // shows. A fragment restored behind another screen has no view yet.
        outState.putInt("CURRENT_PAGE", viewPager != null ? viewPager.getCurrentItem() : currentPage);
        outState.putParcelable("AD_RESPONSE", adResponse);
        outState.putString("AD_ID", adId);
        // Takes the live scroll position when the view exists, otherwise the last restored value.
        outState.putInt("SCROLL_Y", scrollView != null ? scrollView.getScrollY() : scrollY);
        outState.putBoolean("IS_FAV",isFavourite);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public AdService getAdLoader() {
        // Uses the remote source, created on first use and again after resetViews nulls it.
        if (adLoader == null) {
            adLoader = new AdRemoteSource();
        }
        return adLoader;
    }

    public void openMediaViewer() {
        // Passes the ad and the page on screen so the viewer opens at the same picture.
        Intent i = new Intent(getContext(), MediaViewerActivity.class);
        i.putExtra("AD", adResponse.getAd());
        i.putExtra("PAGE", viewPager.getCurrentItem());
        startActivity(i);
    }

    @Override
    protected void resetViews() {
        // Nulls view references and loaded data so late callbacks hit their null checks on
        // agencyMap, adResponse and pagerAdapter and return early.
        super.resetViews();
        viewPager = null;
        adLoader = null;
        pagerAdapter = null;
        pageIndicator = null;
        adId = null;
        adResponse = null;
        categoryText = null;
        localisationText = null;
        descriptionText = null;
        specsLayout = null;
        agencyNameTop = null;
        priceText = null;
        priceRangeLayout = null;
        agencyMap = null;
        agencyImage = null;
        agencyName = null;
        agencyAddress = null;
        agencyFax = null;
        agencyWebsite = null;
        agencyDescription = null;
        selectLabel = null;
        scrollView = null;
        clickListener = null;
        selectLayout = null;
    }

    @Override
    protected int getLayoutRes() {
        // Layout inflated by the base class in onCreateView.
        return R.layout.fragment_ad_detail;
    }
}
