/*
 * Holds every colour, image address, flag and text the notice screens read. Each value starts from
 * the app's resources and is replaced field by field by apply when the server's RemoteTheme
 * arrives. Screens read the fields directly through UIInjector.provideAppConsentTheme, so they see
 * server values only if apply ran before they draw. A theme is made only through Builder, and each
 * build reads the resources anew.
 */
package com.fenmelio.appconsent.ui

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

/**
 * Colours, images and texts of the notice screens: the app's resources, overridden by the
 * consent server's theme once the notice is loaded.
 */
class AppConsentTheme private constructor(context: Context) {
    /**
     * Read once here to fill the many fields that share them.
     */
    private val primary = ContextCompat.getColor(context, R.color.appconsent_primary)
    private val white = ContextCompat.getColor(context, R.color.appconsent_white)

    /**
     * Colour defaults are resolved ARGB ints from the app's colour resources.
     */
    var actionBarColor = primary
    var actionBarTextColor = white
    var bannerBackgroundColor = white
    var bannerTitleColor = primary
    var buttonBackgroundColor = primary
    var buttonBorderColor = primary
    var buttonTextColor = white
    var copyrightColor = ContextCompat.getColor(context, R.color.appconsent_dark_grey)
    var geoNoticeBackgroundColor = white
    var geoNoticeBannerBackgroundColor = white
    var onboardingBackgroundColor = white
    var onboardingBannerBackgroundColor = white
    var separatorColor = ContextCompat.getColor(context, R.color.appconsent_switch_unset)
    var statusBarColor = primary
    /**
     * The button colours of all three switch states default to white, while the switch colours
     * differ per state.
     */
    var switchOffButtonColor = white
    var switchOffColor = ContextCompat.getColor(context, R.color.appconsent_switch_off)
    var switchOnButtonColor = white
    var switchOnColor = ContextCompat.getColor(context, R.color.appconsent_switch_on)
    var switchUnsetButtonColor = white
    var switchUnsetColor = ContextCompat.getColor(context, R.color.appconsent_switch_unset)
    var textColor = ContextCompat.getColor(context, R.color.appconsent_dark_grey)

    /**
     * Image addresses have no resource default; only apply gives them a value.
     */
    var actionBarIconUrl = ""
    var geoAdvertisingIconUrl = ""
    var iconUrl = ""
    var noticeInformationIconUrl = ""
    var noticeSuccessImageUrl = ""
    var onboardingImageUrl = ""

    /**
     * Both flags stay false unless apply sets them.
     */
    var displayActionsInline = false
    var legitimateInterestScreen = false

    /**
     * Texts default to the app's strings, which follow the device's locale rather than the locale
     * passed to apply.
     */
    var buttonAcceptAllText: String = context.getString(R.string.appconsent_accept_all)
    var buttonClose: String = context.getString(R.string.appconsent_close)
    var buttonConfigureText: String = context.getString(R.string.appconsent_configure)
    var buttonDenyAllText: String = context.getString(R.string.appconsent_refuse_all)
    var buttonLearnMoreText: String = context.getString(R.string.appconsent_learn_more)
    var buttonRefineByPartner: String = context.getString(R.string.appconsent_refine_by_partner)
    var buttonSave: String = context.getString(R.string.appconsent_save)
    var buttonSeeMandatoryFeature: String? = context.getString(R.string.appconsent_mandatory_feature_header)
    /**
     * The headers for the mandatory-feature and mandatory-purpose lists; nullable, unlike most
     * texts.
     */
    var buttonSeeMandatoryPurpose: String? = context.getString(R.string.appconsent_mandatory_purpose_header)
    var finishTitleText: String = context.getString(R.string.appconsent_finish_title)
    var finishSubtitleText: String = ""
    var finishDescriptionText: String = ""
    var introductionTitleText: String = context.getString(R.string.appconsent_introduction_title)
    var introductionText: String = context.getString(R.string.appconsent_introduction_text)
    /**
     * Null parts are skipped when IntroductionActivity joins the introduction paragraphs, so they
     * add no empty lines.
     */
    var introductionDetailsText: String? = null
    var introductionConclusionText: String? = null
    /**
     * IntroductionActivity shows this as its screen title.
     */
    var noticeActionBarTitle: String = context.getString(R.string.appconsent_notice_title)
    var noticeLabelDataCollectionText: String = context.getString(R.string.appconsent_label_data_collection)
    var noticeLabelOtherUsageText: String = context.getString(R.string.appconsent_label_other_usage)

