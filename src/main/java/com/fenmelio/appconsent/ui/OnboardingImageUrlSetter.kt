/*
 * Stores the given string unchanged as the theme's onboarding image URL, usable as a (String) ->
 * Unit.
 */
package com.fenmelio.appconsent.ui

internal class OnboardingImageUrlSetter(
        private val theme: AppConsentTheme
) : (String) -> Unit {
    override fun invoke(value: String) = setOnboardingImageUrl(value)

    fun setOnboardingImageUrl(value: String) {
        theme.onboardingImageUrl = value
    }
}
