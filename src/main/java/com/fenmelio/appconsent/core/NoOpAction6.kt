/*
 * Zero-argument action singleton whose invoke does nothing when called.
 */
package com.fenmelio.appconsent.core

internal object NoOpAction6 : () -> Unit {
    override fun invoke() {
    }
}
