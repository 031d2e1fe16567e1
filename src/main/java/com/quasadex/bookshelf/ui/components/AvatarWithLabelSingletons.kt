/*
 * Builds one composable lambda that stacks five AvatarWithLabel previews in a column. The column
 * setup is the same as the AppColumnContainer preview: k_2.a gives the measure policy, and Updater
 * attaches it along with the local map. The hash is set again only when updater.l() is true or the
 * stored hash differs. The closing L, M, L, L calls come after the last avatar.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.k_2
import androidx.compose.foundation.layout.n_2
import androidx.compose.runtime.Updater
import androidx.compose.runtime.e2_2
import androidx.compose.runtime.f_2
import androidx.compose.runtime.h_2
import androidx.compose.runtime.j_2
import androidx.compose.runtime.r_2
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.d0_2
import androidx.compose.ui.node.ComposeUiNode
import com.WisdomEdition.Quasadex.Bookshelf.R

object AvatarWithLabelSingletons {
  @JvmField
  val lambda1: (h_2, Int) -> Unit = androidx.compose.runtime.internal.b_2.c(
   1261545943, false, {  composer: h_2, changed: Int ->
     if ((changed and 11) == 2 && composer.r()) {
      // With changed 2, the mask 2 and 11 gives 2, so composer.r() decides whether only x() runs.
      // Changed 3 gives 3 and always takes the else branch.
      composer.x()
     } else {
      if (j_2.I()) {
       j_2.U(1261545943, changed, -1, "com.quasadex.bookshelf.ui.components.ComposableSingletons\$AvatarWithLabelKt.lambda-1.<anonymous> (AvatarWithLabel.kt:172)")
      }

      // Column layout around the preview avatars
      composer.e(-483455358)
      val modifier = androidx.compose.ui.i_2.k
      val measurePolicy: d0_2 = k_2.a(Arrangement.a.g(), androidx.compose.ui.c_2.a.k(), composer, 0)
      composer.e(-1323940314)
      val compositeKeyHash = f_2.a(composer, 0)
      val localMap: r_2 = composer.C()
      val nodeCompanion: ComposeUiNode.Companion = ComposeUiNode.m
      val factory = nodeCompanion.a()
      val skippableUpdate = LayoutKt.c(modifier)
      if (composer.t() !is androidx.compose.runtime.e_2) {
       f_2.c()
      }
      composer.q()
      // composer.l() chooses whether R builds a node from factory or E is called instead. The
      // Updater calls that follow run either way.
      if (composer.l()) {
       composer.R(factory)
      } else {
       composer.E()
      }
      val updater: h_2 = Updater.a(composer)
      Updater.c(updater, measurePolicy, nodeCompanion.c())
      Updater.c(updater, localMap, nodeCompanion.e())
      val setCompositeKeyHash = nodeCompanion.b()
      if (updater.l() || updater.f() != compositeKeyHash) {
       updater.G(compositeKeyHash)
       updater.O(compositeKeyHash, setCompositeKeyHash)
      }
      skippableUpdate(e2_2.a(e2_2.b(composer)), composer, 0)
      composer.e(2058660585)
      val columnScope = n_2.a

      // The first four previews share the avatar_1 drawable and NORMAL style. They differ only in
      // the label and the last boolean: Cucu with false, Cucu with true, then null with true and
      // null with false.
      AvatarWithLabel(R.drawable.avatar_1, AvatarWithLabelStyle.NORMAL, {}, null, false, 0.0F, true, "Cucu", false, composer, 14156214, 312)
      AvatarWithLabel(R.drawable.avatar_1, AvatarWithLabelStyle.NORMAL, {}, null, false, 0.0F, true, "Cucu", true, composer, 114819510, 56)
      AvatarWithLabel(R.drawable.avatar_1, AvatarWithLabelStyle.NORMAL, {}, null, false, 0.0F, true, null, true, composer, 102236598, 184)
      AvatarWithLabel(R.drawable.avatar_1, AvatarWithLabelStyle.NORMAL, {}, null, false, 0.0F, true, null, false, composer, 102236598, 184)
      // The last preview uses the plus_create_profile drawable, SMALL style, false as the seventh
      // argument and the label Create profile.
      AvatarWithLabel(R.drawable.plus_create_profile, AvatarWithLabelStyle.SMALL, {}, null, false, 0.0F, false, "Create profile", false, composer, 113246646, 120)
      // These closing calls follow every avatar, so any new preview belongs above them and below
      // the e(2058660585) call.
      composer.L()
      composer.M()
      composer.L()
      composer.L()
      if (j_2.I()) {
       j_2.T()
      }
     }
    }) as (h_2, Int) -> Unit
}
