package com.quasadex.shared

/**
 * Every default is looked up through Localization when the object is built, so the text reflects
 * the language active at construction time, not later changes.
 */
data class HomeStrings(
  val assignedBooksLabel: String = Localization.getString("books_assigned_to_you"),
  val showAllBtn: String = Localization.getString("show_all"),
  val due: String = Localization.getString("due"),
  val late: String = Localization.getString("late"),
  val readingActivityBannerTitle: String = Localization.getString("reading_activity_banner_title"),
  val readingActivityBannerBtn: String = Localization.getString("reading_activity_banner_start_now"),
  val goToAssignmentsBtn: String = Localization.getString("go_to_assignments"),
  val fluencyBannerText: String = Localization.getString("fluency_assmt_banner_text"),
  val fluencyBannerBtn: String = Localization.getString("fluency_assmt_banner_btn"),
)
