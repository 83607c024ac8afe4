/*
 * Relays each upstream Boolean through SaveConsentsCollector, which first copies the DAO's stored
 * state into mConsentState when updateListener is true.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SaveConsentsFlow(
    private val upstream: Flow<Boolean>,
    private val common: AppConsentCommon,
    private val updateListener: Boolean
) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    upstream.collect(SaveConsentsCollector(collector, common, updateListener))
  }
}
