/*
 * A function object that asks the CoreInjector for an XChangeProvider on every invoke, deferring
 * the lookup until then.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.provider.XChangeProvider

internal class XChangeProviderSupplier(private val injector: CoreInjector) : (() -> XChangeProvider) {

    override fun invoke(): XChangeProvider = injector.provideXChangeProvider()
}
