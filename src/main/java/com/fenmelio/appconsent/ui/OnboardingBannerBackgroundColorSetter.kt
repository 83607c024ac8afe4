/*
 * Passes a color string through AppConsentTheme.getSafeColorValue and stores the result as the
 * theme's onboarding banner background color, usable as a callback.
 */
package com.fenmelio.appconsent.ui

internal class OnboardingBannerBackgroundColorSetter(
        private val theme: AppConsentTheme
) : (String) -> Unit {
    override fun invoke(value: String) = setOnboardingBannerBackgroundColor(value)

    fun setOnboardingBannerBackgroundColor(value: String) {
        theme.onboardingBannerBackgroundColor = AppConsentTheme.getSafeColorValue(value)
    }
}
