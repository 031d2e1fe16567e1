/*
 * Provides a Btn preview. lambda2 calls Btn with an empty click lambda and zero, false and null
 * values, and passes lambda1, which emits nothing, as its last lambda.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.q0_2
import androidx.compose.runtime.h_2
import androidx.compose.runtime.j_2

object BtnSingletons {
  @JvmField
  val lambda1: (q0_2, h_2, Int) -> Unit = androidx.compose.runtime.internal.b_2.c(
   1640253480, false, {  scope: q0_2, composer: h_2,
      changed: Int ->
     if ((changed and 81) == 16 && composer.r()) {
      // lambda1 tests the mask 81 against 16, while lambda2 tests 11 against 2. For changed 16
      // with composer.r() true, only x() runs.
      composer.x()
     } else {
      if (j_2.I()) {
       j_2.U(1640253480, changed, -1, "com.quasadex.bookshelf.ui.components.ComposableSingletons\$BtnKt.lambda-1.<anonymous> (Btn.kt:81)")
      }

      if (j_2.I()) {
       j_2.T()
      }
     }
    }) as (q0_2, h_2, Int) -> Unit

  @JvmField
  val lambda2: (h_2, Int) -> Unit = androidx.compose.runtime.internal.b_2.c(
   1337491017, false, {  composer: h_2, changed: Int ->
     if ((changed and 11) == 2 && composer.r()) {
      composer.x()
     } else {
      if (j_2.I()) {
       j_2.U(1337491017, changed, -1, "com.quasadex.bookshelf.ui.components.ComposableSingletons\$BtnKt.lambda-2.<anonymous> (Btn.kt:81)")
      }

      // lambda1 is read from the object each time lambda2 runs, and it sits just before composer
      // in the argument list.
      Btn({}, null, 0L, 0L, 0.0F, 0.0F, false, null, null, null, null, BtnSingletons.lambda1, composer, 6, 48, 2046)
      if (j_2.I()) {
       j_2.T()
      }
     }
    }) as (h_2, Int) -> Unit
}
