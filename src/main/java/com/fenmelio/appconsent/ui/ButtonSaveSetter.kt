/*
 * Chooses the held locale's text from the translations through getTextValue and writes it to the
 * theme's buttonSave. invoke forwards to setButtonSave.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

/**
 * see [AppConsentTheme.buttonSave]
 */
internal class ButtonSaveSetter(
    private val theme: AppConsentTheme,
    private val remoteTheme: RemoteTheme,
    private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    fun setButtonSave(value: List<TranslatableText>) {
        // A null lookup result falls back to the current buttonSave, so a missing translation
        // leaves the text unchanged.
        theme.buttonSave = AppConsentTheme.getTextValue(value, locale) ?: theme.buttonSave
    }

    override fun invoke(value: List<TranslatableText>) = setButtonSave(value)
}
