/*
 * Passes a color string through AppConsentTheme.getSafeColorValue and stores the result as the
 * theme's onboarding background color.
 */
package com.fenmelio.appconsent.ui

internal class OnboardingBackgroundColorSetter(
        private val theme: AppConsentTheme
) : (String) -> Unit {
    override fun invoke(value: String) = setOnboardingBackgroundColor(value)

    fun setOnboardingBackgroundColor(value: String) {
        theme.onboardingBackgroundColor = AppConsentTheme.getSafeColorValue(value)
    }
}
