package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class SaveCompletionCollector<T : Boolean>(private val action: suspend (() -> Unit)) : FlowCollector<T> {
  /**
   * Runs action once per value, whatever that value is.
   */
  override suspend fun emit(value: T) = action()
}
