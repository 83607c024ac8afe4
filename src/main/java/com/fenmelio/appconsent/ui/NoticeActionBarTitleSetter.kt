/*
 * Chooses the held locale's text from the translations through getTextValue and writes it to the
 * theme's noticeActionBarTitle. invoke forwards to the setter.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

/**
 * see [AppConsentTheme.noticeActionBarTitle]
 */
internal class NoticeActionBarTitleSetter(
    private val theme: AppConsentTheme,
    private val remoteTheme: RemoteTheme,
    private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    fun setNoticeActionBarTitle(value: List<TranslatableText>) {
        // A null lookup result keeps the current noticeActionBarTitle rather than overwriting it.
        theme.noticeActionBarTitle = AppConsentTheme.getTextValue(value, locale) ?: theme.noticeActionBarTitle
    }

    override fun invoke(value: List<TranslatableText>) = setNoticeActionBarTitle(value)
}
