/*
 * Holds one composable lambda, built when the object first initializes, that wraps
 * ChangePassScreenLambda1 so every caller reuses the same instance.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsChangePassScreenKt {
  public lateinit var `lambda-1`: (Composer, Int) -> Unit

  init {
    `lambda-1` = composableLambdaInstance(-808028916, false, ChangePassScreenLambda1) as (Composer, Int) -> Unit
  }
}
