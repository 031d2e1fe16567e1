/*
 * Names the web tools CREATE, T_DASH and PHONICS, plus UNKNOWN.
 */
package com.quasadex.shared.onboarding

enum class WebToolType {
  UNKNOWN,
  CREATE,
  T_DASH,
  PHONICS
}
