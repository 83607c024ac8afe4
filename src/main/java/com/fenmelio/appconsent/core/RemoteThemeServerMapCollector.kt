/*
 * Converts each incoming Configuration with the owning flow's common.mThemeMapper and emits the
 * resulting theme downstream, keeping order, with one theme per configuration.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteThemeServerMapCollector(private val collector: FlowCollector<RemoteTheme>,
    private val flow: RemoteThemeServerFlow,) : FlowCollector<Configuration> {
    override suspend fun emit(value: Configuration){
        val theme = flow.common.mThemeMapper.mapFrom(value)
        collector.emit(theme)
    }
}
