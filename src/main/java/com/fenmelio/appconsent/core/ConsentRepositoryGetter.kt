/*
 * Exposes the ConsentRepository as a no-argument function that asks the CoreInjector for it on
 * every call.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.repository.ConsentRepository

internal class ConsentRepositoryGetter(private val injector: CoreInjector) : () -> ConsentRepository {
    override fun invoke() = injector.provideConsentRepository()
}
