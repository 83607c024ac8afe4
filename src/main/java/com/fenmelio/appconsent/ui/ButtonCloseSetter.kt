/*
 * Picks a text for the held locale from a list of translations through getTextValue and stores it
 * as the theme's buttonClose. Calling invoke does the same as calling setButtonClose.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

/**
 * see [AppConsentTheme.buttonClose]
 */
internal class ButtonCloseSetter(
    private val theme: AppConsentTheme,
    private val remoteTheme: RemoteTheme,
    private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    fun setButtonClose(value: List<TranslatableText>) {
        // A null lookup result keeps the current buttonClose, so a list with no usable entry
        // leaves the text unchanged.
        theme.buttonClose = AppConsentTheme.getTextValue(value, locale) ?: theme.buttonClose
    }

    override fun invoke(value: List<TranslatableText>) = setButtonClose(value)
}
