/*
 * Throwable callback singleton whose invoke ignores the error and does nothing.
 */
package com.fenmelio.appconsent.core

internal object ThrowableNoOpConsumer : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
