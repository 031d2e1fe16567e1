/*
 * Holds the texts for a terms and conditions popup, with separate terms, privacy and combined
 * labels. Each is looked up by key through StringResolver.instance when the object is built.
 */
package com.quasadex.shared

data class TermsAndConditionsPopupStrings(
    val title: String = StringResolver.instance.resolve("terms_and_conditions_popup_title"),
    val termsAndPrivacy: String = StringResolver.instance.resolve("terms_and_privacy"),
    val terms: String = StringResolver.instance.resolve("terms_and_conditions"),
    val privacy: String = StringResolver.instance.resolve("privacy_policy"),
    val agreeBtn: String = StringResolver.instance.resolve("terms_and_conditions_popup_btn"),
)
