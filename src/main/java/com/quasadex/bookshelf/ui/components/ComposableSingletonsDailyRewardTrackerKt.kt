/*
 * Keeps one shared composable lambda that draws DailyRewardTracker with a streak of 34 days, the
 * current day set to 1, and its toggle shown.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletonsDailyRewardTrackerKt {
    @JvmField
    val `lambda-1` = composableLambdaInstance(
        key = -528173561,
        tracked = false,
        block = @Composable {
            DailyRewardTracker(
                streakDays = 34,
                currentDay = 1,
                isToggleVisible = true
            )
        }
    )
}
