/*
 * Stores the given string unchanged as the theme's notice information icon URL, with no color or
 * locale handling.
 */
package com.fenmelio.appconsent.ui

internal class NoticeInformationIconUrlSetter(
        private val theme: AppConsentTheme
) : (String) -> Unit {
    override fun invoke(value: String) = setNoticeInformationIconUrl(value)

    fun setNoticeInformationIconUrl(value: String) {
        theme.noticeInformationIconUrl = value
    }
}
