/*
 * A function object that calls the CoreInjector for a VendorMapper on every invoke, deferring the
 * lookup until then.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.model.mapper.VendorMapper

internal class VendorMapperSupplier(private val injector: CoreInjector) : (() -> VendorMapper) {

    override fun invoke(): VendorMapper = injector.provideVendorMapper()
}
