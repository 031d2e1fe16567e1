/*
 * Holds two composable lambdas, each built once and kept in a field, for a preview of
 * AppColumnContainer. lambda2 builds a column whose measure policy comes from k_2.a and is
 * attached through Updater. It then calls AppColumnContainer and passes lambda1 as the lambda just
 * before composer. lambda1 emits nothing in either branch. lambda1 is read only when lambda2 runs,
 * not when lambda2 is built, so field order does not matter at call time.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.k_2
import androidx.compose.foundation.layout.m_2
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

object AppColumnContainerSingletons {
  @JvmField
  val lambda1: (m_2, h_2, Int) -> Unit = androidx.compose.runtime.internal.b_2.c(
   1777561897, false, {  scope: m_2, composer: h_2,
      changed: Int ->
     if ((changed and 81) == 16 && composer.r()) {
      // This branch runs only when changed and 81 equals 16 and composer.r() is true. For changed
      // 16 the mask gives 16, so composer.r() decides. For changed 17 the mask gives 17, which
      // always falls to the else branch.
      composer.x()
     } else {
      if (j_2.I()) {
       j_2.U(1777561897, changed, -1, "com.quasadex.bookshelf.ui.components.ComposableSingletons\$AppColumnContainerKt.lambda-1.<anonymous> (AppColumnContainer.kt:223)")
      }

      if (j_2.I()) {
       j_2.T()
      }
     }
    }) as (m_2, h_2, Int) -> Unit

  @JvmField
  val lambda2: (h_2, Int) -> Unit = androidx.compose.runtime.internal.b_2.c(
   -2113036419, false, {  composer: h_2, changed: Int ->
     if ((changed and 11) == 2 && composer.r()) {
      composer.x()
     } else {
      if (j_2.I()) {
       j_2.U(-2113036419, changed, -1, "com.quasadex.bookshelf.ui.components.ComposableSingletons\$AppColumnContainerKt.lambda-2.<anonymous> (AppColumnContainer.kt:215)")
      }

      // Column layout around the preview container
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
      // composer.l() chooses between building a node from factory through R and the E call. The
      // Updater steps below run on both paths.
      if (composer.l()) {
       composer.R(factory)
      } else {
       composer.E()
      }
      val updater: h_2 = Updater.a(composer)
      Updater.c(updater, measurePolicy, nodeCompanion.c())
      Updater.c(updater, localMap, nodeCompanion.e())
      val setCompositeKeyHash = nodeCompanion.b()
      // The hash is written again only when updater.l() is true or the stored value f() differs
      // from compositeKeyHash. With l() false and an equal hash, both G and O are skipped.
      if (updater.l() || updater.f() != compositeKeyHash) {
       updater.G(compositeKeyHash)
       updater.O(compositeKeyHash, setCompositeKeyHash)
      }
      skippableUpdate(e2_2.a(e2_2.b(composer)), composer, 0)
      composer.e(2058660585)
      val columnScope = n_2.a

      // These are the preview arguments: the first two flags are true, the callback is an empty
      // lambda, and lambda1 comes right before composer. The four trailing ints follow composer.
      AppColumnContainer(true, true, null, 0L, null, null, null, false, false, false, true, {}, false, null, false, null, null, false, null, null, null, AppColumnContainerSingletons.lambda1, composer, 54, 54, 48, 2094076)
      // Keep these closing calls after the AppColumnContainer call and matched with the e and q
      // calls above.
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
