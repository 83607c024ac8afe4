/*
 * Drives the navigation drawer. It builds eight MenuItem rows, keeps one of them selected, and
 * turns a row tap into a navigation call on the host activity before closing the drawer. The
 * saved-search and selection badge counts come from asynchronous loads; each result stores its
 * count and rebuilds the rows, and the selection is restored by title. A selection requested
 * before the adapter exists waits in pendingSelectedId and is applied when the view is created.
 * The banner ad loads once the phone-state permission is granted, and the banner and its listener
 * are dropped together with the view.
 */
package fr.solnera.android.plf.application.menu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.smartadserver.android.library.SASBannerView;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.application.account.ConnectFragment;
import fr.solnera.android.plf.application.account.UpdateAccountFragment;
import fr.solnera.android.plf.application.activities.AppHelpersKt;
import fr.solnera.android.plf.application.activities.WebViewActivity;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.favorites.FavoriteManager;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.home.HomeFragment;
import fr.solnera.android.plf.application.list.BaseListFragment;
import fr.solnera.android.plf.application.searchfilter.SearchFilterFragment;
import fr.solnera.android.plf.application.savedsearch.edit.CombinedSearchResultFragment;
import fr.solnera.android.plf.application.savedsearch.edit.SavedSearchListFragment;
import fr.solnera.android.plf.application.selection.SelectionFragment;
import fr.solnera.android.plf.application.selection.SelectionListFragment;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.SavedSearch;

import app.network.callback.Callback;
import app.network.callback.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu Fragment.
 */
public class MenuFragment extends BaseListFragment<MenuAdapter> {
    /**
     * Set in onCreateView and cleared in resetViews and onDestroyView, so it only holds a value
     * while the view exists.
     */
    private SASBannerView banner;

    /**
     * Built in setupBanner and passed to every loadAd call.
     */
    private com.smartadserver.android.library.views.AdView.AdListener bannerListener;
    /**
     * A title resource id waiting to be selected, where 0 means none. selectMenuItemById stores it
     * while no adapter exists.
     */
    private int pendingSelectedId;
    /**
     * Badge values read by buildMenuItems. They start at 0, which shows no badge until a load
     * completes.
     */
    private int savedSearchCount;
    private int selectionCount;

    /**
     * Matches the permission result to the request made in onViewCreated.
     */
    private final int permissionRequestCode = 222;

    /**
     * Tablets get TabletMenuFragment and phones get PhoneMenuFragment. Both add nothing to this
     * class.
     */
    public static MenuFragment create() {
        if (BaseFragment.isTablet()) {
            return TabletMenuFragment.newInstance();
        }
        else {
            return PhoneMenuFragment.newInstance();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_menu;
    }

    @Override
    protected MenuAdapter createAdapter() {
        return  new MenuAdapter(getContext());
    }

    @Override
    protected boolean shouldAddDivider() {
        return false;
    }

    /**
     * Each setter rebuilds the whole row list, so the new badge shows at once.
     */
    public void setSavedSearchCount(int savedSearchCount) {
        this.savedSearchCount = savedSearchCount;
        refreshMenu();
    }

    public void setSelectionCount(int selectionCount) {
        this.selectionCount = selectionCount;
        refreshMenu();
    }

    public void loadSavedSearchCount() {
        // On an error or a null list the callback does nothing, and the previous count stays.
        SavedSearchRepository.getInstance().loadAll(new Callback<List<SavedSearch>>() {

            @Override
            public void onResult(Result<List<SavedSearch>> result) {

                if (result.getError() == null && result.getValue() != null) {
                    setSavedSearchCount(result.getValue().size());
                    refreshMenu();
                }
            }
        });
    }

    public void loadAdCount() {
        // The favorites count feeds the selections badge. On an error or a null list the old count
        // stays.
        FavoriteManager.getInstance().loadFavorites(new Callback<List<Ad>>() {

            @Override
            public void onResult(Result<List<Ad>> result) {

                if (result.getError() == null && result.getValue() != null) {
                    setSelectionCount(result.getValue().size());
                    refreshMenu();
                }
            }
        });
    }

    /**
     * The order matters: refreshMenu restores the selection by fixed index, from home at 0 to
     * legal at 7, so adding or moving a row means updating that switch. The account row shows a
     * connected or disconnected subtitle, and its three-argument form gives it a badge of 0.
     */
    private List<MenuItem> buildMenuItems() {

        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(R.string.menu_home, R.drawable.ic_menu_home, 0, 0));
        items.add(new MenuItem(R.string.menu_search, R.drawable.ic_menu_search, 0,0 ));
        items.add(new MenuItem(R.string.menu_my_searches, R.drawable.ic_menu_my_searches, 0,savedSearchCount));
        items.add(new MenuItem(R.string.menu_my_selections, R.drawable.ic_menu_selections, 0, selectionCount ));
        if (getUser() != null) {
            items.add(new MenuItem(R.string.menu_account, R.drawable.ic_menu_account, R.string.menu_connected));
        }
        else {
            items.add(new MenuItem(R.string.menu_account,
                    R.drawable.ic_menu_account,
                    R.string.menu_disconnected));
        }
        items.add(new MenuItem(R.string.personal_data, R.drawable.ic_consent, 0, 0));
        items.add(new MenuItem(R.string.menu_support, R.drawable.ic_menu_support, 0, 0 ));
        items.add(new MenuItem(R.string.menu_legal, R.drawable.ic_menu_legal, 0, 0 ));

        return items;
    }

