/*
 * Chooses the held locale's text from the translations through getTextValue and writes it to the
 * theme's finishDescriptionText. invoke forwards to the setter.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

/**
 * see [AppConsentTheme.finishDescriptionText]
 */
internal class FinishDescriptionTextSetter(
    private val theme: AppConsentTheme,
    private val remoteTheme: RemoteTheme,
    private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    fun setFinishDescriptionText(value: List<TranslatableText>) {
        // A null lookup result keeps the current finishDescriptionText, so the text changes only
        // when a translation is found.
        theme.finishDescriptionText = AppConsentTheme.getTextValue(value, locale) ?: theme.finishDescriptionText
    }

    override fun invoke(value: List<TranslatableText>) = setFinishDescriptionText(value)
}
