/*
 * A small facade over MainActivityBase for the account and search screens. Each method reaches
 * either the activity's MenuFragment or the favourite and saved-search singletons. It keeps no
 * state besides the activity.
 */
package fr.solnera.android.plf.application.activities;

import fr.solnera.android.plf.application.favorites.FavoriteManager;
import fr.solnera.android.plf.application.menu.MenuFragment;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;

/**
 * Ce que les écrans du compte et des recherches demandent à l'activité : rafraîchir le menu après
 * une connexion ou une déconnexion, ses compteurs, et vider les données locales.
 */
public class Navigator {
	private final MainActivityBase activity;

	Navigator(MainActivityBase activity) {
		this.activity = activity;
	}

	public void refreshUserState() {
		// Requires the activity's menu fragment to be present, since the result is used without a
		// null check.
		MenuFragment menu = activity.getMenuFragment();
		menu.refreshMenu();
		menu.loadCounts();
	}

	public void resetUserState() {
		// Does the same as refreshUserState; local data is cleared only by clearLocalData.
		refreshUserState();
	}

	public void refreshAds() {
		activity.getMenuFragment().loadAdCount();
	}

	public void refreshSavedSearches() {
		activity.getMenuFragment().loadSavedSearchCount();
	}

	public void clearLocalData() {
		// The favourites store is reset before saved-search orphans are purged.
		FavoriteManager.getInstance().resetLocalStore();
		SavedSearchRepository.getInstance().purgeOrphans();
	}
}
