package com.fenmelio.appconsent.ui

import android.content.Context
import com.fenmelio.appconsent.core.AppConsentCore
import com.fenmelio.appconsent.core.listener.AppConsentLocationListener
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener
import com.fenmelio.appconsent.core.listener.AppConsentSetConsentableConsentsCallback
import com.fenmelio.appconsent.core.listener.AppConsentUpdateCallback
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.ui.di.UIInjector
import com.fenmelio.appconsent.ui.ui.geolocation.GeolocationActivity
import com.fenmelio.appconsent.ui.ui.load.LoadActivity

/**
 *
 * Main entry point for the library.
 *
 * @param context        An Android Context (Activity/Application/...)
 * @param appKey         AppConsent account application key
 * @param onReady        A '(AppConsentUI) -> Unit' object that will be called at the end of the initialization
 * @param force          Override the cache for the current session
 * @param theme           Define the theme of the Load Activity (optional)
 *
 */
class AppConsentUI @JvmOverloads constructor(
    private val context: Context,
    appKey: String,
    theme: AppConsentTheme = AppConsentTheme.Builder(context).build(),
    force: Boolean = false,
    onReady: (AppConsentUI) -> Unit = {}
) {

    // The lambda hands this AppConsentUI, not the core, to onReady. The core is built before the
    // init block below runs, so UIInjector is not yet initialized while the core's constructor
    // executes.
    private val mAppConsentCore: AppConsentCore = AppConsentCore(context, appKey, force) { onReady(this) }

    init {
        // Property initializers and init blocks run in declaration order, so the core is already
        // assigned here. Moving this block above the property would pass a null core.
        UIInjector.init(mAppConsentCore, theme)
    }

    /**
     * A map of key/value ids that can be used to segment by customer private custom ids
     */
    var externalIds: Map<String, String?>
        get() = mAppConsentCore.getExternalIds()
        set(value) { mAppConsentCore.setExternalIds(value) }

    /**
     * Use [externalData] to put any custom values to be segmented on
     */
    var externalData: Map<String, Any> = emptyMap()
        set(value) {
            field = value
            // Sent with the external ids, as text
            mAppConsentCore.setExternalIds(externalIds + value.mapValues { it.value.toString() })
        }

    // region UPDATE ----------------------------------

    /**
     * Executes the callback with true if an update is needed or false otherwise.
     * @param callback A [AppConsentUpdateCallback] implementation (override onResult or onError).
     */
    fun checkForUpdate(callback: AppConsentUpdateCallback) {
        // Adapts the callback interface to the lambda pair that the core expects. Both methods of
        // the callback are forwarded unchanged.
        val onResult: (Boolean) -> Unit = { result ->
            callback.onResult(result)
        }
        val onError: (Throwable) -> Unit = { error ->
            callback.onError(error)
        }
        mAppConsentCore.checkForUpdate(onResult, onError)
    }

    // Lambda overload. An omitted handler defaults to a no-op, so a result or an error passed to
    // it is silently dropped.
    fun checkForUpdate(
        onResult: (Boolean) -> Unit = {},
        error: (Throwable) -> Unit = {}
    ) = mAppConsentCore.checkForUpdate(onResult, error)

    // endregion

    // region NOTICE ----------------------------------

    /**
     * Returns true if the consent has been given by the user.
     */
    fun consentGiven(): Boolean = mAppConsentCore.consentGiven()

    /**
     * Returns true if the geolocation consent has been given by the user.
     */
    fun geolocationConsentGiven(): Boolean = mAppConsentCore.geolocationConsentGiven()

    /**
     * Clear all consents cache
     */
    fun clearConsent() = mAppConsentCore.clearConsents()

    /**
     * Starts the consent notice directly if a user consent is required
     *
     * @param force             If true the consent has to be presented to the user whatever its Cmp status.
     * @return Returns a Boolean to indicate if [LoadActivity] has been started
     */
    fun presentNotice(force: Boolean): Boolean {
        // When force is true, needUserConsents() is never called. When the notice is not needed,
        // nothing is started and false is returned.
        return if (force || mAppConsentCore.needUserConsents()) {
            // force is passed on to LoadActivity as well, so the screen can also skip the consent
            // status check.
            context.startActivity(LoadActivity.getStartIntent(context, force))
            true
        } else false
    }

    /**
     * Starts the geolocation consent notice directly if a user consent is required
     *
     * @param force             If true the consent has to be presented to the user whatever its Cmp status.
     * @return Returns a Boolean to indicate if [GeolocationActivity] has been started
     */
    fun presentGeolocationNotice(force: Boolean): Boolean {
        // Same rule as presentNotice: force skips needUserLocationConsents(), and false means no
        // activity was started.
        return if (force || mAppConsentCore.needUserLocationConsents()) {
            context.startActivity(GeolocationActivity.getStartIntent(context, force))
            true
        } else false
    }

    // endregion

    // region LISTENERS -------------------------------
    /**
     * Add a listener to the base notice
     *
     * @see AppConsentNoticeListener for a list of possible Notice events
     */
    fun addNoticeListener(listener: AppConsentNoticeListener) = mAppConsentCore.addNoticeListener(listener)

    /**
     * Removes a listener added by [addNoticeListener]
     */
    fun removeNoticeListener(listener: AppConsentNoticeListener) = mAppConsentCore.removeNoticeListener(listener)

    /**
     * Add a listener to the geolocation notice
     *
     * @see AppConsentLocationListener for a list of possible Geolocation events
     */
    fun addGeolocationListener(listener: AppConsentLocationListener) = mAppConsentCore.addLocationListener(listener)

    /**
     * Removes a listener added by [addGeolocationListener]
     */
    fun removeGeolocationListener(listener: AppConsentLocationListener) = mAppConsentCore.removeLocationListener(listener)

    // endregion

    // region GRANULAR-ACCESS -------------------------

    fun setConsentableConsents(consents: Map<Int, ConsentStatus>, callback: AppConsentSetConsentableConsentsCallback) {
        // Adapts the callback interface to the success and error lambdas of the core.
        val onSuccess: () -> Unit = {
            callback.onSuccess()
        }
        val onError: (Throwable) -> Unit = { error ->
            callback.onError(error)
        }
        mAppConsentCore.setConsentableConsents(consents, onSuccess, onError)
    }

    // Lambda overload. An omitted success or error handler defaults to a no-op, so that outcome
    // goes unreported.
    fun setConsentableConsents(
        consents: Map<Int, ConsentStatus>,
        success: () -> Unit = {},
        error: (Throwable) -> Unit = {}
    ) = mAppConsentCore.setConsentableConsents(consents, success, error)

    /**
     * Checks whether a consentable exists and is allowed
     * @param consentableId the consentable id
     * @return true if the consentable exists and is allowed or false otherwise.
     */
    fun consentableAllowed(consentableId: Int): Boolean = mAppConsentCore.consentableAllowed(consentableId)

    /**
     * Checks whether a vendor exists and is allowed
     * @param vendorId the vendor id
     * @return true if the vendor exists and is allowed or false otherwise.
     */
    fun vendorAllowed(vendorId: Int): Boolean = mAppConsentCore.vendorAllowed(vendorId)

    /**
     * Checks whether a stack exists and is allowed
     * @param stackId the stack id
     * @return true if the stack exists and is allowed or false otherwise.
     */
    fun stackAllowed(stackId: Int): Boolean = mAppConsentCore.stackAllowed(stackId)

    // endregion
}
