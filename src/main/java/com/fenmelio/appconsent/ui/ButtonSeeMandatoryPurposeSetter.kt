/*
 * Resolves the text for the held locale from a TranslatableText list through
 * AppConsentTheme.getTextValue and stores it on the theme's buttonSeeMandatoryPurpose field.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

internal class ButtonSeeMandatoryPurposeSetter(
        private val theme: AppConsentTheme,
        private val remoteTheme: RemoteTheme,
        private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    override fun invoke(value: List<TranslatableText>) = setButtonSeeMandatoryPurpose(value)

    fun setButtonSeeMandatoryPurpose(value: List<TranslatableText>) {
        // With no fallback, a null from getTextValue replaces whatever value the field held.
        theme.buttonSeeMandatoryPurpose = AppConsentTheme.getTextValue(value, locale)
    }
}
