/*
 * Holds the carousel texts resolved through StringResolver on construction: a title and subtitle
 * for each of the create, tdash and phonics entries, plus navigation button labels.
 */
package com.quasadex.shared

data class WebToolsCarouselStrings(
    val createTitle: String = StringResolver.instance.resolve("web_tools_carousel_create_title"),
    val createSubtitle: String = StringResolver.instance.resolve("web_tools_carousel_create_subtitle"),
    val tDashTitle: String = StringResolver.instance.resolve("web_tools_carousel_tdash_title"),
    val tDashSubtitle: String = StringResolver.instance.resolve("web_tools_carousel_tdash_subtitle"),
    val phonicsTitle: String = StringResolver.instance.resolve("web_tools_carousel_phonics_title"),
    val phonicsSubtitle: String = StringResolver.instance.resolve("web_tools_carousel_phonics_subtitle"),
    val nextBtn: String = StringResolver.instance.resolve("next"),
    val doneBtn: String = StringResolver.instance.resolve("done"),
)
