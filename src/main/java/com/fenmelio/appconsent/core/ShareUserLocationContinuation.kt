/*
 * Suspend function run in a coroutine scope that calls requestLocationPermission on
 * appConsentCommon's location tracker provider, passing a LocationConsentCallback built from this
 * instance.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.AppConsentCommon.LocationConsentCallback
import kotlinx.coroutines.CoroutineScope

internal class ShareUserLocationContinuation(  val appConsentCommon: AppConsentCommon,
val time: Long,) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {

    appConsentCommon.mLocationTrackerProvider.requestLocationPermission(LocationConsentCallback(this))
  }
}
