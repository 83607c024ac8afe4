/*
 * Zero-argument action singleton; calling it performs no work and returns.
 */
package com.fenmelio.appconsent.core

internal object NoOpAction3 : () -> Unit {
    override fun invoke() {
    }
}
