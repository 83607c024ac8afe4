package com.fenmelio.appconsent.core

import kotlinx.coroutines.flow.FlowCollector

internal class SaveConsentsCollector(private val downstream: FlowCollector<Boolean>,
                                     private val common: AppConsentCommon,
                                     private val updateListener: Boolean) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    // Hands the freshly stored state to the listener before passing the result on
    if (updateListener) {
      common.mConsentState = common.mStateDao.state
    }
    // Forwarded unchanged whether true or false; with updateListener false this is a plain
    // pass-through.
    downstream.emit(value)
  }
}
