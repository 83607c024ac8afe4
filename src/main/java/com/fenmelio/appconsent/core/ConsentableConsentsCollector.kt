/*
 * Runs the consent-saving pipeline from the flow returned by common.getConsent(): each value goes
 * through ConsentKeyCollector and then ConsentableStatusUpdater, both built from the consents map.
 * The work upstream of the flowOn runs on Dispatchers.Default.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.ConsentStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn

@OptIn(FlowPreview::class)
internal class ConsentableConsentsCollector(
    val common: AppConsentCommon,
    val consents: Map<Int, ConsentStatus?>,
    val onDone: () -> Unit,
    val onError: (Throwable) -> Unit
) {

    /**
     * flatMapConcat finishes each inner flow before it starts the next. catch comes after flowOn,
     * so onError receives exceptions from upstream. The final results go to
     * SaveCompletionCollector, which wraps onDone.
     */
    suspend fun collectConsents() = common.getConsent()
        .flatMapConcat(ConsentKeyCollector(consents))
        .flatMapConcat(ConsentableStatusUpdater(common, consents))
        .flowOn(Dispatchers.Default)
        .catch(ErrorHandler(onError)::handle)
        .collect(SaveCompletionCollector(onDone))
}
