/*
 * Asks the user for geolocation consent with two buttons, sets every geolocation consentable in
 * the cache to the answer, saves the consents and then closes.
 */
package com.fenmelio.appconsent.ui.ui.geolocation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.ui.R
import com.fenmelio.appconsent.ui.di.UIInjector
import com.fenmelio.appconsent.ui.ui.collectOnMain
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat

/**
 * Asks for the geolocation consent and saves the answer.
 */
class GeolocationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appconsent_activity_geolocation)
        findViewById<View>(R.id.appconsent_geo_root).setBackgroundColor(UIInjector.provideAppConsentTheme().geoNoticeBackgroundColor)
        findViewById<Button>(R.id.appconsent_geo_allow).setOnClickListener { answer(it, ConsentStatus.ALLOWED) }
        findViewById<Button>(R.id.appconsent_geo_refuse).setOnClickListener { answer(it, ConsentStatus.DISALLOWED) }
    }

    private fun answer(view: View, status: ConsentStatus) {
        val core = UIInjector.provideAppConsentCore()
        // The steps run one after another: each id's status is set, and every value that step
        // emits triggers a save, so two geolocation consentables mean two saves. With none in the
        // cache the flow is empty, so nothing is saved and the screen stays open.
        core.getConsentablesInCache().filter { it.isGeolocation() }.map { it.id }.asFlow()
            .flatMapConcat { id -> core.setConsentableStatus(id, status) }
            .flatMapConcat { core.saveConsents() }
            .collectOnMain(view) { finish() }
    }

    companion object {
        private const val EXTRA_FORCE = "force"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start this
         * screen.
         */
        fun getStartIntent(context: Context, force: Boolean): Intent = Intent(context, GeolocationActivity::class.java)
            .putExtra(EXTRA_FORCE, force)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
