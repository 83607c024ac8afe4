/*
 * Publishes a loading state as LiveData, then the remote theme fetched after consent wrapped as
 * success, or an error if either fetch fails.
 */
package com.fenmelio.appconsent.ui.ui.load

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.fenmelio.appconsent.core.AppConsentCore
import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.ui.model.Response
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat

class LoadViewModel(private val appConsentCore: AppConsentCore) : ViewModel() {

    val theme: LiveData<Response<RemoteTheme>> = liveData {
        emit(Response.Loading())
        // The theme is requested once per consent value, in sequence, and the catch covers only
        // failures upstream of it.
        appConsentCore.getConsent()
            .flatMapConcat { appConsentCore.getRemoteTheme() }
            .catch { emit(Response.Error(it)) }
            .collect { theme -> emit(Response.Success(theme)) }
    }

}
