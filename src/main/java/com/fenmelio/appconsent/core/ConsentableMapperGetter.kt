/*
 * Exposes the ConsentableMapper as a no-argument function that asks the CoreInjector for it on
 * every call.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.model.mapper.ConsentableMapper

internal class ConsentableMapperGetter(private val injector: CoreInjector) : () -> ConsentableMapper {
    override fun invoke() = injector.provideConsentableMapper()
}
