package fr.solnera.android.plf.application.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.TrackingSdk;
import app.network.callback.Callback;
import app.network.callback.Result;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.application.ads.ContactAgencyFragment;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.application.configuration.ConfigurationListener;
import fr.solnera.android.plf.application.gcm.FCNSRegistrationIntentService;
import fr.solnera.android.plf.application.data.user.UserListener;
import fr.solnera.android.plf.application.data.user.UserManager;
import fr.solnera.android.plf.application.menu.MenuFragment;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.searchfilter.SearchFilterFragment;
import fr.solnera.android.plf.application.searchresult.CombinedSearchFragment;
import fr.solnera.android.plf.application.searchresult.SearchResultFragment;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.application.util.PreferencesUtils;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

import timber.log.Timber;

/**
 * Classe mère de la classe principale de l'application
 */
public abstract class MainActivityBase extends AppCompatActivity implements UserListener,
		ConfigurationListener, DrawerLayout.DrawerListener {

	public boolean orientationChanged = false;
	/** Permet de tracer les logs **/
	private final static String logTag = LauncherActivity.class.getCanonicalName();
	private long lastBackPressTime;
	private View coordinatorLayout;
	private View loaderView;
	private View loaderLayout;
	private View retryView;


	private DrawerLayout drawerLayout;

	/** Conteneur du menu **/
	private View menuContainer;

	/** Permet de définir si la page est détruite **/
	private boolean destroyed;

	/** Fragment de menu de l'application **/
	private MenuFragment menuFragment;

	/** SAS **/
	private com.smartadserver.android.library.InterstitialAdView adView;

	private FirebaseAnalytics analytics;
	private Menu optionsMenu;

	/**
	 * Affiche la page d'accueil
	 */
	private void showHome() {

		navigateTo(SearchFilterFragment.newInstance(), false);
		getMenuFragment().selectMenuItemById(R.string.menu_search);

	}

	/**
	 * Récupère l'utilisateur courant
	 */
	private void onUserLoaded() {
		getCurrentUser();
	}

	/**
	 * Permet d'invalider le menu avec un delay
	 */
	private void invalidateMenuDelayed() {
		getDelegate().setTitle(null);
		// The options menu is rebuilt 100 ms later on this thread's looper. onCreateOptionsMenu
		// then takes the menu of whatever fragment is in the container by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				supportInvalidateOptionsMenu();
			}
		}, 100);
	}

	/**
	 * Permet d'afficher un item du menu
	 *
	 * @param itemId Id de l'item
	 * @return True ou false
	 */
	private boolean setMenuItemVisible(int itemId, boolean visible) {

		// Visibility fails and returns false when optionsMenu is still null, before the first
		// onCreateOptionsMenu, or when the current menu has no such id.
		try {
			optionsMenu.findItem(itemId).setVisible(visible);
			return true;
		} catch (Exception e) {
			// Do nothing
		}

		return false;

	}

	/**
	 * Affiche le loader
	 */
	private void showLoader() {
		// loaderView is null before onCreate looks it up, and the call then does nothing.
		if (loaderView != null) {
			loaderView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Affiche le layout sous le loader
	 */
	private void showLoaderLayout() {
		if (loaderLayout != null) {
			loaderLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Affiche la vue Retry
	 */
	private void showRetry() {
		if (retryView != null) {
			retryView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gère le comportement du clique sur bouton back
	 */
	private void handleBackPress() {
		// A second press within 2000 ms closes the activity. With presses at 10 000 and 11 500 ms,
		// the second finishes; if it comes at 12 100 ms, the toast shows again. lastBackPressTime
		// starts at 0, so the first press always shows the toast.
		if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
			Toast.makeText(this, R.string.back_alert, Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	/**
	 * Vérifie si les services sont disponibles (Google Play)
	 *
	 * @return True ou false
	 */
	private boolean checkPlayServices() {

		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int resultCode = googleAPI.isGooglePlayServicesAvailable(this);

		// Only 0 counts as available. A resolvable error shows a dialog with request code 9000;
		// any other error closes the activity. Both return false, so the token service is not
		// started.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (googleAPI.isUserResolvableError(resultCode)) {
				googleAPI.getErrorDialog(this, resultCode, 9000).show();
			} else {
				Log.i(logTag, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Gérer la recherche sauvegardée passée dans l'intent.
	 */
	private boolean handleSearchIntent() {

		boolean hasTreatedIntent = false;

		Intent intent = getIntent();
		if (intent != null) {

			// Si c'est une recherche depuis l'extérieur
			String dksId = intent.getStringExtra("DKS_ID");

			// The extra is removed before the asynchronous lookup starts, so a later call on the
			// same intent does not start a second lookup. True is returned as soon as the lookup
			// starts, before any result.
			if (dksId != null && !dksId.isEmpty()) {

				// On nettoie pour ne pas le réutiliser de nouveau
				intent.removeExtra("DKS_ID");

				SavedSearchRepository.getInstance().getById(dksId, new Callback<SavedSearch>() {
					@Override
					public void onResult(Result<SavedSearch> result) {
						if (result.getError() == null) {

							// Charger les annonces en appelant une recherche
							if (getResources().getBoolean(R.bool.tablet)) {
								showFragment(CombinedSearchFragment.newInstance(result.getValue().getCriteria()));
							} else {
								showFragment(SearchResultFragment.newInstanceFromSavedSearch(result.getValue()));
							}
						} else {
							Toast.makeText(MainActivityBase.this, R.string.message_error_notif_search,
									Toast.LENGTH_SHORT).show();
							showHome();
						}
					}
				});

				hasTreatedIntent = true;
			}
		}

		return hasTreatedIntent;
	}

	/**
	 * Permet de cacher le cloavier
	 */
	private void hideKeyboard() {

		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

	}

	/**
	 * Cache le loader
	 */
	private void hideLoader() {
		if (loaderView != null) {
			loaderView.setVisibility(View.GONE);
		}
	}

	/**
	 * Cache le layout sous le loader
	 */
	private void hideLoaderLayout() {
		if (loaderLayout != null) {
			loaderLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Cache la vue Retry
	 */
	private void hideRetry() {
		if (retryView != null) {
			retryView.setVisibility(View.GONE);
		}
	}

	/**
	 * Permet de configurer le module SAS
	 */
	private void setupAds() {
		// Ajout de l'annonce
		com.smartadserver.android.library.views.AdView.enableLogging();
		adView = new com.smartadserver.android.library.InterstitialAdView(this);
		View loaderView = new com.smartadserver.android.library.views.LoaderView(this);
		loaderView.setBackgroundColor(Color.TRANSPARENT);
		adView.setLoaderView(loaderView);
	}

	/**
	 * Permet de recharger le contenu
	 */
	private void reloadContent() {
		showLoader();
		hideRetry();

		// This activity is passed as the listener; onConfigurationLoaded then shows the content or
		// the retry view.
		ConfigManager.getInstance().loadConfiguration(this);
	}

	/**
	 * Permet de charger la publicité
	 */
	private void loadAd() {

		// Without READ_PHONE_STATE, the ad waits for the permission request with code 111.
		// onRequestPermissionsResult must use the same code to retry loadAd.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE}, 111);

		} else {
			adView.loadAd(133117,
					"743876", 9791,
					true, "", new com.smartadserver.android.library.views.AdView.AdResponseHandler() {
				@Override
				public void adLoadingCompleted(com.smartadserver.android.library.admodel.AdDetails adElement) {
					Timber.d("adLoadingCompleted");
				}

				@Override
				public void adLoadingFailed(Exception e) {
					Timber.d("adLoadingFailed");
				}
			});
		}
	}

	public void trackLogin(String custom_dim_login) {

		Bundle paramsKrux = new Bundle();
		Bundle paramsKruxCustum = new Bundle();

		// A null login sends the bare prefix; otherwise the prefix is followed by the MD5 of the
		// login. The first bundle is always empty.
		if (custom_dim_login != null) {
			paramsKruxCustum.putString("visitor_id", "Sample_Homes_Android-" + FPUtils.md5(custom_dim_login));
		} else {
			paramsKruxCustum.putString("visitor_id", "Sample_Homes_Android-");
		}

		TrackingSdk.trackEvent("login", paramsKrux, paramsKruxCustum);

	}


	public void trackScreenView(String pageName, String transactionType, String searchZone, String geoDetail) {

		Bundle params = new Bundle();
		params.putString("libelle", pageName);
		// A missing typeTransaction defaults to "achat", and the other missing values to "NC".
		params.putString("typeTransaction", transactionType == null ? "achat" : transactionType);
		params.putString("zoneRecherche", searchZone == null ? "NC" : searchZone);
		params.putString("geoDetail", geoDetail == null ? "NC" : geoDetail);

		getAnalytics().logEvent("Screenview", params);

	}

	public void trackInteractionKpi(String etapeParcours, String typeConversion,
									String typeTransaction, String typeEmplacement) {

		Bundle params = new Bundle();
		params.putString("etapeParcours", etapeParcours == null ? "NC" : etapeParcours);
		params.putString("typeConversion", typeConversion == null ? "NC" : typeConversion);
		params.putString("typeTransaction", typeTransaction == null ? "achat" : typeTransaction);
		params.putString("typeEmplacement", typeEmplacement == null ? "NC" : typeEmplacement);

		getAnalytics().logEvent("InteractionKPI", params);
	}

	/**
	 * @param typeInteration
	 * @param criteria       : critères de recherche (AdCriteria) ou chaîne décrivant les options
	 */
	public void trackNavigation(String typeInteration, Object criteria) {

		Bundle params = new Bundle();
		StringBuilder optionsUtilisees;

		params.putString("typeInteraction", typeInteration == null ? "NC" : typeInteration);

		optionsUtilisees = new StringBuilder();

		// The result is "location_price_category_specificity", with NC for each missing part. Only
		// the first non-null of country, administrative area, region and city is used. For
		// example, city Lyon with prices 100000 to 300000 and nothing else gives
		// "Lyon_100000-300000_NC_NC". A null or other object gives "autres".
		if (criteria instanceof AdCriteria) {

			AdCriteria adCriteria = (AdCriteria) criteria;

			if (adCriteria.getCountry() == null && adCriteria.getAdministrativeArea() == null &&
					adCriteria.getRegion() == null && adCriteria.getCity() == null) {
				optionsUtilisees.append("NC");
			} else {
				if (adCriteria.getCountry() != null) {
					optionsUtilisees.append(adCriteria.getCountry().getName());
				} else if (adCriteria.getAdministrativeArea() != null) {
					optionsUtilisees.append(adCriteria.getAdministrativeArea().getName());
				} else if (adCriteria.getRegion() != null) {
					optionsUtilisees.append(adCriteria.getRegion().getName());
				} else if (adCriteria.getCity() != null) {
					optionsUtilisees.append(adCriteria.getCity().getName());
				}
			}

			optionsUtilisees.append("_");

			if (adCriteria.getPriceRange() == null) {
				optionsUtilisees.append("NC");
			} else {
				optionsUtilisees.append(adCriteria.getPriceRange().getLowerBounds());
				optionsUtilisees.append("-");
				optionsUtilisees.append(adCriteria.getPriceRange().getUpperBounds());
			}

			optionsUtilisees.append("_");
			if (adCriteria.getCategory() == null) {
				optionsUtilisees.append("NC");
			} else {
				optionsUtilisees.append(adCriteria.getCategory().getName());
			}

			optionsUtilisees.append("_");
			if (adCriteria.getSpecificity() == null) {
				optionsUtilisees.append("NC");
			} else {
				optionsUtilisees.append(adCriteria.getSpecificity().getName());
			}
		} else if (criteria instanceof String) {
			optionsUtilisees.append(criteria);
		} else {
			optionsUtilisees.append("autres");
		}

		params.putString("optionsUtilisees", optionsUtilisees.toString());

		getAnalytics().logEvent("InteractionNavigation", params);

	}

	/**
	 * Renseigne les propriétés utilisateur de la session
	 */
	public void trackUserSession(String gigyaId) {


		// Only the MD5 of the id is stored. A null id clears userId and marks the session as not
		// connected.
		if (gigyaId != null) {
			analytics.setUserProperty("userId", FPUtils.md5(gigyaId));
			analytics.setUserProperty("sessionType", "connecté");
		} else {
			analytics.setUserProperty("userId", null);
			analytics.setUserProperty("sessionType", "non_connecté");
		}
	}

	/**
	 * Permet de tracker au lancement de l'écran
	 */
	public void trackAppStart() {

		// Device type and orientation are set only when the activity has not been recreated after
		// a configuration change or from saved state.
		if (!orientationChanged) {

			if (FPUtils.isTablet()) {
				analytics.setUserProperty("websiteVersion", "tablet");
			} else {
				analytics.setUserProperty("websiteVersion", "mobile");
			}

			analytics.setUserProperty("orientation", FPUtils.getOrientationName());
		}

		String username = null;
		if (getCurrentUser() != null) {
			trackUserSession(getCurrentUser().getEmail());
			username = getCurrentUser().getEmail();
		} else {
			trackUserSession(null);
		}

		trackLogin(username);

		// if (registered) "inscrit" else "inconnu"
		if (PreferencesUtils.isUserRegistered(this)) {
			analytics.setUserProperty("userStatut", "inscrit");
		} else {
			analytics.setUserProperty("userStatut", "inconnu");
		}

		//On lance la récupération du Krux ID
		KruxIdTask kruxIdTask = new KruxIdTask();
		kruxIdTask.execute();
	}

	/**
	 * Permet de dépiler le backstack
	 */
	public void clearBackStack() {

		// On cache le clavier
		hideKeyboard();

		// On dépile le backstack
		getSupportFragmentManager().popBackStack();

		// On gère l'affichage
		invalidateMenuDelayed();
	}

	/**
	 * Permet de dépiler le backstack, avec une étape supplémentaire en sortie de la page de contact
	 */
	public void popBackStackWithAd() {

		// The follow-up is shown only when leaving ContactAgencyFragment and only while it has not
		// been shown before. The stack is cleared in every case.
		if (!AppHelpersKt.wasContactFollowUpShown(this) && getSupportFragmentManager()
				.findFragmentById(R.id.content_main_fragment_container) instanceof ContactAgencyFragment) {
			AppHelpersKt.showContactFollowUp(this);
		}

		clearBackStack();
	}

	/**
	 * Permet d'ajouter un fragment
	 *
	 * @param fragment Fragment à ajouter
	 * @return Fragment transaction id
	 */
	public int addFragment(BaseFragment fragment) {
		return replaceContent(fragment, true, true);
	}

	/**
	 * Permet de remplacer le fragment actuel
	 *
	 * @param fragment,     Fragment à ajouter
	 * @param hasAnimation, True si on souhaite l'animation
	 * @param addOnBacket   True si on ajoute au backstack
	 */
	public int replaceContent(BaseFragment fragment, boolean hasAnimation, boolean addOnBacket) {
		// Once onDestroy has set destroyed, nothing is touched and 0 is returned.
		int transaction = 0;

		if (!destroyed) {

			hideKeyboard();

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

			if (hasAnimation) {
				// The animations are enter, exit, pop enter and pop exit: content slides left when
				// pushed and right when popped.
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
						R.anim.slide_in_left, R.anim.slide_out_right);
			}

			fragmentTransaction
					.replace(R.id.content_main_fragment_container, fragment, logTag);

			if (addOnBacket) {
				fragmentTransaction.addToBackStack(null);
			}

			transaction = fragmentTransaction.commitAllowingStateLoss();

			if (drawerLayout != null) {
				drawerLayout.closeDrawers();
			}

			// Invalide les menus
			invalidateMenuDelayed();
		}

		return transaction;
	}

	/**
	 * Affiche le fragment
	 *
	 * @param fragment Fragment à afficher
	 */
	public void showFragment(BaseFragment fragment) {
		// This clears the back stack, like navigateTo; addFragment is the call that stacks a
		// fragment.
		navigateTo(fragment, true);
	}

	/**
	 * Permet d'aller à un fragment sans l'ajouter à la pile
	 *
	 * @param fragment     Fragment à naviguer
	 * @param hasAnimation True si on souhaite l'animation
	 */
	public void navigateTo(BaseFragment fragment, boolean hasAnimation) {

		if (destroyed) {
			return;
		}

		hideKeyboard();

		// The whole back stack is emptied. With false passed to replaceContent, the new fragment
		// becomes the root and back from it reaches handleBackPress.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// On dépile jusqu'à la première entrée incluse
			getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(0).getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		replaceContent(fragment, hasAnimation, false);
	}

	/**
	 * Permet de réinitialiser le menu
	 */
	public void resetMenuFragment() {
		if (menuFragment != null) {
			menuFragment.selectMenuItemById(R.string.menu_search);
			showFragment(SearchFilterFragment.newInstance());
		}
	}

	public boolean showMenuItem(int itemId) {
		return setMenuItemVisible(itemId, true);
	}

	/**
	 * Permet de basculer le drawer à gauche
	 */
	public void toggleDrawer() {
		// A drawer locked open is never closed here, and one locked closed is never opened.
		int drawerLockMode = drawerLayout.getDrawerLockMode(Gravity.START);
		if (drawerLayout.isDrawerVisible(Gravity.START)
				&& (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
			drawerLayout.openDrawer(Gravity.START);
		}
	}

	/**
	 * Retourne l'id du layout
	 *
	 * @return Id du layout
	 */
	public abstract int getLayoutResId();

	/**
	 * A null exception is the success path: it hides the loader, shows a searched result or the
	 * home screen, then loads the ad. Any exception only shows the retry view and leaves the
	 * drawer locked closed.
	 */
	@Override
	public void onConfigurationLoaded(Exception e) {
		hideLoader();

		if (e == null) {
			// Récupérer l'utilisateur
			onUserLoaded();

			// Activer le drawer
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			// Cacher la vue de retry
			hideRetry();
			hideLoaderLayout();

			// On traite une éventuelle recherche passée dans l'intent
			boolean hasTreated = false;
			// DKS_ID is only handled once configuration exists. onNewIntent applies the same rule,
			// so an intent that arrives early is picked up here instead.
			if (ConfigManager.getInstance().getConfiguration() != null) {
				hasTreated = handleSearchIntent();
			}

			if (!hasTreated) {
				// Afficher le fragment par defaut
				showHome();
			}

			// Charger la publicité
			loadAd();

		} else {
			showRetry();
		}
	}

	@Override
	public void onUserLoggedIn(User user) {

		// This is the same token registration as in onCreate, gated by Play services. The check
		// may show a dialog or close the activity.
		if (checkPlayServices()) {
			// Save current token
			Intent intent = new Intent(this, FCNSRegistrationIntentService.class);
			startService(intent);
		}
	}

	@Override
	public void onUserLoggedOut(User user) {
	}

	// DRAWER LISTENERS
	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		getMenuFragment().loadSavedSearchCount();
		getMenuFragment().loadAdCount();
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	public MenuFragment getMenuFragment() {
		return menuFragment;
	}

	@Override
	public void onBackPressed() {

		DrawerLayout drawer = findViewById(R.id.drawer_layout);

		if (drawer.isDrawerOpen(Gravity.START)) {
			//se ferme
			drawer.closeDrawer(Gravity.START);
		} else {

			// The current fragment gets first refusal. Then any back stack entry leads to
			// clearBackStack, and only an empty stack or a non-BaseFragment reaches the exit
			// check.
			if (getCurrentFragment() != null) {
				// Si on peut naviguer dans les filtres, on ne ferme pas l'activité
				if (getCurrentFragment().handleBackPressed()) {
					return;
				}
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					clearBackStack();
					return;
				}
			}

			// On ferme l'activité
			handleBackPress();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Setting this flag means a later trackAppStart skips the device-type and orientation
		// properties.
		orientationChanged = true;
		super.onConfigurationChanged(newConfig);
	}

	// Lifecycles
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Use saved state to restore fragments
		Bundle savedState = SavedStateHolder.getInstance().getSavedState();
		// The held bundle wins over savedInstanceState whenever one was stored, so fragments come
		// back from the last onSaveInstanceState run in this process.
		if (savedState != null) {
			super.onCreate(savedState);
		} else {
			super.onCreate(savedInstanceState);
		}

		FPApplication.getInstance().setMainActivity(this);

		analytics = FirebaseAnalytics.getInstance(this);

		setContentView(getLayoutResId());

		//Store consent
		FPApplication.getInstance().getConsentUi().presentNotice(false);

		// Configurer la toolbar et le drawer
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.hide_burger);

		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Récupérer les layouts
		menuContainer = findViewById(R.id.menu_container);
		coordinatorLayout = findViewById(R.id.main_coordinator_layout);
		drawerLayout = findViewById(R.id.drawer_layout);

		// Récupérer la référence du fragment menu
		Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("MENU_FRAGMENT_TAG");
		// After recreation the menu fragment is restored under its tag. Reusing it avoids adding a
		// second one to menu_container.
		if (fragmentByTag != null) {
			menuFragment = (MenuFragment) fragmentByTag;
		} else {
			menuFragment = MenuFragment.create();
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_container, menuFragment,
					"MENU_FRAGMENT_TAG").commit();
		}

		// Configuration du module sas
		setupAds();

		// Vérification de google play service
		boolean hasGooglePlayServices = checkPlayServices();
		if (hasGooglePlayServices) {
			// Save current token
			Intent intent = new Intent(this, FCNSRegistrationIntentService.class);
			startService(intent);
		}

		// Récupérer les loaders
		loaderLayout = findViewById(R.id.activity_main_loader_layout);
		loaderView = findViewById(R.id.activity_main_loader);
		retryView = findViewById(R.id.activity_main_retry);

		// Si la configuration n'est pas encore chargée
		if (ConfigManager.getInstance().getConfiguration() == null) {

			// Démarrer le timeout puis le retry
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					reloadContent();
				}
			}, 1500L);

			// Listener sur le retry
			retryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					reloadContent();
				}
			});

			// Afficher le loader et le retry invisible
			showLoaderLayout();
			showLoader();
			hideRetry();

			// Désactiver le drawer
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		} else {
			// Activer le drawer
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			// Cacher la vue de retry
			hideLoaderLayout();
			hideLoader();
			hideRetry();

			// Home is shown only when the container is empty, so a fragment restored from saved
			// state is not replaced, and when the intent carries no saved search to open.
			if (!handleSearchIntent() && getSupportFragmentManager().findFragmentById(R.id.content_main_fragment_container) == null) {
				// Afficher le fragment par defaut
				showHome();
			}
		}

		drawerLayout.addDrawerListener(this);

		// This must be read before trackAppStart below. onSaveInstanceState always stores true, so
		// any recreation from saved state skips the device-type and orientation properties.
		if (savedInstanceState != null) {
			orientationChanged = savedInstanceState.getBoolean("isOrientationChanged");
		}

		trackAppStart();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// A menu id of 0 means the fragment has no menu. optionsMenu is kept for showMenuItem and
		// hideMenuItem.
		if (getCurrentFragment() != null && getCurrentFragment().getMenuRes() != 0) {
			getMenuInflater().inflate(getCurrentFragment().getMenuRes(), menu);
		} else {
			menu.clear();
		}

		this.optionsMenu = menu;
		return true;
	}

	@Override
	protected void onDestroy() {
		// This is set first so that navigation requested during teardown is ignored by
		// replaceContent and navigateTo. onResume clears it.
		destroyed = true;

		// Annuler la config locale
		ConfigManager.getInstance().cancel();

		adView.onDestroy();

		super.onDestroy();

	}

	public void closeDrawer() {
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(Gravity.START);
		}
	}

	public BaseFragment getCurrentFragment() {
		Fragment fragment = getSupportFragmentManager()
				.findFragmentById(R.id.content_main_fragment_container);
		if (fragment instanceof BaseFragment) {
			return (BaseFragment) fragment;
		}
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent must be stored, since handleSearchIntent reads getIntent().
		setIntent(intent);

		// Si c'est une recherche depuis l'extérieur
		if (ConfigManager.getInstance().getConfiguration() != null) {
			handleSearchIntent();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			toggleDrawer();
		} else if (getCurrentFragment() != null) {
			getCurrentFragment().onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		UserManager.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 111) {
			// Only one permission is requested, so loadAd is retried at most once.
			for (int result : grantResults) {
				if (result == PackageManager.PERMISSION_GRANTED) {
					loadAd();
				}
			}
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Use saved state to restore fragments
		Bundle savedState = SavedStateHolder.getInstance().getSavedState();
		if (savedState != null) {
			super.onRestoreInstanceState(savedState);
		} else {
			super.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		destroyed = false;
		// Enregistrement du listener des connexion, retiré dans onPause
		UserManager.getInstance().addListener(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The framework state is written into a separate bundle kept in SavedStateHolder, not into
		// outState, so outState carries only the orientation flag. onCreate and
		// onRestoreInstanceState prefer the held bundle, which lives only as long as the process.
		Bundle frameworkState = new Bundle();
		super.onSaveInstanceState(frameworkState);
		SavedStateHolder.getInstance().setSavedState(frameworkState);

		// Save orientation changed
		outState.putBoolean("isOrientationChanged", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public User getCurrentUser() {
		return UserManager.getInstance().getUser();
	}

	public boolean hideMenuItem(int itemId) {
		return setMenuItemVisible(itemId, false);
	}

	public FirebaseAnalytics getAnalytics() {
		return analytics;
	}

	public Navigator getNavigator() {
		return new Navigator(this);
	}

	public ActionBarController getActionBarController() {
		return new ActionBarController(this);
	}

	public class KruxIdTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String krux = null;
			AdvertisingIdClient.Info adInfo = null;
			try {
				// The advertising id lookup blocks and may not run on the main thread. Any failure
				// returns null, and setting a null user property removes it.
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
				krux = adInfo.getId();

			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return krux;
		}

		@Override
		protected void onPostExecute(String s) {
			analytics.setUserProperty("kruxId", s);
		}
	}

}
