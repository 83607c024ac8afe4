/*
 * Implementers get one of two calls; each error wraps the failing cause and keeps its message.
 */
package com.fenmelio.appconsent.core.listener

import com.fenmelio.appconsent.core.AppConsentError

/**
 * Called on the main thread: onConsentGiven after each saved choice, onError when the consent
 * server cannot be reached or refuses a call.
 */
interface AppConsentNoticeListener {
    fun onConsentGiven()

    fun onError(error: AppConsentError)
}
