/*
 * Zero-argument action singleton whose invoke does nothing and returns immediately.
 */
package com.fenmelio.appconsent.core

internal object NoOpAction22 : () -> Unit {
    override fun invoke() {
    }
}
