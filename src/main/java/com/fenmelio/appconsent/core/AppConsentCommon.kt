/*
 * Builds the consent facade: on construction it resolves a user id, clears saved choices when that
 * id has changed, loads the consent, syncs exchange data if needed and only then calls onReady.
 * Read methods map the stored state from mStateDao through the mappers. Write methods wrap the
 * provider's flows in small flow classes, and can chain a save. Changes to mConsentState are
 * pushed to the location and notice listeners on the main dispatcher, and may trigger sharing of
 * the user's last location.
 */
package com.fenmelio.appconsent.core

import android.util.Base64
import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.listener.AppConsentLocationListener
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener
import com.fenmelio.appconsent.core.model.Consent
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.ConsentableType
import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.Vendor
import com.fenmelio.appconsent.core.model.api.proto.ApiConsent
import com.fenmelio.appconsent.core.model.reducer.State
import com.fenmelio.appconsent.core.util.ContextCore
import com.fenmelio.appconsent.core.util.specialFeatureGeolocationSet
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * The consent engine behind AppConsentCore. Its parts come from a CoreInjector; its start takes the
 * user's id (the advertising id when there is one), loads the notice (from the consent server
 * when force is set or none is kept), ships pending external ids, then calls onReady.
 */
class AppConsentCommon(
    context: ContextCore,
    appKey: String,
    force: Boolean,
    onReady: () -> Unit
) {

    /**
     * Every lazy field below is built on its first read by its supplier object, which draws on
     * this one injector, so no part is created until something uses it.
     */
    private val injector = CoreInjector(context, appKey)

    val mConfigurationProvider by lazy(ConfigurationProviderGetter(injector))
    val mConsentProvider by lazy(ConsentProviderGetter(injector))
    val mUserProvider by lazy(UserProviderSupplier(injector))
    val mConsentableMapper by lazy(ConsentableMapperGetter(injector))
    val mConsentMapper by lazy(ConsentMapperGetter(injector))
    val mVendorMapper by lazy(VendorMapperSupplier(injector))
    val mThemeMapper by lazy(ThemeMapperSupplier(injector))
    val mXChangeProvider by lazy(XChangeProviderSupplier(injector))
    val mLocationTrackerProvider by lazy(LocationTrackerProviderSupplier(injector))
    val mStateDao by lazy(StateDaoSupplier(injector))
    val mConfigurationDao by lazy(ConfigDaoProvider(injector))
    val mConsentRepository by lazy(ConsentRepositoryGetter(injector))
    val mXchangeRepository by lazy(XchangeRepositorySupplier(injector))

    /**
     * Plain, unsynchronized list. The state observer walks it on the main dispatcher, while add
     * and remove change it directly.
     */
    val mLocationListeners = mutableListOf<AppConsentLocationListener>()

    val mNoticeListeners = mutableListOf<AppConsentNoticeListener>()

    // Notifies the listeners each time the consent state changes
    internal var mConsentState: State by Delegates.observable(State()) { _, oldState, newState ->
        if (oldState != newState) {
            // The mapped consentables come from newState, but the geolocation checks inside the
            // coroutine below read the state stored in mStateDao.
            val purposes = mConsentableMapper.mapFrom(newState)
            val specialFeatureGeolocationSet = specialFeatureGeolocationSet(newState)
            val geolocationPurposeSet = purposes.any { consentable -> consentable.status != ConsentStatus.PENDING && consentable.isGeolocation() }

            // Location counts as answered when the geolocation special feature is set, or when any
            // geolocation purpose has a status other than PENDING.
            val answered = if (specialFeatureGeolocationSet)
                // Example: with the special feature set, location counts as answered even if every
                // geolocation purpose is still PENDING. Without it, one geolocation purpose marked
                // ALLOWED is enough.
                true
            else
                geolocationPurposeSet

            // Each change launches its own coroutine, so the listener calls run later on the main
            // thread, after the setter has returned.
            CoroutineScope(Dispatchers.Main).launch {
                // Once location is answered, location listeners are told whether it was accepted.
                if (answered) {
                    for (listener in mLocationListeners) {
                        // The result is computed again for each listener and is true only when
                        // every geolocation consentable is ALLOWED.
                        listener.onResult(geolocationConsentGiven())
                    }
                }
                if (geolocationConsentGiven()) {
                    // Passes this scope and the current time on; LocationConsentCallback below
                    // later asks the tracker for the last location at that time.
                    ShareUserLocationContinuation(this@AppConsentCommon, System.currentTimeMillis()).invoke(this)
                }
                // Notify user consents
                for (listener in mNoticeListeners) {
                    // Runs on every state change, not only after a save.
                    listener.onConsentGiven()
                }
            }
        }
    }

    init {
        CoroutineScope(Dispatchers.Main).launch {
            // The advertising id is fetched on IO and checked against the stored user id, then the
            // consent is loaded. A failure at any step goes to notifyError and ends the chain, but
            // the catch swallows it, so the sync and onReady below still run.
            flow { emit(advertisingId(context)) }
                .flowOn(Dispatchers.IO)
                .flatMapConcat { adId -> checkAdId(adId) }
                .flatMapConcat { getConsent(force) }
                .catch { error -> notifyError(error) }
                .collect()
            if (isSyncNeeded()) {
                // Sync failures are handed to SyncXchangeErrorContinuation.
                mXChangeProvider.syncData().catch(SyncXchangeErrorContinuation()).collect()
            }
            onReady()
        }
    }

    /**
     * Falls back to the stored user id when the lookup throws or yields null, and to a fresh
     * random UUID when that stored id is blank too.
     */
    private fun advertisingId(context: ContextCore): String =
        runCatching { AdvertisingIdClient.getAdvertisingIdInfo(context.context).id }.getOrNull()
            ?: mUserProvider.userId.ifBlank { UUID.randomUUID().toString() }

    private fun notifyError(error: Throwable) {
        // Errors that are not already AppConsentError are wrapped, so listeners always receive
        // that one type.
        val appConsentError = error as? AppConsentError ?: AppConsentError(error)
        for (listener in mNoticeListeners) {
            listener.onError(appConsentError)
        }
    }

    // Collects on the main thread: success or error is called there.
    private fun <T> Flow<T>.collectOnMain(success: (T) -> Unit, error: (Throwable) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // success runs once for each emitted value; error gets any upstream failure.
            this@collectOnMain.catch { error(it) }.collect { success(it) }
        }
    }

    fun addLocationListener(listener: AppConsentLocationListener) {
        mLocationListeners.add(listener)
    }

    fun removeLocationListener(listener: AppConsentLocationListener) {
        mLocationListeners.remove(listener)
    }

    fun addNoticeListener(listener: AppConsentNoticeListener) {
        mNoticeListeners.add(listener)
    }

    fun removeNoticeListener(listener: AppConsentNoticeListener) {
        mNoticeListeners.remove(listener)
    }

    fun isSyncNeeded(): Boolean = mXChangeProvider.isSyncNeeded()

    /**
     * Counts as subject to GDPR while no hello reply is held.
     */
    fun isSubjectToGDPR(): Boolean = mConfigurationProvider.helloReply?.gdpr ?: true

    fun getConsent(): Flow<Consent> = getConsent(false)

    fun getConsent(success: (Consent) -> Unit, error: (Throwable) -> Unit) = getConsent().collectOnMain(success, error)

    fun getConsent(forceRefresh: Boolean): Flow<Consent> = mConsentProvider.getConsent(forceRefresh)

    /**
     * Null while the stored state has no consentables.
     */
    fun getConsentInCache(): Consent? =
        mStateDao.state.takeIf { it.consentables.isNotEmpty() }?.let { mConsentMapper.mapFrom(it) }

    fun getExternalIds(): Map<String, String?> = mXChangeProvider.externalIds

    fun setExternalIds(value: Map<String, String?>) {
        mXChangeProvider.externalIds = value
    }

    fun saveConsents(): Flow<Boolean> = saveConsents(true)

    // Public saves notify the listeners; inner saves (setConsentableConsents) do not. A failure
    // reaches the listeners' onError.
    fun saveConsents(updateListener: Boolean): Flow<Boolean> =
        SaveConsentsFlow(mConsentProvider.saveConsents(), this, updateListener)
            .catch { error -> notifyError(error); throw error }

    fun saveConsents(complete: (Boolean) -> Unit, error: (Throwable) -> Unit) = saveConsents().collectOnMain(complete, error)

    private fun Flow<Boolean>.savedIf(save: Boolean): Flow<Boolean> =
        if (save) flatMapConcat { saveConsents() } else this

    fun getVendors(): List<Vendor> = mVendorMapper.mapFrom(mStateDao.state)

    /**
     * Unknown ids give false.
     */
    fun vendorAllowed(id: Int): Boolean = getVendors().any { it.id == id && it.status == ConsentStatus.ALLOWED }

    fun setVendorStatus(id: Int, status: ConsentStatus, save: Boolean = false): Flow<Boolean> =
        VendorStatusFlow(mConsentProvider.setVendorStatus(id, status), this).savedIf(save)

    // IAB-style bit strings: the n-th character is 1 when the item of id n is allowed.
    private fun bits(allowed: Map<Int, Boolean>): String? =
        if (!consentGiven()) null else (1..(allowed.keys.maxOrNull() ?: 0)).joinToString("") { if (allowed[it] == true) "1" else "0" }

    /**
     * Builds a bit string over the cached consentables of one type, with status choosing which
     * status field decides the bit.
     */
    private fun consentableBits(type: ConsentableType, status: (Consentable) -> ConsentStatus) =
        bits(getConsentablesInCache().filter { it.type == type }.associate { it.id to (status(it) == ConsentStatus.ALLOWED) })

    /**
     * Example: vendors 1 and 3 ALLOWED and vendor 4 not allowed give "1010". Missing ids read as
     * 0, no vendors give "", and the result is null until a consent is saved.
     */
    fun getVendorConsents(): String? = bits(getVendors().associate { it.id to (it.status == ConsentStatus.ALLOWED) })

    fun getVendorLegitimateInterests(): String? =
        bits(getVendors().associate { it.id to (it.isLegVendor && it.status != ConsentStatus.DISALLOWED) })

    /**
     * A stack with no consentables never counts as allowed.
     */
    fun stackAllowed(id: Int): Boolean = mConsentMapper.mapFrom(mStateDao.state).stacks.any { stack ->
        stack.id == id && stack.consentables.isNotEmpty() && stack.consentables.all { it.status == ConsentStatus.ALLOWED }
    }

    fun setStackStatus(id: Int, status: ConsentStatus, save: Boolean = false): Flow<Boolean> =
        StackStatusFlow(mConsentProvider.setStackStatus(id, status), this).savedIf(save)

    fun getPurposeConsents(): String? = consentableBits(ConsentableType.PURPOSE) { it.status }

    fun getPurposeLegitimateInterests(): String? = consentableBits(ConsentableType.PURPOSE) { it.legIntStatus }

    fun getSpecialFeatureOptIns(): String? = consentableBits(ConsentableType.SPECIAL_FEATURE) { it.status }

    fun clearConsents() = mConsentProvider.clearConsents()

    fun refuseAll(force: Boolean = false): Flow<Boolean> = RefuseAllFlow(mConsentProvider.refuseAll(), this)

    /**
     * True once the stored state has a save time above zero.
     */
    fun consentGiven(): Boolean = mStateDao.state.savedAt > 0

    fun needUserLocationConsents(): Boolean =
        getConsentablesInCache().any { it.isGeolocation() } && !specialFeatureGeolocationSet(mStateDao.state)

    /**
     * False when there are no geolocation consentables.
     */
    fun geolocationConsentGiven(): Boolean = getConsentablesInCache().filter { it.isGeolocation() }
        .let { geolocation -> geolocation.isNotEmpty() && geolocation.all { it.status == ConsentStatus.ALLOWED } }

    /** The saved choices, as the consent server receives them (protobuf, Base64). */
    fun getConsentString(): String? = if (!consentGiven()) null else Base64.encodeToString(
        ProtoBuf.encodeToByteArray(ApiConsent.serializer(), mConsentMapper.mapToApi(mStateDao.state)),
        Base64.NO_WRAP or Base64.URL_SAFE)

    fun getConsentablesInCache(): List<Consentable> = mConsentableMapper.mapFrom(mStateDao.state)

    fun setConsentableConsents(consents: Map<Int, ConsentStatus?>, success: () -> Unit, error: (Throwable) -> Unit) {
        // Runs on the main dispatcher. success and error are handed to
        // ConsentableConsentsCollector.
        CoroutineScope(Dispatchers.Main).launch {
            ConsentableConsentsCollector(this@AppConsentCommon, consents, success, error).collectConsents()
        }
    }

    fun setConsentableStatus(id: Int, status: ConsentStatus, save: Boolean = false): Flow<Boolean> =
        ConsentableStatusFlow(mConsentProvider.setConsentableStatus(id, status), this).savedIf(save)

    fun consentableAllowed(id: Int): Boolean =
        getConsentablesInCache().any { it.id == id && it.status == ConsentStatus.ALLOWED }

    fun syncData(success: () -> Unit, error: (Throwable) -> Unit) =
        mXChangeProvider.syncData().collectOnMain({ success() }, error)

    fun checkForUpdate(callback: (Boolean) -> Unit, error: (Throwable) -> Unit) =
        mStateDao.state.let { checkForUpdate(it.gvlVersion, it.cmpHash, callback, error) }

    /** When the saved choices expire (ms since the epoch); 0 when none are saved. */
    fun getNoticeExpirationTime(): Long = mStateDao.state.savedAt.let {
        // Example: savedAt 1000 and noticeExpiration 500 give 1500. With no hello reply held, the
        // result is savedAt itself.
        if (it == 0L) 0L else it + (mConfigurationProvider.helloReply?.noticeExpiration ?: 0L)
    }

    fun getRemoteTheme(): Flow<RemoteTheme> = RemoteThemeFlow(mConfigurationProvider.getConfiguration(), this)

    fun getRemoteTheme(success: (RemoteTheme) -> Unit, error: (Throwable) -> Unit) = getRemoteTheme().collectOnMain(success, error)

    fun getRemoteThemeFromServer(force: Boolean): Flow<RemoteTheme?> =
        RemoteThemeServerFlow(mConfigurationProvider.getConfigurationFromServer(force), this)

    fun getRemoteThemeFromAssets(): Flow<RemoteTheme?> =
        RemoteThemeAssetsFlow(mConfigurationProvider.getConfigurationFromAssets(), this)

    fun needUserConsents(): Boolean = mConsentProvider.needUserConsents()

    fun shareUserLocation(location: Any?) {
        mConsentProvider.shareUserLocation(location)
    }

    // Given the permission, shares the location of the continuation's time.
    internal class LocationConsentCallback(
            private val continuation: ShareUserLocationContinuation) : ((Boolean) -> Unit) {
            override fun invoke(accepted: Boolean) {
                // Does nothing when permission was refused or when the tracker has no location for
                // that time.
                if (!accepted) return

                val common = continuation.appConsentCommon
                common.shareUserLocation(common.mLocationTrackerProvider.lastLocation(continuation.time) ?: return)
                // Sends the shared location with empty callbacks, so sync results and errors are
                // dropped.
                common.syncData({}, {})
            }
    }

    fun acceptAll(force: Boolean = false): Flow<Boolean> = mConsentProvider
        .acceptAll()
        .map { state -> mStateDao.save(state) }

    fun checkForUpdate(
        gvlVersion: Int,
        cmpHash: String,
        onResult: (needUpdate: Boolean) -> Unit,
        onError: (Throwable) -> Unit) {

        // Loads the consent without forcing a refresh and makes the comparison for each emitted
        // value, so onResult can run more than once. setNeedToUpdate is stored before the caller
        // hears the result.
        CoroutineScope(Dispatchers.Main).launch {
            getConsent(false)
                .flowOn(Dispatchers.Default)
                .catch { throwable ->
                    onError(throwable)
                }
                .collect {
                    // Response GVLVersion and Current GVLVersion is different
                    val needUpdate = mConfigurationProvider.helloReply?.vendorList?.gvlVersion != gvlVersion ||
                            // Response CMPHash and Current CMPHash is different
                            mConfigurationProvider.helloReply?.cmpHash != cmpHash ||
                            // User never set consent
                            needUserConsents()

                    mConsentProvider.setNeedToUpdate(needUpdate)
                    onResult(needUpdate)
                }
        }
    }

    fun checkAdId(advertisingId: String): Flow<Unit> {
        // Three cases: a blank stored id gets the new id; a different stored id clears the
        // consents and is replaced; an equal id changes nothing. Example: stored id "a" and new id
        // "b" clear the consents and store "b".
        return flowOf(advertisingId)
                .map { adId ->
                    val userId = mUserProvider.userId
                    if (!userId.isBlank()) {
                        if (userId != adId) {
                            // Reset consents for new user
                            mConsentProvider.clearConsents()
                            mUserProvider.setUserId(adId)
                        }
                    } else {
                        // First usage after opening application for the first time
                        mUserProvider.setUserId(adId)
                    }
                }
    }

    companion object {
        /**
         * Returns a fixed string.
         */
        fun versionName() = "1.0.0"
    }
}
