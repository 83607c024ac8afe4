/*
 * Zero-argument action singleton whose invoke has an empty body.
 */
package com.fenmelio.appconsent.core

internal object NoOpAction4 : () -> Unit {
    override fun invoke() {
    }
}
