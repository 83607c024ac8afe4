/*
 * Passes a flow error to the onError callback and emits nothing to the collector.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorHandler(private val onError: (Throwable) -> Unit) {
  suspend fun handle(collector: FlowCollector<Boolean>, error: Throwable) {
    onError(error)
  }
}
