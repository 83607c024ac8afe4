/*
 * A function object that calls the CoreInjector for an XchangeRepository each time it is invoked,
 * not when it is constructed.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.repository.XchangeRepository

internal class XchangeRepositorySupplier(private val injector: CoreInjector) : (() -> XchangeRepository) {

    override fun invoke(): XchangeRepository = injector.provideXchangeRepository()
}
