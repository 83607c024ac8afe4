/*
 * Receives each Configuration from upstream, converts it with the owning flow's
 * common.mThemeMapper, and emits the result downstream, one theme per configuration, in arrival
 * order.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteThemeAssetsMapCollector(private val collector: FlowCollector<RemoteTheme>,
    private val flow: RemoteThemeAssetsFlow,) : FlowCollector<Configuration> {
    override suspend fun emit(value: Configuration){
        val theme = flow.common.mThemeMapper.mapFrom(value)
        collector.emit(theme)
    }
}
