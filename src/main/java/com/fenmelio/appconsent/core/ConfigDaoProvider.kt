/*
 * Supplies a ConfigurationDao on demand as a zero-argument function, asking the injector again at
 * every call.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.dao.ConfigurationDao
import com.fenmelio.appconsent.core.di.CoreInjector

internal class ConfigDaoProvider(private val injector:CoreInjector,) : Function0<ConfigurationDao> {
    override fun invoke(): ConfigurationDao {
        return injector.provideConfigDao()
  }
}
