/*
 * Throwable callback singleton; invoking it with any error does nothing.
 */
package com.fenmelio.appconsent.core

internal object ThrowableNoOpConsumer4 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
