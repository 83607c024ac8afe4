/*
 * Hands out the ConfigurationProvider by asking the CoreInjector each time this no-argument
 * function is called.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.provider.ConfigurationProvider

internal class ConfigurationProviderGetter(private val injector: CoreInjector) : () -> ConfigurationProvider {
    override fun invoke() = injector.provideConfigurationProvider()
}
