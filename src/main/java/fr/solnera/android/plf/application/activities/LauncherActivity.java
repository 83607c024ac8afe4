/*
 * Concrete MainActivityBase whose sole override supplies activity_main as the layout resource id.
 */
package fr.solnera.android.plf.application.activities;

import fr.solnera.android.plf.R;

/**
 * L'activité lancée au démarrage, et par les notifications de recherches sauvegardées.
 */
public class LauncherActivity extends MainActivityBase {

	@Override
	public int getLayoutResId() {
		return R.layout.activity_main;
	}
}
