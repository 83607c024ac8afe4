/*
 * Shows a paginated list of ads matching an AdCriteria. Pages of 150 are fetched through a lazily
 * created AdRemoteSource and passed to the adapter, while the total count, the saved search
 * matching the criteria and a reload flag are kept across state saves. createInstance picks the
 * tablet or phone subclass, and the static factories must set criteria before the view is created,
 * because onCreateView and the filter menu read it without a null check. onCreateView wires the
 * buttons, swipe refresh and fast scroller, then starts the first page or refreshes a changed
 * saved search. When the parent is a CombinedSearchFragment, loaded ads and refreshes are
 * forwarded to it.
 */
package fr.solnera.android.plf.application.searchresult;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import app.ads.remote.AdRemoteSource;
import app.network.callback.Callback;
import app.network.callback.Pagination;
import app.network.callback.Result;
import app.network.ad.AdService;
import app.network.ad.AdsResponse;

import java.util.List;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.account.CreateAccountFragment;
import fr.solnera.android.plf.application.account.SavedSearchDialogListener;
import fr.solnera.android.plf.application.account.ConnectDialogFragment;
import fr.solnera.android.plf.application.account.ConnectionListener;
import fr.solnera.android.plf.application.account.SavedSearchDialog;
import fr.solnera.android.plf.application.ads.AdViewerFragment;
import fr.solnera.android.plf.application.ads.ContactAgencyFragment;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.common.ConfirmationDialogFragment;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.list.BaseListFragment;
import fr.solnera.android.plf.application.list.PaginableAdapter;
import fr.solnera.android.plf.application.list.PaginationCallback;
import fr.solnera.android.plf.application.searchfilter.SearchFilterDialog;
import fr.solnera.android.plf.application.searchfilter.SearchRequestListener;
import fr.solnera.android.plf.application.savedsearch.edit.SavedSearchNoListResultFragment;
import fr.solnera.android.plf.application.savedsearch.edit.UpdateSearchFragment;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Country;
import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

/**
 * Fragment that displays search results
 */
