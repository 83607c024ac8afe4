/*
 * Runs the accept-all and refuse-all consent actions and reports each one as a Response on
 * LiveData. Each action fetches the consent, applies the choice, then saves, and each step runs
 * for every value the step before it emits.
 */
package com.fenmelio.appconsent.ui.ui.introduction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenmelio.appconsent.core.AppConsentCore
import com.fenmelio.appconsent.ui.model.Response
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.launch

internal class IntroductionViewModel(
    private val appConsentCore: AppConsentCore
) : ViewModel() {
    /**
     * Receives Loading first, then Error, or Success for each emitted save result.
     */
    private val _acceptAll = MutableLiveData<Response<Boolean>>()
    val acceptAll: LiveData<Response<Boolean>> = _acceptAll

    private val _refuseAll = MutableLiveData<Response<Boolean>>()
    val refuseAll: LiveData<Response<Boolean>> = _refuseAll

    /**
     * save is passed to the core's acceptAll, and saveConsents runs afterward either way.
     */
    fun acceptAll(save: Boolean = false) {
        viewModelScope.launch {
            _acceptAll.value = Response.Loading()
            // The emitted values are ignored between steps; if any step throws, catch posts Error
            // and the collection ends.
            appConsentCore.getConsent()
                .flatMapConcat { appConsentCore.acceptAll(save) }
                .flatMapConcat { appConsentCore.saveConsents() }
                .catch { error -> _acceptAll.value = Response.Error(error) }
                .collect { result -> _acceptAll.value = Response.Success(result) }
        }
    }

    /**
     * Works like acceptAll, but the core's refuseAll takes no save flag.
     */
    fun refuseAll() {
        viewModelScope.launch {
            _refuseAll.value = Response.Loading()
            appConsentCore.getConsent()
                .flatMapConcat { appConsentCore.refuseAll() }
                .flatMapConcat { appConsentCore.saveConsents() }
                .catch { error -> _refuseAll.value = Response.Error(error) }
                .collect { result -> _refuseAll.value = Response.Success(result) }
        }
    }
}
