package com.fenmelio.appconsent.core.model

import kotlinx.serialization.Serializable

/**
 * The notice's look as the consent server sends it: colours as "#RRGGBB", image URLs and texts in
 * several languages. Every field is optional; what is absent keeps the app's theme value.
 */
@Serializable
data class RemoteTheme(
    val actionBarColor: String? = null,
    val actionBarTextColor: String? = null,
    val bannerBackgroundColor: String? = null,
    val bannerTitleColor: String? = null,
    val buttonBackgroundColor: String? = null,
    val buttonBorderColor: String? = null,
    val copyrightColor: String? = null,
    val geoNoticeBackgroundColor: String? = null,
    val geoNoticeBannerBackgroundColor: String? = null,
    val onboardingBackgroundColor: String? = null,
    val onboardingBannerBackgroundColor: String? = null,
    val separatorColor: String? = null,
    val statusBarColor: String? = null,
    val switchOffButtonColor: String? = null,
    val switchOffColor: String? = null,
    val switchOnButtonColor: String? = null,
    val switchOnColor: String? = null,
    val switchUnsetButtonColor: String? = null,
    val switchUnsetColor: String? = null,
    val textColor: String? = null,
    val actionBarIconUrl: String? = null,
    val geoAdvertisingIconUrl: String? = null,
    val iconUrl: String? = null,
    val noticeInformationIconUrl: String? = null,
    val noticeSuccessImageUrl: String? = null,
    val onboardingImageUrl: String? = null,
    val displayActionsInline: Boolean? = null,
    val legitimateInterestScreen: Boolean? = null,
    val buttonAcceptAllText: List<TranslatableText>? = null,
    val buttonClose: List<TranslatableText>? = null,
    val buttonConfigureText: List<TranslatableText>? = null,
    val buttonDenyAllText: List<TranslatableText>? = null,
    val buttonLearnMoreText: List<TranslatableText>? = null,
    val buttonRefineByPartner: List<TranslatableText>? = null,
    val buttonSave: List<TranslatableText>? = null,
    val buttonSeeMandatoryFeature: List<TranslatableText>? = null,
    val buttonSeeMandatoryPurpose: List<TranslatableText>? = null,
    val finishDescriptionText: List<TranslatableText>? = null,
    val finishSubtitleText: List<TranslatableText>? = null,
    val finishTitleText: List<TranslatableText>? = null,
    val introductionConclusionText: List<TranslatableText>? = null,
    val introductionDetailsText: List<TranslatableText>? = null,
    val introductionText: List<TranslatableText>? = null,
    val introductionTitleText: List<TranslatableText>? = null,
    val noticeActionBarTitle: List<TranslatableText>? = null,
    val noticeLabelDataCollectionText: List<TranslatableText>? = null,
    val noticeLabelOtherUsageText: List<TranslatableText>? = null,
)
