/*
 * Chooses the held locale's text from the translations through getTextValue and writes it to the
 * theme's finishSubtitleText. invoke forwards to the setter.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

/**
 * see [AppConsentTheme.finishSubtitleText]
 */
internal class FinishSubtitleTextSetter(
    private val theme: AppConsentTheme,
    private val remoteTheme: RemoteTheme,
    private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    fun setFinishSubtitleText(value: List<TranslatableText>) {
        // A null lookup result keeps the current finishSubtitleText rather than clearing it.
        theme.finishSubtitleText = AppConsentTheme.getTextValue(value, locale) ?: theme.finishSubtitleText
    }

    override fun invoke(value: List<TranslatableText>) = setFinishSubtitleText(value)
}
