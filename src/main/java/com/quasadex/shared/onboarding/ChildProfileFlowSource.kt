/*
 * Lists where a child profile flow can be entered from, plus UNKNOWN.
 */
package com.quasadex.shared.onboarding

enum class ChildProfileFlowSource {
  UNKNOWN,
  HOME_CHANGE_PROFILE,
  APP_LAUNCH,
  CREATE_ACCOUNT,
  SETTINGS,
  SETTINGS_EDIT_PROFILE,
  SETTINGS_CREATE_PROFILE
}
