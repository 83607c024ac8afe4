/*
 * Runs the given suspend action once for each Boolean emitted, whatever its value.
 */
package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class SaveCompletionCollector(private val action: suspend (() -> Unit)) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) = action()
}
