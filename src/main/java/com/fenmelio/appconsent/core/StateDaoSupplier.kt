/*
 * A function object that gets a StateDao from the CoreInjector on each invoke, not at
 * construction.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.dao.StateDao
import com.fenmelio.appconsent.core.di.CoreInjector

internal class StateDaoSupplier(private val injector: CoreInjector) : (() -> StateDao) {

    override fun invoke(): StateDao = injector.provideStateDao()
}
