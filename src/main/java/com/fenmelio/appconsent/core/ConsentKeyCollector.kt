/*
 * Emits each key of the status map as a cold flow, in the map's iteration order, anew every time
 * the flow is collected.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.Consent
import com.fenmelio.appconsent.core.model.ConsentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class ConsentKeyCollector(private val statuses: Map<Int, ConsentStatus?>) : (Consent) -> Flow<Int> {
  override operator fun invoke(consent: Consent) = flow {
    statuses.keys.forEach { emit(it) }
  }
}
