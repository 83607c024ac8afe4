/*
 * Gets a ConsentMapper from the CoreInjector each time this function object is invoked.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.model.mapper.ConsentMapper

internal class ConsentMapperGetter(private val injector: CoreInjector) : () -> ConsentMapper {
    override fun invoke() = injector.provideConsentMapper()
}