    @Override
    public void onItemClick(View view, int position) {
        onMenuItemClicked(view, position, false);

    }

    public void onMenuItemClicked(View view, int position, boolean addToBackStack) {
        // The base click handling runs first; then the row's title resource chooses the action.
        super.onItemClick(view, position);

        if (getAdapter() != null
                && getAdapter().getItems() != null
                && getAdapter().getItemCount() != 0) {
            // A null row stops here, so the drawer stays open.
            if (getAdapter().getItem(position) == null)
                return;
            else {
                // Title resource ids identify the rows, so each case matches a row by the string
                // it shows.
                switch (((MenuItem) getAdapter().getItem(position)).getTitleRes()) {
                    case R.string.menu_home:
                        getBaseActivity().navigateTo(HomeFragment.create(), addToBackStack);
                        break;
                    case R.string.menu_search:
                        getBaseActivity().navigateTo(SearchFilterFragment.newInstance(), addToBackStack);
                        break;
                    case R.string.menu_my_searches:

                        if (BaseFragment.isTablet()) {
                            getBaseActivity().navigateTo(CombinedSearchResultFragment.newInstance(), addToBackStack);
                        } else {
                            getBaseActivity().navigateTo(SavedSearchListFragment.newInstance(), addToBackStack);
                        }
                        break;
                    case R.string.menu_my_selections:

                        if (BaseFragment.isTablet()) {
                            getBaseActivity().navigateTo(SelectionFragment.newInstance(), addToBackStack);
                        }
                        else {
                            getBaseActivity().navigateTo(SelectionListFragment.newInstance(), addToBackStack);
                        }
                        break;
                    case R.string.menu_settings:
                        getBaseActivity().navigateTo(HomeFragment.create(), addToBackStack);
                        break;
                    case R.string.menu_account:
                        getBaseActivity().trackScreenView("info_compte", null, null, null);
                        // The account row leads to the update screen when a user is signed in, and
                        // to the connect screen otherwise.
                        getBaseActivity().navigateTo(getUser()!= null ? UpdateAccountFragment.newInstance() : ConnectFragment.newInstance(),
                                addToBackStack);
                        break;
                    case R.string.personal_data:
                        // The personal-data row opens the consent notice instead of navigating.
                        FPApplication.instance.getConsentUi().presentNotice(true);
                        break;
                    case R.string.menu_support:
                        AppHelpersKt.sendEmailToSupport(getActivity());
                        break;
                    case R.string.menu_legal:
                        openLegalPage();
                    default:
                        break;
                }
                // Runs for every non-null row, including support, personal data and legal, whose
                // actions do not navigate.
                getBaseActivity().closeDrawer();
            }
        }
    }

