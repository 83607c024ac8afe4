/*
 * Presents a Flow of State as a Flow of Boolean. Each collect call collects source anew and sends
 * every State through VendorStatusCollector, which saves it.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VendorStatusFlow(
    private val source: Flow<State>,
    val common: AppConsentCommon,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(VendorStatusCollector(collector, this))
    }
}
