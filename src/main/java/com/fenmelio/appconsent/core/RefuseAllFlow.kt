package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits one Boolean per upstream item: the result of saving it.
 */
internal class RefuseAllFlow<T>(private val upstream: Flow<T>,
                                private val common: AppConsentCommon
) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    upstream.collect(RefuseAllCollector(collector, common) as FlowCollector<T>)
  }
}
