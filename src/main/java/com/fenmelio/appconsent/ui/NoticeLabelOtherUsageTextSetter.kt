/*
 * Chooses the held locale's text from the translations through getTextValue and writes it to the
 * theme's noticeLabelOtherUsageText. invoke forwards to the setter.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

/**
 * see [AppConsentTheme.noticeLabelOtherUsageText]
 */
internal class NoticeLabelOtherUsageTextSetter(
    private val theme: AppConsentTheme,
    private val remoteTheme: RemoteTheme,
    private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    fun setNoticeLabelOtherUsageText(value: List<TranslatableText>) {
        // A null lookup result keeps the current noticeLabelOtherUsageText, so a list with no
        // matching entry changes nothing.
        theme.noticeLabelOtherUsageText = AppConsentTheme.getTextValue(value, locale) ?: theme.noticeLabelOtherUsageText
    }

    override fun invoke(value: List<TranslatableText>) = setNoticeLabelOtherUsageText(value)
}
