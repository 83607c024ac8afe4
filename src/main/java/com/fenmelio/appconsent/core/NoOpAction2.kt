/*
 * Zero-argument action singleton; invoke returns at once and has no effect.
 */
package com.fenmelio.appconsent.core

internal object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
