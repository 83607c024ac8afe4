/*
 * Completion callback: onSuccess carries no value, and onError carries the failure's Throwable.
 */
package com.fenmelio.appconsent.core.listener

interface AppConsentSetConsentableConsentsCallback {
    fun onSuccess()

    fun onError(error: Throwable)
}
