/*
 * Chooses the held locale's text from the translations through getTextValue and writes it to the
 * theme's finishTitleText. invoke forwards to setFinishTitleText.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

/**
 * see [AppConsentTheme.finishTitleText]
 */
internal class FinishTitleTextSetter(
    private val theme: AppConsentTheme,
    private val remoteTheme: RemoteTheme,
    private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    fun setFinishTitleText(value: List<TranslatableText>) {
        // A null lookup result falls back to the current finishTitleText.
        theme.finishTitleText = AppConsentTheme.getTextValue(value, locale) ?: theme.finishTitleText
    }

    override fun invoke(value: List<TranslatableText>) = setFinishTitleText(value)
}
