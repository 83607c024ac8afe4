/*
 * Tells observers whether a request is still running, returned its data, or failed with a
 * throwable.
 */
package com.fenmelio.appconsent.ui.model

/**
 * The state of a screen's request.
 */
sealed class Response<T> {
    class Loading<T> : Response<T>()

    data class Success<T>(val data: T) : Response<T>()

    data class Error<T>(val error: Throwable) : Response<T>()
}
