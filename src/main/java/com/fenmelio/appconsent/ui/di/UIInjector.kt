/*
 * A process-wide holder that init fills with the core and the theme; the provide methods and the
 * view-model factory read it afterwards.
 */
package com.fenmelio.appconsent.ui.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenmelio.appconsent.core.AppConsentCore
import com.fenmelio.appconsent.ui.AppConsentTheme

/**
 * Holds the core and the theme the notice screens use, and builds their view models.
 */
object UIInjector {
    /**
     * Both are lateinit, so reading either before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appConsentCore: AppConsentCore
    private lateinit var appConsentTheme: AppConsentTheme

    fun init(core: AppConsentCore, theme: AppConsentTheme) {
        appConsentCore = core
        appConsentTheme = theme
    }

    fun provideAppConsentCore() = appConsentCore

    fun provideAppConsentTheme() = appConsentTheme

    /** Builds any view model whose constructor takes the core. */
    fun provideViewModelFactory() = object : ViewModelProvider.Factory {
        // Uses reflection. The class needs a public constructor taking exactly an AppConsentCore,
        // or getConstructor throws NoSuchMethodException.
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.getConstructor(AppConsentCore::class.java).newInstance(appConsentCore)
    }
}
