/*
 * Bundles the variant chooser screen's display text into one immutable value. Most defaults call
 * StringResolver.resolve when an instance is built, so a language change only shows up in a newly
 * created instance. The banner text is a fixed literal that is never resolved, and the two fields
 * ending in Key hold resource keys rather than resolved text.
 */
package com.quasadex.shared

/**
 * Each carousel title and subtitle pair shares its number with its keys, from 1 to 4.
 */
data class VariantChooserStrings(
    val devEnvironmentBanner: String = "You are now in Development environment",
    val title: String = StringResolver.resolve("variant_chooser_title"),
    val subtitle: String = StringResolver.resolve("variant_chooser_subtitle"),
    val loginBtn: String = StringResolver.resolve("log_in"),
    val parentBtnKey: String = "variant_chooser_parent_btn",
    val createParentAccountBtnKey: String = "variant_chooser_create_parent_btn",
    val teacherBtn: String = StringResolver.resolve("variant_chooser_teacher_btn"),
    val carouselTitle1: String = StringResolver.resolve("variant_carousel_title_1"),
    val carouselSubtitle1: String = StringResolver.resolve("variant_carousel_subtitle_1"),
    val carouselTitle2: String = StringResolver.resolve("variant_carousel_title_2"),
    val carouselSubtitle2: String = StringResolver.resolve("variant_carousel_subtitle_2"),
    val carouselTitle3: String = StringResolver.resolve("variant_carousel_title_3"),
    val carouselSubtitle3: String = StringResolver.resolve("variant_carousel_subtitle_3"),
    val carouselTitle4: String = StringResolver.resolve("variant_carousel_title_4"),
    val carouselSubtitle4: String = StringResolver.resolve("variant_carousel_subtitle_4")
)
