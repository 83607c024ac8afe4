/*
 * Reaches the activity's support action bar and its loader view through the one activity reference
 * it holds. It keeps no other state, so each call reads the current bar or view.
 */
package fr.solnera.android.plf.application.activities;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import fr.solnera.android.plf.R;

/**
 * Le titre de la barre d'action et l'indicateur de chargement de l'activité.
 */
public class ActionBarController {
	private final MainActivityBase activity;

	ActionBarController(MainActivityBase activity) {
		this.activity = activity;
	}

	public void setTitleRes(int titleRes, boolean showTitle) {
		// Precondition: the activity has a support action bar, since the returned bar is used
		// directly.
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setTitle(titleRes);
		actionBar.setDisplayShowTitleEnabled(showTitle);
	}

	public void hideProgress() {
		View loader = activity.findViewById(R.id.activity_main_loader);
		// If the layout lacks the loader view, hideProgress does nothing.
		if (loader != null) {
			loader.setVisibility(View.GONE);
		}
	}
}
