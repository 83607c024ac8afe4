/*
 * Sets one consentable's status from the map through AppConsentCommon, using UNDEFINED when the
 * key is missing or maps to null, then chains on a save only for the final key.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.ConsentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest

internal class ConsentableStatusUpdater(private val common: AppConsentCommon,
                                        private val statuses: Map<Int, ConsentStatus?>) : (Int) -> Flow<Boolean> {
  // Consents are saved only once the last key has been applied
  override operator fun invoke(statusKey: Int) = common
      .setConsentableStatus(statusKey, statuses[statusKey] ?: ConsentStatus.UNDEFINED)
      .flatMapLatest {
        // last() follows the map's iteration order: with keys 3, 7, 9, only key 9 calls
        // saveConsents(false), and keys 3 and 7 end with an empty flow.
        if (statusKey == statuses.keys.last()) common.saveConsents(false)
        else emptyFlow()
      }
}
