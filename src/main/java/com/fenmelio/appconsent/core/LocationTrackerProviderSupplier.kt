/*
 * A function object that asks the CoreInjector for a LocationTrackerProvider each time it is
 * invoked, not when it is constructed.
 */
package com.fenmelio.appconsent.core

import com.fenmelio.appconsent.core.di.CoreInjector
import com.fenmelio.appconsent.core.provider.LocationTrackerProvider

internal class LocationTrackerProviderSupplier(private val injector: CoreInjector) : (() -> LocationTrackerProvider) {

    override fun invoke(): LocationTrackerProvider = injector.provideLocationTrackerProvider()
}
