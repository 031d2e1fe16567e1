/*
 * Avatar callback that ignores every selection, usable as a placeholder handler.
 */
package com.quasadex.bookshelf.ui.screens

import com.quasadex.shared.user.Child

internal object SelectAvatarScreenLambda: (Child.Avatar) -> Unit {
  override fun invoke(avatar: Child.Avatar) {
    // Do nothing
  }
}
