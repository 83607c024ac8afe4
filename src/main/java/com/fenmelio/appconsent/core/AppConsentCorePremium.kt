/*
 * Defines the public consent contract that AppConsentCore implements: listener registration, reads
 * and updates of consent, vendor, stack and consentable state, sync, and remote theme loading.
 * Most asynchronous operations come in pairs, one returning a Flow and one taking success and
 * error callbacks. The default argument values declared here are the ones callers get through any
 * implementation, because overrides inherit them.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.listener.AppConsentLocationListener
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener
import com.fenmelio.appconsent.core.model.Consent
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.Vendor
import kotlinx.coroutines.flow.Flow

interface AppConsentCorePremium {

    fun addLocationListener(listener: AppConsentLocationListener)

    fun removeLocationListener(listener: AppConsentLocationListener)

    fun addNoticeListener(listener: AppConsentNoticeListener)

    fun removeNoticeListener(listener: AppConsentNoticeListener)

    fun syncIsNeeded(): Boolean

    fun isSubjectToGDPR(): Boolean

    /**
     * The element type is nullable here, whereas the callback form below delivers a non-null
     * Consent to success.
     */
    fun getConsent(): Flow<Consent?>

    /**
     * Both callbacks default to no-ops, so a caller that passes neither sees no result and learns
     * of no failure. The same holds for every callback pair below that has defaults.
     */
    fun getConsent(
        success: (Consent) -> Unit = {},
        error: (Throwable) -> Unit = {},
    )

    fun getConsentInCache(): Consent?

    fun getExternalIds(): Map<String, String?>

    fun setExternalIds(value: Map<String, String?>)

    fun saveConsents(): Flow<Boolean>

    fun saveConsents(
        complete: (Boolean) -> Unit = {},
        error: (Throwable) -> Unit = {},
    )

    fun getVendors(): List<Vendor>

    fun vendorAllowed(id: Int): Boolean

    /**
     * save defaults to false. The same default applies to setStackStatus and setConsentableStatus,
     * and implementations cannot redeclare it.
     */
    fun setVendorStatus(id: Int, status: ConsentStatus, save: Boolean = false): Flow<Boolean>

    fun getVendorConsents(): String?

    fun getVendorLegitimateInterests(): String?

    fun stackAllowed(id: Int): Boolean

    fun setStackStatus(id: Int, status: ConsentStatus, save: Boolean = false): Flow<Boolean>

    fun getPurposeConsents(): String?

    fun getPurposeLegitimateInterests(): String?

    fun getSpecialFeatureOptIns(): String?

    fun clearConsents()

    fun needUserConsents(): Boolean

    /**
     * force defaults to false for both acceptAll and refuseAll.
     */
    fun acceptAll(force: Boolean = false): Flow<Boolean>

    fun refuseAll(force: Boolean = false): Flow<Boolean>

    fun consentGiven(): Boolean

    fun needUserLocationConsents(): Boolean

    fun geolocationConsentGiven(): Boolean

    fun getConsentString(): String?

    fun getConsentablesInCache(): List<Consentable>

    fun setConsentableConsents(
        consents: Map<Int, ConsentStatus?>,
        success: () -> Unit = {},
        error: (Throwable) -> Unit = {},
    )

    fun setConsentableStatus(
        id: Int,
        status: ConsentStatus,
        save: Boolean = false,
    ): Flow<Boolean>

    fun consentableAllowed(id: Int): Boolean

    fun syncData(
        success: () -> Unit = {},
        error: (Throwable) -> Unit = {},
    )

    /**
     * Unlike the other callback methods, callback has no default, so callers must supply it; only
     * error may be omitted.
     */
    fun checkForUpdate(
        callback: (Boolean) -> Unit,
        error: (Throwable) -> Unit = {},
    )

    fun getNoticeExpirationTime(): Long

    fun getRemoteTheme(): Flow<RemoteTheme?>

    fun getRemoteTheme(
        success: (RemoteTheme) -> Unit = {},
        error: (Throwable) -> Unit = {},
    )

    fun getRemoteThemeFromServer(force: Boolean = false): Flow<RemoteTheme?>

    fun getRemoteThemeFromAssets(): Flow<RemoteTheme?>
}
