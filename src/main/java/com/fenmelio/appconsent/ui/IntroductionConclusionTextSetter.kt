/*
 * Resolves the text for the held locale from a TranslatableText list through
 * AppConsentTheme.getTextValue and stores it as the theme's introduction conclusion text.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

internal class IntroductionConclusionTextSetter(
        private val theme: AppConsentTheme,
        private val remoteTheme: RemoteTheme,
        private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    override fun invoke(value: List<TranslatableText>) = setIntroductionConclusionText(value)

    fun setIntroductionConclusionText(value: List<TranslatableText>) {
        // With no fallback, a null from getTextValue replaces whatever value the field held.
        theme.introductionConclusionText = AppConsentTheme.getTextValue(value, locale)
    }
}
