/*
 * Holds the localized labels for the home screen, each defaulting to a text looked up by key
 * through StringResolver.instance.
 */
package com.quasadex.shared

/**
 * Each default runs only when an instance is created without that argument, so the texts reflect
 * what the resolver returns at that moment and are not looked up again.
 */
data class HomeStrings(
  val assignedBooksLabel: String = StringResolver.instance.resolve("books_assigned_to_you"),
  val showAllBtn: String = StringResolver.instance.resolve("show_all"),
  val due: String = StringResolver.instance.resolve("due"),
  val late: String = StringResolver.instance.resolve("late"),
  val readingActivityBannerTitle: String = StringResolver.instance.resolve("reading_activity_banner_title"),
  val readingActivityBannerBtn: String = StringResolver.instance.resolve("reading_activity_banner_start_now"),
  val goToAssignmentsBtn: String = StringResolver.instance.resolve("go_to_assignments"),
  val fluencyBannerText: String = StringResolver.instance.resolve("fluency_assmt_banner_text"),
  val fluencyBannerBtn: String = StringResolver.instance.resolve("fluency_assmt_banner_btn"),
)
