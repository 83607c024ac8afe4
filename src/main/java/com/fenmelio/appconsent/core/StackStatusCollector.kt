/*
 * Saves each incoming State with flow.common.mStateDao and emits the Boolean result of that save
 * downstream, once per State.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.reducer.State
import kotlinx.coroutines.flow.FlowCollector

internal class StackStatusCollector(
    private val collector: FlowCollector<Boolean>,
    private val flow: StackStatusFlow,
) : FlowCollector<State> {

    override suspend fun emit(value: State) {
        collector.emit(flow.common.mStateDao.save(value))
    }
}
