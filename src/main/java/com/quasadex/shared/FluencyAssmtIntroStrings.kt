/*
 * Collects ten strings for an intro screen, each resolved by key through StringResolver.instance
 * as a default argument when an instance is constructed.
 */
package com.quasadex.shared

/**
 * Keys follow one pattern per numbered cell, with a title and a description for each of cells 1 to
 * 3, so a new cell needs two new properties with matching keys.
 */
data class FluencyAssmtIntroStrings(
    val title: String = StringResolver.instance.resolve("fluency_assmt_intro_title"),
    val subtitle1: String = StringResolver.instance.resolve("fluency_assmt_intro_subtitle_1"),
    val subtitle2: String = StringResolver.instance.resolve("fluency_assmt_intro_subtitle_2"),
    val cell1Title: String = StringResolver.instance.resolve("fluency_assmt_intro_cell_1_title"),
    val cell1Description: String = StringResolver.instance.resolve("fluency_assmt_intro_cell_1_description"),
    val cell2Title: String = StringResolver.instance.resolve("fluency_assmt_intro_cell_2_title"),
    val cell2Description: String = StringResolver.instance.resolve("fluency_assmt_intro_cell_2_description"),
    val cell3Title: String = StringResolver.instance.resolve("fluency_assmt_intro_cell_3_title"),
    val cell3Description: String = StringResolver.instance.resolve("fluency_assmt_intro_cell_3_description"),
    val warmUpBtn: String = StringResolver.instance.resolve("fluency_assmt_intro_btn")
)
