package com.fenmelio.appconsent.core

/**
 * A failure of the consent core, given to the notice listeners.
 */
class AppConsentError(cause: Throwable) : Exception(cause.message, cause)
