/*
 * A function object that defers the ThemeMapper lookup: each invoke asks the CoreInjector for one.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.model.mapper.ThemeMapper

internal class ThemeMapperSupplier(private val injector: CoreInjector) : (() -> ThemeMapper) {

    override fun invoke(): ThemeMapper = injector.provideThemeMapper()
}