    /** Takes what the consent server's theme sets, texts in the locale's language. */
    fun apply(remoteTheme: RemoteTheme, locale: Locale) {
        // Each present field of the remote theme is handed to its setter. Fields the server left
        // null keep their current value, so apply can run over the defaults or over an earlier
        // apply.
        remoteTheme.actionBarColor?.let(ActionBarColorSetter(this))
        remoteTheme.actionBarTextColor?.let(ActionBarTextColorSetter(this))
        remoteTheme.bannerBackgroundColor?.let(BannerBackgroundColorSetter(this))
        remoteTheme.bannerTitleColor?.let(BannerTitleColorSetter(this))
        remoteTheme.buttonBackgroundColor?.let(ButtonBackgroundColorSetter(this))
        remoteTheme.buttonBorderColor?.let(ButtonBorderColorSetter(this))
        remoteTheme.copyrightColor?.let(CopyrightColorSetter(this))
        remoteTheme.geoNoticeBackgroundColor?.let(GeoNoticeBackgroundColorSetter(this))
        remoteTheme.geoNoticeBannerBackgroundColor?.let(GeoNoticeBannerBackgroundColorSetter(this))
        remoteTheme.onboardingBackgroundColor?.let(OnboardingBackgroundColorSetter(this))
        remoteTheme.onboardingBannerBackgroundColor?.let(OnboardingBannerBackgroundColorSetter(this))
        remoteTheme.separatorColor?.let(SeparatorColorSetter(this))
        remoteTheme.statusBarColor?.let(StatusBarColorSetter(this))
        remoteTheme.switchOffButtonColor?.let(SwitchOffButtonColorSetter(this))
        remoteTheme.switchOffColor?.let(SwitchOffColorSetter(this))
        remoteTheme.switchOnButtonColor?.let(SwitchOnButtonColorSetter(this))
        remoteTheme.switchOnColor?.let(SwitchOnColorSetter(this))
        remoteTheme.switchUnsetButtonColor?.let(SwitchUnsetButtonColorSetter(this))
        remoteTheme.switchUnsetColor?.let(SwitchUnsetColorSetter(this))
        remoteTheme.textColor?.let(TextColorSetter(this))
        remoteTheme.actionBarIconUrl?.let(ActionBarIconUrlSetter(this))
        remoteTheme.geoAdvertisingIconUrl?.let(GeoAdvertisingIconUrlSetter(this))
        remoteTheme.iconUrl?.let(IconUrlSetter(this))
        remoteTheme.noticeInformationIconUrl?.let(NoticeInformationIconUrlSetter(this))
        remoteTheme.noticeSuccessImageUrl?.let(NoticeSuccessImageUrlSetter(this))
        remoteTheme.onboardingImageUrl?.let(OnboardingImageUrlSetter(this))
        // A boolean the server sends is passed on even when it is false, so false also reaches its
        // setter.
        remoteTheme.displayActionsInline?.let(DisplayActionsInlineSetter(this))
        remoteTheme.legitimateInterestScreen?.let(LegitimateInterestScreenSetter(this))
        // Text setters are built with the remote theme and the locale as well as the receiving
        // theme; the colour, image and flag setters get only the theme.
        remoteTheme.buttonAcceptAllText?.let(ButtonAcceptAllTextSetter(this, remoteTheme, locale))
        remoteTheme.buttonClose?.let(ButtonCloseSetter(this, remoteTheme, locale))
        remoteTheme.buttonConfigureText?.let(ButtonConfigureTextSetter(this, remoteTheme, locale))
        remoteTheme.buttonDenyAllText?.let(ButtonDenyAllTextSetter(this, remoteTheme, locale))
        remoteTheme.buttonLearnMoreText?.let(ButtonLearnMoreTextSetter(this, remoteTheme, locale))
        remoteTheme.buttonRefineByPartner?.let(ButtonRefineByPartnerSetter(this, remoteTheme, locale))
        remoteTheme.buttonSave?.let(ButtonSaveSetter(this, remoteTheme, locale))
        remoteTheme.buttonSeeMandatoryFeature?.let(ButtonSeeMandatoryFeatureSetter(this, remoteTheme, locale))
        remoteTheme.buttonSeeMandatoryPurpose?.let(ButtonSeeMandatoryPurposeSetter(this, remoteTheme, locale))
        remoteTheme.finishDescriptionText?.let(FinishDescriptionTextSetter(this, remoteTheme, locale))
        remoteTheme.finishSubtitleText?.let(FinishSubtitleTextSetter(this, remoteTheme, locale))
        remoteTheme.finishTitleText?.let(FinishTitleTextSetter(this, remoteTheme, locale))
        remoteTheme.introductionConclusionText?.let(IntroductionConclusionTextSetter(this, remoteTheme, locale))
        remoteTheme.introductionDetailsText?.let(IntroductionDetailsTextSetter(this, remoteTheme, locale))
        remoteTheme.introductionText?.let(IntroductionTextSetter(this, remoteTheme, locale))
        remoteTheme.introductionTitleText?.let(IntroductionTitleTextSetter(this, remoteTheme, locale))
        remoteTheme.noticeActionBarTitle?.let(NoticeActionBarTitleSetter(this, remoteTheme, locale))
        remoteTheme.noticeLabelDataCollectionText?.let(NoticeLabelDataCollectionTextSetter(this, remoteTheme, locale))
        remoteTheme.noticeLabelOtherUsageText?.let(NoticeLabelOtherUsageTextSetter(this, remoteTheme, locale))
    }

    /**
     * The only way to make a theme, since the constructor is private; each build reads the colours
     * and strings from the given context again.
     */
    class Builder(private val context: Context) {
        fun build() = AppConsentTheme(context)
    }

    /**
     * Helpers for server values. A colour string that Color.parseColor rejects, such as "#12",
     * becomes opaque black instead of throwing. A text list picks the locale's language, e.g. en
     * "Save" and fr "Enregistrer" under German gives "Save", and an empty list gives null.
     */
    companion object {
        /** The colour of "#RRGGBB" (or "#AARRGGBB"); black when the value is no colour. */
        fun getSafeColorValue(value: String): Int = runCatching { Color.parseColor(value) }.getOrDefault(Color.BLACK)

        /** The text in the locale's language, else the first one given. */
        fun getTextValue(value: List<TranslatableText>, locale: Locale): String? =
            (value.firstOrNull { it.language == locale.language } ?: value.firstOrNull())?.text
    }
}
