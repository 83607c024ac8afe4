/*
 * Throwable callback singleton; invoke accepts an error and has no effect.
 */
package com.fenmelio.appconsent.core

internal object ThrowableNoOpConsumer2 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }

}
