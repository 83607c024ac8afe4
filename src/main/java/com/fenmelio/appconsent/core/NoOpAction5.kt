/*
 * Zero-argument action singleton; invoke returns immediately without any side effect.
 */
package com.fenmelio.appconsent.core

internal object NoOpAction5 : () -> Unit {
    override fun invoke() {
    }
}
