/*
 * Stores the given string unchanged as the theme's notice success image URL, with no color or
 * locale handling.
 */
package com.fenmelio.appconsent.ui

internal class NoticeSuccessImageUrlSetter(
        private val theme: AppConsentTheme
) : (String) -> Unit {
    override fun invoke(value: String) = setNoticeSuccessImageUrl(value)

    fun setNoticeSuccessImageUrl(value: String) {
        theme.noticeSuccessImageUrl = value
    }
}
