/*
 * Acts as a service locator for the consent core. Each by lazy property builds its part on first
 * use, and building one builds whatever its constructor takes, so the first provideConsentProvider
 * call also creates the state DAO, the configuration provider, the repository, the user provider,
 * the mapper and the exchange provider. The lazy blocks use Kotlin's default synchronized mode, so
 * concurrent first calls still get a single instance.
 */
package com.fenmelio.appconsent.core.di

import com.fenmelio.appconsent.core.dao.ConfigurationDao
import com.fenmelio.appconsent.core.dao.StateDao
import com.fenmelio.appconsent.core.model.mapper.ConsentMapper
import com.fenmelio.appconsent.core.model.mapper.ConsentableMapper
import com.fenmelio.appconsent.core.model.mapper.ThemeMapper
import com.fenmelio.appconsent.core.model.mapper.VendorMapper
import com.fenmelio.appconsent.core.provider.ConfigurationProvider
import com.fenmelio.appconsent.core.provider.ConsentProvider
import com.fenmelio.appconsent.core.provider.LocationTrackerProvider
import com.fenmelio.appconsent.core.provider.UserProvider
import com.fenmelio.appconsent.core.provider.XChangeProvider
import com.fenmelio.appconsent.core.repository.ConsentRepository
import com.fenmelio.appconsent.core.repository.XchangeRepository
import com.fenmelio.appconsent.core.util.ContextCore

/**
 * Builds the core's parts once each and hands the same instance to every caller.
 */
class CoreInjector(private val context: ContextCore, private val appKey: String) {
    private val stateDao by lazy { StateDao(context.prefs) }
    private val configDao by lazy { ConfigurationDao(context.prefs) }
    /**
     * Both repositories are built from the same base URL, and this one is shared by the
     * configuration and consent providers.
     */
    private val consentRepository by lazy { ConsentRepository(context.baseUrl) }
    private val xchangeRepository by lazy { XchangeRepository(context.baseUrl) }
    private val userProvider by lazy { UserProvider(context.prefs) }
    private val consentMapper by lazy { ConsentMapper() }
    /**
     * Built on configDao, so a notice this provider saves is the one saveConsents later reads for
     * its version and hash.
     */
    private val configurationProvider by lazy {
        ConfigurationProvider(context, appKey, configDao, consentRepository, userProvider)
    }
    private val xChangeProvider by lazy { XChangeProvider(context.prefs, appKey, xchangeRepository, userProvider) }
    /**
     * Takes the same configurationProvider, so getConsent's notice fetch and saveConsents' version
     * lookup use one cache.
     */
    private val consentProvider by lazy {
        ConsentProvider(context, appKey, stateDao, configurationProvider, consentRepository, userProvider, consentMapper, xChangeProvider)
    }
    private val locationTrackerProvider by lazy { LocationTrackerProvider(context.context) }

    fun provideStateDao() = stateDao
    fun provideConfigDao() = configDao
    fun provideConsentRepository() = consentRepository
    fun provideXchangeRepository() = xchangeRepository
    fun provideUserProvider() = userProvider
    fun provideConfigurationProvider() = configurationProvider
    fun provideXChangeProvider() = xChangeProvider
    fun provideConsentProvider() = consentProvider
    fun provideLocationTrackerProvider() = locationTrackerProvider
    fun provideConsentMapper() = consentMapper
    /**
     * These three mappers have no fields and, unlike the parts above, are created anew on every
     * call.
     */
    fun provideConsentableMapper() = ConsentableMapper()
    fun provideThemeMapper() = ThemeMapper()
    fun provideVendorMapper() = VendorMapper()
}
