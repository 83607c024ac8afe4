/*
 * Turns an upstream Configuration flow into a RemoteTheme flow; no work runs until collect, which
 * collects upstream through RemoteThemeAssetsMapCollector, handing it this flow for common's
 * mapper.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.api.proto.Configuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RemoteThemeAssetsFlow(private val upstream: Flow<Configuration>,
   val common: AppConsentCommon,) : Flow<RemoteTheme> {
    override suspend fun collect(collector: FlowCollector<RemoteTheme>){
        upstream.collect(RemoteThemeAssetsMapCollector(collector,this))
    }
}
