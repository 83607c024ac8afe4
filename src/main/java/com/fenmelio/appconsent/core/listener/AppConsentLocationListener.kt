/*
 * Callback interface with one method, onResult, which receives a single accepted flag.
 */
package com.fenmelio.appconsent.core.listener

interface AppConsentLocationListener {
    fun onResult(accepted: Boolean)
}
