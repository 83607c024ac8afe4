package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.listener.AppConsentLocationListener
import com.fenmelio.appconsent.core.listener.AppConsentNoticeListener
import com.fenmelio.appconsent.core.model.Consent
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.reducer.State
import com.fenmelio.appconsent.core.util.specialFeatureGeolocationSet
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class AppConsentCommon(
    val mConfigurationProvider: ConfigurationProvider,
    val mConsentProvider: ConsentProvider,
    val mUserProvider: UserProvider,
    val mConsentableMapper: ConsentableMapper
) {

    val mStateDao: StateDao = StateDao(State())

    val mLocationListeners = mutableListOf<AppConsentLocationListener>()

    val mNoticeListeners = mutableListOf<AppConsentNoticeListener>()

    // Notifies the listeners each time the consent state changes
    private var mState: State by Delegates.observable(State()) { _, oldState, newState ->
        if (oldState != newState) {
            val purposes = mConsentableMapper.mapFrom(newState)
            val specialFeatureGeolocationSet = specialFeatureGeolocationSet(newState)
            val geolocationPurposeSet = purposes.any { consentable -> consentable.status != ConsentStatus.PENDING && consentable.isGeolocation() }

            // Location counts as accepted when the geolocation special feature is set, or when any
            // geolocation purpose has a status other than PENDING.
            val accepted = if (specialFeatureGeolocationSet)
                true
            else
                geolocationPurposeSet

            // Every state change launches its own Main-thread coroutine, so listener callbacks
            // always run on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                // Location listeners are only ever called with true; a refusal never reaches them.
                if (accepted) {
                    for (listener in mLocationListeners) {
                        listener.onResult(accepted)
                    }
                }
                // Notify user consents
                for (listener in mNoticeListeners) {
                    listener.onConsentGiven()
                }
            }
        }
    }

    fun getConsent(forceRefresh: Boolean): Flow<Consent> = mConsentProvider.getConsent(forceRefresh)

    fun needUserConsents(): Boolean = mConsentProvider.needUserConsents()

    fun shareUserLocation(location: Any?) {
        mConsentProvider.shareUserLocation(location)
    }

    inner class ShareUserLocationContinuation(
            private val location: Any?) {

        inner class LocationConsentCallback : ((Boolean) -> Unit) {
            override fun invoke(accepted: Boolean) {
                if (!accepted) return

                this@AppConsentCommon.shareUserLocation(location)
            }
        }
    }

    fun acceptAll(): Flow<Boolean> = mConsentProvider
        .acceptAll()
        .map { state -> mStateDao.save(state) }

    fun checkForUpdate(
        gvlVersion: Int,
        cmpHash: String,
        onResult: (needUpdate: Boolean) -> Unit,
        onError: (Throwable) -> Unit) {

        // getConsent runs on Default, while catch and collect run on Main, so onError and onResult
        // are called on the main thread.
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

                    // The flag is stored before onResult runs, so the callback already sees the
                    // stored value.
                    mConsentProvider.setNeedToUpdate(needUpdate)
                    onResult(needUpdate)
                }
        }
    }

    fun checkAdId(advertisingId: String): Flow<Unit> {
        // This flow is cold, so no id check or reset happens until it is collected.
        return flowOf(advertisingId)
                .map { adId ->
                    val userId = mUserProvider.userId
                    if (!userId.isBlank()) {
                        // The same id leaves the stored consents untouched.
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

}
