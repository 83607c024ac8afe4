/*
 * Adapts a Configuration flow into a RemoteTheme flow; each collect call collects upstream via
 * RemoteThemeServerMapCollector, which uses this flow's common to reach the mapper.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteThemeServerFlow(private val upstream: Flow<Configuration>,
   val common: AppConsentCommon,) : Flow<RemoteTheme> {
    override suspend fun collect(collector: FlowCollector<RemoteTheme>){
        upstream.collect(RemoteThemeServerMapCollector(collector,this))
    }
}
