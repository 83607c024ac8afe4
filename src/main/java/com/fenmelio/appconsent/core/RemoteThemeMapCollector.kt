/*
 * For every upstream Configuration, builds a RemoteTheme via flow.common.mThemeMapper and emits it
 * downstream, one output for each input.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteThemeMapCollector(private val collector: FlowCollector<RemoteTheme>,
    private val flow: RemoteThemeFlow,) : FlowCollector<Configuration> {
    override suspend fun emit(value: Configuration){
        val theme = flow.common.mThemeMapper.mapFrom(value)
        collector.emit(theme)
    }
}
