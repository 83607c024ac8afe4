/*
 * Throwable callback singleton whose invoke discards the given error without action.
 */
package com.fenmelio.appconsent.core

internal object ThrowableNoOpConsumer3 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
