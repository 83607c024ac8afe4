/*
 * RemoteTheme callback singleton whose invoke ignores the theme and does nothing.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.model.RemoteTheme

internal object RemoteThemeNoOpConsumer : (RemoteTheme) -> Unit {
    override fun invoke(it: RemoteTheme) {
    }
}