public class SearchResultFragment
		extends BaseListFragment<AdSearchResultListAdapter>
		implements PaginationCallback, AdItemListener, SearchRequestListener, ConnectionListener, SavedSearchDialogListener {

	private static final String TAG = "SearchResultFragment";

	/**
	 * Bundle keys shared by onSaveInstanceState and readState.
	 */
	private static final String TOTAL_COUNT = "TOTAL_COUNT";

	private static final String AD_CRITERIA = "AD_CRITERIA";

	private static final String SAVED_SEARCH = "SAVED_SEARCH";

	private static final String MUST_RELOAD_BUNDLE_KEY = "MUST_RELOAD_BUNDLE_KEY";

	/**
	 * Created on first use by getSearchService, and closed by onPause only when it already exists.
	 */
	private AdService searchRequest;

	private SwipeRefreshLayout swipeRefresh;

	/**
	 * Kept in a field so the scroll listener can update the bubble text.
	 */
	private AdFastScrollViewProvider scrollerViewProvider;

	private TextView resultsLabel;

	private TextView saveSearchButton;

	private AdCriteria criteria;

	/**
	 * Null means no saved search is known for the criteria. It selects the save button label and
	 * the branch taken in onSaveSearchClicked.
	 */
	private SavedSearch savedSearch;

	/**
	 * Held in a field so the negative button and onUserConnected can dismiss it.
	 */
	private ConfirmationDialogFragment dialog;

	/**
	 * Persisted across state saves by onSaveInstanceState and readState.
	 */
	private boolean mustReload;

	/**
	 * -1 means no count is known yet. updateResultsCount shows the generic label for any value
	 * that is not above zero.
	 */
	private int totalCount = -1;

	/**
	 * Set the activity title to search
	 */
	private void setSearchTitle() {
		getBaseActivity().getActionBarController().setTitleRes(R.string.menu_search, true);
	}

	/**
	 * Save / edit a search
	 */
	private void onSaveSearchClicked() {
		// An already saved search opens an edit screen instead of saving: tablets get
		// SavedSearchNoListResultFragment and phones get UpdateSearchFragment.
		if (savedSearch != null) {
			if (BaseFragment.isTablet()) {
				getBaseActivity().addFragment(SavedSearchNoListResultFragment.newInstanceWithSearch(savedSearch));
			}
			else {
				getBaseActivity().addFragment(UpdateSearchFragment.newInstanceWithSearch(savedSearch));
			}
		}
		// A signed-out user is asked whether they already have an account. "Yes" saves the search
		// and then opens the login dialog with the criteria, and onUserConnected saves again once
		// signed in. "No" opens account creation, but only after the save succeeds with a value.
		else if (getUser() == null) {

			dialog = ConfirmationDialogFragment.newInstance(getString(R.string.fragment_result_search_alert_message), getString(R.string.fragment_searche_already_got_account_desc))
					.setPositiveButton(R.string.yes, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The connect dialog below opens right away, without waiting for this
							// save to finish.
							SavedSearchRepository.getInstance().saveSearch(criteria, 0, new Callback<SavedSearch>() {
								@Override
								public void onResult(Result<SavedSearch> result) {
									getBaseActivity().getActionBarController().hideProgress();
								}
							});
							// This fragment is passed as the ConnectionListener, so
							// onUserConnected receives the user and the criteria after login.
							ConnectDialogFragment.newInstance(SearchResultFragment.this, criteria).show(getChildFragmentManager(), "CONNECT_DIALOG_TAG");
						}
					})
					.setNegativeButton(R.string.no, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// On failure, or on a null value, the callback below does nothing, so
							// no account screen opens.
							dialog.dismiss();
							SavedSearchRepository.getInstance().saveSearch(criteria, 0, new Callback<SavedSearch>() {
								@Override
								public void onResult(Result<SavedSearch> result) {
									if (result.getError() == null && result.getValue() != null) {
										getBaseActivity().getActionBarController().hideProgress();
										SavedSearch search = result.getValue();
										getBaseActivity().addFragment(CreateAccountFragment.newInstance(search.getId(), search.getCriteria()));
									}
								}
							});
						}
					});
			dialog.show(getChildFragmentManager(), "ACCOUNT_CREATION_TAG");
		}
		else {
			// Signed-in user with no saved search: save with the value 2, then show the
			// notification choice dialog.
			showLoader();
			if (savedSearch == null) {
				SavedSearchRepository.getInstance().saveSearch(criteria, 2, new Callback<SavedSearch>() {
					@Override
					public void onResult(Result<SavedSearch> result) {
						// On success, the returned saved search replaces both savedSearch and
						// criteria, so the button switches to edit. On error, only a toast is
						// shown and savedSearch stays null.
						if (result.getError() == null) {
							savedSearch = result.getValue();
							criteria = savedSearch.getCriteria();
							updateSaveButton();
							SavedSearchDialog.newInstance(savedSearch.getId(), criteria).show(getChildFragmentManager(), "CHOOSE_NOTIFS_TAG");
						}
						else {

							Toast.makeText(getContext(), R.string.network_error_retry, Toast.LENGTH_SHORT).show();
						}
						getBaseActivity().getActionBarController().hideProgress();
						hideLoader();
					}
				});
			}
		}

		// Runs on every path as soon as the click is handled, before any save callback returns.
		// The callbacks call hideProgress again when they finish.
		getBaseActivity().getActionBarController().hideProgress();
	}

	/**
	 * Creates the correct instance of the fragment (tablet or phone)
	 */
	private static SearchResultFragment createInstance() {
		// Tablets get the embedded variant, which forwards item clicks to a CombinedSearchFragment
		// parent. Phones get the list variant.
		if (BaseFragment.isTablet()) {
			return EmbeddedSearchResultFragment.createEmbeddedFragment();
		}
		else {
			return SearchResultListFragment.createListFragment();
		}
	}

	/**
	 * The criteria must not be null, because onCreateView reads its country without a check.
	 */
	public static SearchResultFragment newInstanceFromCriteria(AdCriteria criteria) {
		SearchResultFragment fragment = createInstance();
		fragment.setCriteria(criteria);
		return fragment;
	}


	/**
	 * The saved search is set before its criteria, so the first view shows the edit label and can
	 * refresh if the search has changed.
	 */
	public static SearchResultFragment newInstanceFromSavedSearch(SavedSearch savedSearch) {
		SearchResultFragment fragment = createInstance();
		fragment.setSavedSearch(savedSearch);
		fragment.setCriteria(savedSearch.getCriteria());
		return fragment;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_search_result;
	}

	/**
	 * Loads the related search if it has been saved previously
	 */
	private void loadSavedSearch() {

		// Without criteria there is nothing to look up, and savedSearch keeps whatever a factory
		// set.
		if (criteria == null) {
			return;
		}
		// Asynchronous lookup. A hit marks this search as saved and switches the button to edit. A
		// miss or an error leaves savedSearch unchanged.
		SavedSearchRepository.getInstance().findByCriteria(criteria, new Callback<SavedSearch>() {
			@Override
			public void onResult(Result<SavedSearch> result) {
				if (result.getError() == null && result.getValue() != null) {
					savedSearch = result.getValue();
					updateSaveButton();
				}
			}
		});
	}

	/**
	 * Updates the number of results
	 */
	private void updateResultsCount() {
		// A positive count picks the plural form. For example, 1 and 12 select different strings,
		// with the number formatted by FPUtils.
		if (totalCount > 0) {

			resultsLabel.setText(getResources().getQuantityString(R.plurals.fragment_result_list_results,
					totalCount, FPUtils.formatNumber(totalCount, 0)));
		}
		else {
			resultsLabel.setText(getResources().getString(R.string.fragment_result_list_results));
		}
	}

	/**
	 * Depending on the state, updates the save button
	 */
	private void updateSaveButton() {
		// Callbacks can return after the fragment is detached. getContext is then null, and
		// ContextCompat needs a context.
		if (getContext() != null) {

			if (savedSearch == null) {
				saveSearchButton.setText(R.string.save_search);
			}
			else {
				saveSearchButton.setText(R.string.edit_search);
				saveSearchButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
				saveSearchButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
			}
		}
	}

	/**
	 * Reloads results, when results may have changed during the session (saved search in edition)
	 */
	private void refreshResults() {

		// The list is cleared and notified first, so the old rows disappear before the adapter
		// asks for its next page.
		getAdapter().clear();
		getAdapter().notifyDataSetChanged();
		getAdapter().loadNextPage();

		// A CombinedSearchFragment parent is refreshed alongside the list.
		if (getParentFragment() instanceof CombinedSearchFragment) {
			((CombinedSearchFragment)getParentFragment()).refresh();
		}

		// Stops the pull-to-refresh spinner at once, while the new page is still loading
		// asynchronously.
		swipeRefresh.setRefreshing(false);
	}

	@Override
	protected void readState(Bundle savedInstanceState) {
		super.readState(savedInstanceState);
		// The current value is the default, so a missing key keeps -1 or any count already set.
		totalCount = savedInstanceState.getInt(TOTAL_COUNT, totalCount);

		// The containsKey checks keep values set through the factories when the bundle lacks them.
		if (savedInstanceState.containsKey(AD_CRITERIA)) {
			criteria = savedInstanceState.getParcelable(AD_CRITERIA);
		}
		if (savedInstanceState.containsKey(SAVED_SEARCH)) {
			savedSearch = savedInstanceState.getParcelable(SAVED_SEARCH);
		}
		if (savedInstanceState.containsKey(MUST_RELOAD_BUNDLE_KEY)) {

			mustReload = savedInstanceState.getBoolean(MUST_RELOAD_BUNDLE_KEY);
		}
	}

	@Override
	public void onRetry() {
		super.onRetry();
		// Retry asks for page 1 directly, which shows the loader and clears the stored header
		// again.
		onPageRequested(getAdapter(), 1);
	}

	@Override
	protected boolean shouldAddDivider() {
		return false;
	}

	@Override
	public int getMenuRes() {
		return R.menu.fragment_result_search;
	}

	@Override
	/**
	 * Performs a pagination request
	 * @page Page to fetch
     */
	public void onPageRequested(final PaginableAdapter adapter, final int page) {

		hideRetry();

		// A first page resets the ad header. The filter menu then stays inert until the new
		// response stores a fresh header on the criteria.
		if (page == 1) {
			showLoader();
			if (criteria != null) {
				criteria.setAdHeader(null);
			}
		}

		// The page size comes from getPageSize.
		getSearchService().searchAds(criteria, new Pagination(getPageSize(adapter, page), page), new Callback<AdsResponse>() {
			@Override
			public void onResult(Result<AdsResponse> result) {
				// On success with a value, the saved search is marked unchanged, so the next
				// onCreateView does not refresh it again.
				if (result.getError() == null) {
					if (result.getValue() != null) {
						if (savedSearch != null) {
							savedSearch.setChanged(false);
						}
						// The adapter may already be gone when the response arrives, and then the
						// data is dropped.
						if (getAdapter() != null) {
							getAdapter().onDataLoaded(result.getValue().getAds(), result.getError());
							// Only non-empty pages are passed to the parent for its side display.
							if (getParentFragment() instanceof CombinedSearchFragment && result.getValue().getAds() != null && !result.getValue().getAds().isEmpty()) {
								((CombinedSearchFragment)getParentFragment()).setRightAds(result.getValue().getAds());
							}
							// Only page 1 forces a full redraw and stores the response header on
							// the criteria, where onOptionsItemSelected checks for it.
							if (page == 1) {
								getAdapter().notifyDataSetChanged();
								if (criteria != null) {
									criteria.setAdHeader(result.getValue().getHeader());
								}
							}
							// Every successful page overwrites totalCount with the header's total,
							// for example 1234 ads, which the label then formats.
							totalCount = result.getValue().getHeader().getTotalAds();
							updateResultsCount();
						}
					}
				}
				else {

					// The adapter receives the error with a null list. Only a failed first page
					// shows the retry view, while later pages just report the error to the
					// adapter.
					getAdapter().onDataLoaded(null, result.getError());
					if (page == 1) {
						showRetry();
					}
				}
				// The loader is hidden after every response, whether it succeeded or failed.
				hideLoader();
			}
		});
	}

	@Override
	public void onUserConnected(User user, AdCriteria criteria) {
		// The session user is updated only when a user is given, and a null criteria skips the
		// save.
		if (user != null) {
			getSession().setUser(user);
		}
		if (criteria != null) {

			SavedSearchRepository.getInstance().saveSearch(criteria, 0, new Callback<SavedSearch>() {
				@Override
				public void onResult(Result<SavedSearch> result) {
					getBaseActivity().getActionBarController().hideProgress();
					// savedSearch takes the returned value before the error check.
					savedSearch = result.getValue();

					dialog.dismiss();

					if (result.getError() == null && result.getValue() != null) {
						// This fragment is registered as the dialog's listener, so its callbacks
						// (onAlertSaved, onDialogClosed) refresh the save button.
						SavedSearchDialog.newInstance(result.getValue().getId(), criteria).setListener(SearchResultFragment.this).show(getChildFragmentManager(), "CHOOSE_NOTIFS_TAG");
					}
				}
			});
		}
	}

	@Override
	protected AdSearchResultListAdapter createAdapter() {
		// This fragment serves as both the pagination callback and the item listener that the
		// adapter takes.
		return new AdSearchResultListAdapter(getContext(), this, this);
	}

	@Override
	public void onPhoneClick(int position) {
		// Screen name used for tracking. When the criteria filter on an agency id, the agency
		// screen name is used instead of the list screen.
		String screen = "annonce/list";
		if (criteria != null && criteria.getAgencyId() != null) {
			screen = "annonce/fiche_agence";
		}
		FPUtils.showCallAgencyDialog(getBaseActivity(), ((Ad) getAdapter().getItem(position)).getAgency(), screen);
	}

	/**
	 * Returns the service that handles search requests
     */
	public AdService getSearchService() {
		// Created once and reused afterwards, including after onPause has closed it.
		if (searchRequest == null) {
			searchRequest = new AdRemoteSource();
		}
		return searchRequest;
	}

	@Override
	public void onItemClick(View view, int position) {
		super.onItemClick(view, position);
		// The viewer receives the whole loaded list and the tapped position, together with the
		// criteria.
		getBaseActivity().addFragment(AdViewerFragment.newInstance((List<Ad>) getAdapter().getItems(), position, criteria));
	}

	@Override
	public void onDialogClosed() {
		updateSaveButton();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);

		resultsLabel = v.findViewById(R.id.fragment_search_result_results_label);
		saveSearchButton = v.findViewById(R.id.fragment_search_result_save_search_button);

		TextView searchButton = v.findViewById(R.id.fragment_search_result_new_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new-search button only resets the action bar title to the search title.
				setSearchTitle();
			}
		});

		saveSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveSearchClicked();
			}
		});

		swipeRefresh = v.findViewById(R.id.fragment_search_result_swipe_refresh);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshResults();
			}
		});

		FastScroller fastScroller = v.findViewById(R.id.fragment_search_result_scroller);
		fastScroller.setRecyclerView(getRecyclerView());
		// The provider is kept in a field so the scroll listener can reach its bubble view.
		fastScroller.setViewProvider(scrollerViewProvider = new AdFastScrollViewProvider());

		getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);


				if (getRecyclerView() != null) {

					// The bubble shows the section title of the first visible item. The cast
					// assumes the recycler view uses a LinearLayoutManager.
					scrollerViewProvider.provideBubbleTextView().setText(getAdapter().getSectionTitle(((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition()));
				}

			}
		});

		v.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry button asks the adapter for its next page, rather than calling
				// onRetry.
				getAdapter().loadNextPage();
			}
		});

		// Loading starts only when the adapter is empty. Items that are already loaded are kept
		// unless the saved search has changed, which triggers a full refresh.
		if (getAdapter().getItems() == null || getAdapter().getItems().isEmpty()) {

			getAdapter().loadNextPage();
		}
		else if (savedSearch != null && savedSearch.hasChanged()) {
			refreshResults();
		}

		// The lookup runs asynchronously, so the button and the count are first drawn from the
		// current state and updated later by the callbacks.
		loadSavedSearch();
		updateSaveButton();
		updateResultsCount();

		// A null country or the France id is tracked as "france", and any other country as
		// "international".
		if (criteria.getCountry() == null || criteria.getCountry().getId().equals(Country.FRANCE_ID)) {
			getBaseActivity().trackScreenView("annonce/liste", "achat", "france", null);
		}
		else {

			getBaseActivity().trackScreenView("annonce/liste", "achat", "international", null);
		}

		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.fragment_result_search_menu_filter) {
			// The filter dialog opens only after a first page has stored a header on the criteria.
			if (criteria.getAdHeader() != null) {
				SearchFilterDialog.newInstance(criteria, this).show(getChildFragmentManager(), "TAG");
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		Log.d(TAG, "paused this : " + this);
		// Only an existing service is closed, so pausing before any request creates nothing.
		if (searchRequest != null) {

			Log.d(TAG, "canceled this : " + this);
			searchRequest.close();
		}
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The count, criteria, saved search and reload flag are saved here and read back in
		// readState.
		outState.putInt(TOTAL_COUNT, totalCount);
		outState.putParcelable(AD_CRITERIA, criteria);
		outState.putParcelable(SAVED_SEARCH, savedSearch);
		outState.putBoolean(MUST_RELOAD_BUNDLE_KEY, mustReload);
	}

	/**
	 * Number of results requested per page
	 */
	@Override
	public int getPageSize(PaginableAdapter adapter, int page) {
		// The same page size of 150 is returned for every page and adapter.
		return 150;
	}

	@Override
	public void onSearchRequested() {
		// Applying new filters reloads from the first page through refreshResults.
		refreshResults();
	}

	@Override
	public void onContactClick(int position) {
		String screen = "annonce/list";
		if (criteria != null && criteria.getAgencyId() != null) {
			screen = "annonce/fiche_agence";
		}
		// The ad at the tapped position is tracked as an info request, then the contact form opens
		// with its id, its agency name and the screen name.
		Ad ad = (Ad) getAdapter().getItem(position);
		getBaseActivity().trackInteractionKpi("formulaire", "demande_info", null, screen);
		getBaseActivity().addFragment(ContactAgencyFragment.newInstance(ad.getId(), ad.getAgency().getName(), screen));
	}

	public void setCriteria(AdCriteria adCriteria) {
		this.criteria = adCriteria;
	}

	@Override
	public void onAlertSaved() {
		updateSaveButton();
	}

	public void setSavedSearch(SavedSearch savedSearch) {
		this.savedSearch = savedSearch;
	}
}
