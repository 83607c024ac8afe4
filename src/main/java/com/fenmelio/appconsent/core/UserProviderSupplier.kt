/*
 * A function object that calls the CoreInjector for a UserProvider each time it is invoked, not
 * when created.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.provider.UserProvider

internal class UserProviderSupplier(private val injector: CoreInjector) : (() -> UserProvider) {

    override fun invoke(): UserProvider = injector.provideUserProvider()
}
