/*
 * Gets a ConsentProvider from the CoreInjector on every invocation of this function object.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.provider.ConsentProvider

internal class ConsentProviderGetter(private val injector: CoreInjector) : () -> ConsentProvider {
    override fun invoke() = injector.provideConsentProvider()
}
