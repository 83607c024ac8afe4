/*
 * Maps a Configuration flow to a RemoteTheme flow; each collect call collects upstream through
 * RemoteThemeMapCollector, which reaches the mapper through this flow's common.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteThemeFlow(private val upstream: Flow<Configuration>,
   val common: AppConsentCommon,) : Flow<RemoteTheme> {
    override suspend fun collect(collector: FlowCollector<RemoteTheme>){
        upstream.collect(RemoteThemeMapCollector(collector,this))
    }
}
