/*
 * Chooses the held locale's text from the translations through getTextValue and writes it to the
 * theme's noticeLabelDataCollectionText. invoke forwards to the setter.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

/**
 * see [AppConsentTheme.noticeLabelDataCollectionText]
 */
internal class NoticeLabelDataCollectionTextSetter(
    private val theme: AppConsentTheme,
    private val remoteTheme: RemoteTheme,
    private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    fun setNoticeLabelDataCollectionText(value: List<TranslatableText>) {
        // A null lookup result keeps the current noticeLabelDataCollectionText, so a list with no
        // matching entry changes nothing.
        theme.noticeLabelDataCollectionText = AppConsentTheme.getTextValue(value, locale) ?: theme.noticeLabelDataCollectionText
    }

    override fun invoke(value: List<TranslatableText>) = setNoticeLabelDataCollectionText(value)
}
