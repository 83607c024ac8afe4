package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits nothing to the collector, so no value replaces the one that failed.
 */
internal class SyncXchangeErrorContinuation : suspend (FlowCollector<Boolean>, Throwable) -> Unit {

  override suspend fun invoke(collector: FlowCollector<Boolean>, error: Throwable) {
    // Errors of the sync flow are ignored.
  }
}
