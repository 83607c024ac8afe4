/*
 * Wraps an upstream State flow so that collecting it saves each state through RefuseAllCollector
 * and yields the save results as Booleans.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RefuseAllFlow(private val upstream: Flow<State>,
                                private val common: AppConsentCommon
) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    upstream.collect(RefuseAllCollector(collector, common))
  }
}
