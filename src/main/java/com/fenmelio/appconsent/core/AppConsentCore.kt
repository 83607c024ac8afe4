/*
 * Exposes the consent API as a thin facade. Each override forwards its arguments unchanged to one
 * AppConsentCommon instance and returns that instance's result, so all consent, vendor, theme and
 * listener state lives there and this class holds nothing else. The constructor wraps the Android
 * Context in ContextCore before passing it on. It also adapts the ready callback so callers
 * receive this facade. The Flow and callback variants of an operation each reach the matching
 * AppConsentCommon method, so any difference in their behaviour comes from there.
 */
package com.fenmelio.appconsent.core

import android.content.Context
import com.fenmelio.appconsent.core.listener.AppConsentLocationListener
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener
import com.fenmelio.appconsent.core.model.Consent
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.Vendor
import com.fenmelio.appconsent.core.util.ContextCore
import kotlinx.coroutines.flow.Flow

/**
 * force defaults to false and onReady to a no-op. Both go straight to AppConsentCommon, which
 * decides when onReady is invoked.
 */
class AppConsentCore constructor(
    context: Context,
    appKey: String,
    force: Boolean = false,
    onReady: (AppConsentCore) -> Unit = {},
) : AppConsentCorePremium {

    // Inside this plain lambda, this is the enclosing AppConsentCore, not AppConsentCommon,
    // because the lambda has no receiver; so onReady receives the facade and callers keep working
    // through the public interface. This val is the only state, so every call below reaches the
    // same AppConsentCommon for the lifetime of this object.
    private val mAppConsentCommon = AppConsentCommon(
        ContextCore(context), appKey, force, { onReady(this) }
    )

    override fun addLocationListener(listener: AppConsentLocationListener) {
        mAppConsentCommon.addLocationListener(listener)
    }

    override fun removeLocationListener(listener: AppConsentLocationListener) {
        mAppConsentCommon.removeLocationListener(listener)
    }

    override fun addNoticeListener(listener: AppConsentNoticeListener) {
        mAppConsentCommon.addNoticeListener(listener)
    }

    override fun removeNoticeListener(listener: AppConsentNoticeListener) {
        mAppConsentCommon.removeNoticeListener(listener)
    }

    override fun syncIsNeeded(): Boolean {
        return mAppConsentCommon.isSyncNeeded()
    }

    override fun isSubjectToGDPR(): Boolean {
        return mAppConsentCommon.isSubjectToGDPR()
    }

    // Declared as Flow<Consent> while the interface promises Flow<Consent?>. Flow is covariant in
    // its element type, so this narrower non-null type is a legal override, and callers holding an
    // AppConsentCore can skip the null check.
    override fun getConsent(): Flow<Consent> {
        return mAppConsentCommon.getConsent()
    }

    override fun getConsent(success: (Consent) -> Unit, error: (Throwable) -> Unit) {
        mAppConsentCommon.getConsent(success, error)
    }

    override fun getConsentInCache(): Consent? {
        return mAppConsentCommon.getConsentInCache()
    }

    override fun getExternalIds(): Map<String, String?> {
        return mAppConsentCommon.getExternalIds()
    }

    override fun setExternalIds(value: Map<String, String?>) {
        mAppConsentCommon.setExternalIds(value)
    }

    override fun saveConsents(): Flow<Boolean> {
        return mAppConsentCommon.saveConsents()
    }

    override fun saveConsents(complete: (Boolean) -> Unit, error: (Throwable) -> Unit) {
        mAppConsentCommon.saveConsents(complete, error)
    }

    override fun getVendors(): List<Vendor> {
        return mAppConsentCommon.getVendors()
    }

    override fun vendorAllowed(id: Int): Boolean {
        return mAppConsentCommon.vendorAllowed(id)
    }

    // Defaults are not repeated here because Kotlin overrides inherit them. For example,
    // setVendorStatus(5, status) called through this class still uses save = false from
    // AppConsentCorePremium, and the same holds for the stack and consentable setters.
    override fun setVendorStatus(
        id: Int, status: ConsentStatus, save: Boolean,
    ): Flow<Boolean> {
        return mAppConsentCommon.setVendorStatus(id, status, save)
    }

    override fun getVendorConsents(): String? {
        return mAppConsentCommon.getVendorConsents()
    }

    override fun getVendorLegitimateInterests(): String? {
        return mAppConsentCommon.getVendorLegitimateInterests()
    }

    override fun stackAllowed(id: Int): Boolean {
        return mAppConsentCommon.stackAllowed(id)
    }

    override fun setStackStatus(
        id: Int, status: ConsentStatus, save: Boolean,
    ): Flow<Boolean> {
        return mAppConsentCommon.setStackStatus(id, status, save)
    }

    override fun getPurposeConsents(): String? {
        return mAppConsentCommon.getPurposeConsents()
    }

    override fun getPurposeLegitimateInterests(): String? {
        return mAppConsentCommon.getPurposeLegitimateInterests()
    }

    override fun getSpecialFeatureOptIns(): String? {
        return mAppConsentCommon.getSpecialFeatureOptIns()
    }

    override fun clearConsents() {
        mAppConsentCommon.clearConsents()
    }

    override fun needUserConsents(): Boolean {
        return mAppConsentCommon.needUserConsents()
    }

    override fun acceptAll(force: Boolean): Flow<Boolean> {
        return mAppConsentCommon.acceptAll(force)
    }

    override fun refuseAll(force: Boolean): Flow<Boolean> {
        return mAppConsentCommon.refuseAll(force)
    }

    override fun consentGiven(): Boolean {
        return mAppConsentCommon.consentGiven()
    }

    override fun needUserLocationConsents(): Boolean {
        return mAppConsentCommon.needUserLocationConsents()
    }

    override fun geolocationConsentGiven(): Boolean {
        return mAppConsentCommon.geolocationConsentGiven()
    }

    override fun getConsentString(): String? {
        return mAppConsentCommon.getConsentString()
    }

    override fun getConsentablesInCache(): List<Consentable> {
        return mAppConsentCommon.getConsentablesInCache()
    }

    // consents maps each id to a status or to null. The map is handed over as it is, so
    // AppConsentCommon decides how null entries are handled.
    override fun setConsentableConsents(
        consents: Map<Int, ConsentStatus?>, success: () -> Unit, error: (Throwable) -> Unit,
    ) {
        mAppConsentCommon.setConsentableConsents(consents, success, error)
    }

    override fun setConsentableStatus(
        id: Int, status: ConsentStatus, save: Boolean,
    ): Flow<Boolean> {
        return mAppConsentCommon.setConsentableStatus(id, status, save)
    }

    override fun consentableAllowed(id: Int): Boolean {
        return mAppConsentCommon.consentableAllowed(id)
    }

    override fun syncData(success: () -> Unit, error: (Throwable) -> Unit) {
        mAppConsentCommon.syncData(success, error)
    }

    override fun checkForUpdate(callback: (Boolean) -> Unit, error: (Throwable) -> Unit) {
        mAppConsentCommon.checkForUpdate(callback, error)
    }

    override fun getNoticeExpirationTime(): Long {
        return mAppConsentCommon.getNoticeExpirationTime()
    }

    // Uses the same covariant narrowing as getConsent: Flow<RemoteTheme> satisfies
    // Flow<RemoteTheme?>, while the server and assets variants keep the nullable type.
    override fun getRemoteTheme(): Flow<RemoteTheme> {
        return mAppConsentCommon.getRemoteTheme()
    }

    override fun getRemoteTheme(success: (RemoteTheme) -> Unit, error: (Throwable) -> Unit) {
        mAppConsentCommon.getRemoteTheme(success, error)
    }

    override fun getRemoteThemeFromServer(force: Boolean): Flow<RemoteTheme?> {
        return mAppConsentCommon.getRemoteThemeFromServer(force)
    }

    override fun getRemoteThemeFromAssets(): Flow<RemoteTheme?> {
        return mAppConsentCommon.getRemoteThemeFromAssets()
    }

    companion object {
        /**
         * Callable without an instance, so the version can be read before any Context or app key
         * exists.
         */
        fun versionName() = AppConsentCommon.versionName()
    }
}
