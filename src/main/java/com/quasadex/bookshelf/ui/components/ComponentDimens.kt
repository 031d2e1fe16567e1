package com.quasadex.bookshelf.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

// The size sets the components pick for phones and tablets.

class CheckmarkDimens(val padding: Dp)

class DailyRewardTrackerDimens(
    val width: Dp,
    val height: Dp,
    val reducedPadding: Dp,
    val lineHeight: Dp,
    val wormHoleTopSpacerSize: Dp,
    val lineWidth: Dp,
)

class LogoWithSatelliteDimens(val logoSize: Dp, val topPadding: Dp, val satelliteSize: Dp, val spacerHeight: Dp)

/** In the order Reward.kt builds it: image border, corner radius, top offset, card margins, logo size, spacers. */
class RewardDimens(
    val imageBorder: Dp,
    val cornerRadius: Dp,
    val topOffset: Dp,
    val cardMarginBottom: Dp,
    val cardMarginEnd: Dp,
    val cardMarginStart: Dp,
    val cardMarginTop: Dp,
    val logoSize: Dp,
    val afterLabelSpacer: Dp,
    val afterTipSpacer: Dp,
)

/** In the order Collection.kt builds it: padding, cover spacing, the label's largest font size, label spacing. */
class CollectionDimens(
    val horizontalPadding: Dp,
    val coverSpacing: Dp,
    val labelMaxFontSize: TextUnit,
    val labelSpacing: Dp,
)
