/*
 * Gathers what the core reads from Android: a private preferences file, the server address from
 * resources, a user agent with the library version, and asset text. It also holds the shared Json
 * settings and a check on the geolocation answer.
 */
package com.fenmelio.appconsent.core.util

import android.content.Context
import android.content.SharedPreferences
import com.fenmelio.appconsent.core.AppConsentCommon
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.ConsentableType
import com.fenmelio.appconsent.core.model.reducer.State
import com.fenmelio.appconsent.ui.R
import kotlinx.serialization.json.Json

/**
 * What the core needs of the Android context: its preferences, the consent server's address and
 * the assets.
 */
class ContextCore(context: Context) {
    /**
     * The application context, so holding it does not keep an activity alive.
     */
    val context: Context = context.applicationContext

    val prefs: SharedPreferences = this.context.getSharedPreferences("appconsent", Context.MODE_PRIVATE)

    /** The consent server, ending with "/". */
    val baseUrl: String = this.context.getString(R.string.appconsent_base_url)

    val agent = "appconsent-android/" + AppConsentCommon.versionName()

    fun asset(name: String): String = context.assets.open(name).reader().use { it.readText() }
}

/**
 * Unknown keys are skipped, so fields added on the server side do not fail decoding.
 */
internal val json = Json { ignoreUnknownKeys = true }

/**
 * True once the user has answered the geolocation special feature.
 */
fun specialFeatureGeolocationSet(state: State): Boolean = state.consentables.any {
    // Any one answered geolocation special feature is enough, even if others are still pending.
    it.type == ConsentableType.SPECIAL_FEATURE && it.isGeolocation() && it.status != ConsentStatus.PENDING
}
