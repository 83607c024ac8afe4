/*
 * Result callback: onResult carries the needUpdate flag, and onError carries any Throwable
 * instead.
 */
package com.fenmelio.appconsent.core.listener

interface AppConsentUpdateCallback {
    fun onResult(needUpdate: Boolean)

    fun onError(error: Throwable)
}
