/*
 * Consent callback singleton whose invoke ignores its argument and does nothing.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.Consent

internal object ConsentNoOpConsumer : (Consent) -> Unit {
    override fun invoke(it: Consent) {
    }
}
