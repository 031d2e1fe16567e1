/*
 * Collects the localized texts of the subscription screen in one value. It covers general copy,
 * free-trial period labels, button captions, feature list items and teacher-specific variants.
 */
package com.quasadex.shared

/**
 * Each default calls StringResolver.instance.resolve with a fixed key, in declaration order,
 * whenever the constructor runs without that argument. A default instance therefore makes 21
 * lookups, so StringResolver.instance must be usable before then. The texts are fixed once built;
 * copy(startFreeTrialBtn = ...) replaces one text and keeps the rest.
 */
data class SubscribeStrings(
    val description: String = StringResolver.instance.resolve("subscribe_description"),
    val recommended: String = StringResolver.instance.resolve("subscribe_recommended"),
    val cancellableAnyTime: String = StringResolver.instance.resolve("cancellable_at_any_time"),

    val freeTrialDays: String = StringResolver.instance.resolve("subscribe_free_trial_days"),
    val freeTrialWeeks: String = StringResolver.instance.resolve("subscribe_free_trial_weeks"),
    val freeTrialMonths: String = StringResolver.instance.resolve("subscribe_free_trial_months"),
    val freeTrialYears: String = StringResolver.instance.resolve("subscribe_free_trial_years"),

    val startFreeTrialBtn: String = StringResolver.instance.resolve("subscribe_start_free_trial"),
    val startPurchaseFlowBtn: String = StringResolver.instance.resolve("subscribe_start_purcahse_flow"),
    val startTeacherFreeTrialBtn: String = StringResolver.instance.resolve("subscribe_teacher_free_trial"),

    val titleNoFreeTrial: String = StringResolver.instance.resolve("subscribe_title_no_free_trial"),

    val listItem1: String = StringResolver.instance.resolve("subscribe_list_item_1"),
    val listItem2: String = StringResolver.instance.resolve("subscribe_list_item_2"),
    val listItem3: String = StringResolver.instance.resolve("subscribe_list_item_3"),
    val listItem4: String = StringResolver.instance.resolve("subscribe_list_item_4"),

    val listItemTeacher1: String = StringResolver.instance.resolve("subscribe_list_item_teacher_1"),
    val listItemTeacher2: String = StringResolver.instance.resolve("subscribe_list_item_teacher_2"),
    val listItemTeacher3: String = StringResolver.instance.resolve("subscribe_list_item_teacher_3"),
    val listItemTeacher4: String = StringResolver.instance.resolve("subscribe_list_item_teacher_4"),

    val teacherAutomaticFreeTrialTitle: String = StringResolver.instance.resolve("teacher_automatic_free_trial_title"),
    val teacherAutomaticFreeTrialSubtitle: String = StringResolver.instance.resolve("teacher_automatic_free_trial_subtitle"),
)
