/*
 * Saves each State it receives through the shared state DAO and sends that save's Boolean result
 * downstream, one emission per state.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State
import kotlinx.coroutines.flow.FlowCollector

internal class RefuseAllCollector(private val downstream: FlowCollector<Boolean>, private val common: AppConsentCommon) :
    FlowCollector<State> {
  override suspend fun emit(value: State) {
    downstream.emit(common.mStateDao.save(value))
  }
}