    private void openLegalPage() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("TITLE", getResources().getString(R.string.menu_legal));
        intent.putExtra("URL", getResources().getString(R.string.legal_rules_url));
        getActivity().startActivity(intent);
    }

    /**
     * Rebuilds all rows from the current counts and user, then reselects the row whose title
     * matched the previous selection, by its fixed index. Example: with selections selected and a
     * new count of 5, row 3 is rebuilt with badge 5 and selected again. Returns early when there
     * is no adapter yet.
     */
    public void refreshMenu() {

        if (getAdapter() == null) {
            return;
        }

        // The selection has to be read before clear replaces the rows it points to.
        MenuItem selectedMenuItem = (MenuItem) getAdapter().getFirstSelectedItem();

        getAdapter().clear();
        getAdapter().addItems(buildMenuItems());

        switch (selectedMenuItem.getTitleRes()) {
            case R.string.menu_home:
                getAdapter().setSelectedItem(getAdapter().getItem(0));
                break;
            case R.string.menu_search:
                getAdapter().setSelectedItem(getAdapter().getItem(1));
                break;
            case R.string.menu_my_searches:
                getAdapter().setSelectedItem(getAdapter().getItem(2));
                break;
            case R.string.menu_my_selections:
                getAdapter().setSelectedItem(getAdapter().getItem(3));
                break;
            case R.string.menu_account:
                getAdapter().setSelectedItem(getAdapter().getItem(4));
                break;
            case R.string.personal_data:
                getAdapter().setSelectedItem(getAdapter().getItem(5));
                break;
            case R.string.menu_support:
                getAdapter().setSelectedItem(getAdapter().getItem(6));
                break;
            case R.string.menu_legal:
                getAdapter().setSelectedItem(getAdapter().getItem(7));
                break;
            default:
                break;
        }

        // One full refresh redraws the badges, subtitles and selection highlight.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Rows are built only the first time. When the view is recreated while the adapter still
        // holds rows, those rows and their selection are kept.
        if (getAdapter().getItems() == null || getAdapter().getItems().isEmpty()) {
            getAdapter().addItems(buildMenuItems());

            // A selection requested before the adapter existed takes the place of the default home
            // row.
            if (pendingSelectedId != 0) {
                selectMenuItemById(pendingSelectedId);
                pendingSelectedId = 0;
            }
            else {
                getAdapter().setSelectedItem(getAdapter().getItem(0));
            }
        }

        banner = view.findViewById(R.id.fragment_menu_banner);
        // Must come after the findViewById, because setupBanner reads the banner field.
        setupBanner();

        return view;
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        banner = null;
        bannerListener = null;
    }

    private void setupBanner() {
        // The listener keeps the banner it is made for: the field is cleared with the view, and an
        // ad can finish loading after that.
        final SASBannerView banner = this.banner;

        View loaderView = new com.smartadserver.android.library.views.LoaderView(getContext());
        loaderView.setBackgroundColor(0x66000000);
        banner.setLoaderView(loaderView);

        bannerListener =  new com.smartadserver.android.library.views.AdView.AdListener() {
            @Override
            public void adLoadingCompleted(com.smartadserver.android.library.admodel.AdDetails adDetails) {

                // Posting the change makes it run on the banner's UI thread, whatever thread the
                // callback arrives on.
                banner.post(new Runnable() {
                    @Override
                    public void run() {
                        banner.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void adDisplayed(com.smartadserver.android.library.admodel.AdDetails adDetails) {

            }

            @Override
            public void adLoadingFailed(Exception e) {
                // A failure is only logged, and the banner's visibility is left as it is.
                e.printStackTrace();
            }

            @Override
            public void adDisplayFailed(Exception e) {

            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadAd is called only when READ_PHONE_STATE is already granted. Otherwise the permission is
        // requested, and loadAd is called from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, permissionRequestCode);
        else {
            banner.loadAd(133117, "PAGE_ID_PLACEHOLDER", 9789, true, "", bannerListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes are ignored here.
        if (requestCode == permissionRequestCode) {
            // loadAd runs once for each granted entry in grantResults.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    banner.loadAd(133117, "PAGE_ID_PLACEHOLDER", 9789, true, "", bannerListener);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {

        banner = null;
        bannerListener = null;

        super.onDestroyView();

    }

    /**
     * titleRes is compared with each row's title resource id. The matching row is selected, and
     * its index is passed to onMenuItemClicked, which navigates. Does nothing when no row matches.
     */
    public void selectMenuItem(int titleRes, boolean addToBackStack) {
        List<MenuItem> items = (List<MenuItem>) getAdapter().getItems();

        for (int i=0; i<items.size(); i++) {

            if (items.get(i).getTitleRes() == titleRes) {
                getAdapter().setSelectedItem(items.get(i));
                getAdapter().notifyDataSetChanged();
                // A null view is passed because no row was tapped.
                onMenuItemClicked(null, i, addToBackStack);
                break;
            }
        }
    }

    /**
     * Selects a row by title resource without navigating. Before the adapter exists, the id is
     * stored and applied in onCreateView. If it matches no row, nothing changes.
     */
    public void selectMenuItemById(int menuItemId) {

        if (getAdapter() == null) {
            pendingSelectedId = menuItemId;
            return;
        }

        List<MenuItem> items = (List<MenuItem>) getAdapter().getItems();

        for (int i=0; i<items.size(); i++) {

            if (items.get(i).getTitleRes() == menuItemId) {
                getAdapter().setSelectedItem(items.get(i));
                getAdapter().notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Starts both asynchronous loads and redraws at once with the current counts. Each load
     * redraws again when its result arrives.
     */
    public void loadCounts() {
        loadSavedSearchCount();
        loadAdCount();
        refreshMenu();
    }
}
