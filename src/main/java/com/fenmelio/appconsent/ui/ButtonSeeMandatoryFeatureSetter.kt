/*
 * Chooses the held locale's text from the translations through getTextValue and writes it to the
 * theme's buttonSeeMandatoryFeature. invoke forwards to the setter.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

/**
 * see [AppConsentTheme.buttonSeeMandatoryFeature]
 */
internal class ButtonSeeMandatoryFeatureSetter(
    private val theme: AppConsentTheme,
    private val remoteTheme: RemoteTheme,
    private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    fun setButtonSeeMandatoryFeature(value: List<TranslatableText>) {
        // There is no elvis fallback here, so a null from getTextValue is stored as it is and
        // replaces the earlier value.
        theme.buttonSeeMandatoryFeature = AppConsentTheme.getTextValue(value, locale)
    }

    override fun invoke(value: List<TranslatableText>) = setButtonSeeMandatoryFeature(value)
}
