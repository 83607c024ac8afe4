/*
 * Looks up one consentable by id in the consent stream of AppConsentCore and exposes it as
 * LiveData of Response states: Loading first, then Success or Error for each consent emitted.
 */
package com.fenmelio.appconsent.ui.ui.vendor.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.fenmelio.appconsent.core.AppConsentCore
import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.ui.model.Response
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map

internal class VendorListViewModel(
    private val appConsentCore: AppConsentCore
) : ViewModel() {

    fun getConsentable(id: Int): LiveData<Response<Consentable>> = liveData {
        emit(Response.Loading())
        // Each consent the flow emits triggers a fresh lookup, so the value can switch between
        // Success and Error, and a failure from getConsent or the lookup becomes one Error that
        // ends the flow.
        appConsentCore.getConsent()
            .map { consent -> consent.consentables.firstOrNull { it.id == id } }
            .catch { error -> emit(Response.Error(error)) }
            .collect { consentable ->
                if (consentable != null) {
                    emit(Response.Success(consentable))
                } else {
                    // firstOrNull gives null when no consentable has the id, including when the
                    // list is empty.
                    emit(Response.Error(IllegalArgumentException("Consentable not found")))
                }
            }
    }

}
