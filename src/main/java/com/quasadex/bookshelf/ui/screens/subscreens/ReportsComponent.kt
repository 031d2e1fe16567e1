/*
 * Builds a dashboard reports screen in Compose: either a centred offline panel, or a scrolling
 * column with a status card, four daily-goal rings and a paged bar chart. ReportsComponent makes
 * that choice from uiState.offlineMode and passes statusState, goalsState and chartsState to one
 * private section each. Each section keeps its content laid out but sets its alpha to 0 while its
 * loaderShowing or errorVisible flag is set. OverlayState is drawn in the same Box on top of that
 * content, so the section keeps its size across loading, error and loaded states. Lottie
 * animations in the status card and goal rings play once when tapped, and again each time the
 * lifecycle owner resumes.
 */
package com.quasadex.bookshelf.ui.screens.subscreens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.fastForEach
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCancellationBehavior
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.CircularProgress
import com.quasadex.bookshelf.ui.components.OfflineInfoComponent
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.DashboardStrings
import com.quasadex.shared.viewmodels.DashboardViewModel
import app.theme2.QuasadexTheme

/**
 * A non-null offlineMode replaces everything else. isLoading and isOffline only change divider
 * padding and the bar-area height in the chart. The sections' own overlays are driven by the
 * loaderShowing and errorVisible flags inside each sub-state.
 */
@Composable
fun ReportsComponent(
    isOffline: Boolean,
    isLoading: Boolean,
    uiState: DashboardViewModel.ReportsUiState,
    strings: DashboardStrings,
    currentDate: String,
    maxWidth: Dp,
    stringForKey: (String) -> String,
    onOfflineModeBtnClick: () -> Unit,
    getDayOfTheWeekForTimestamp: (Long) -> String,
    getFormattedDayForTimestamp: (Long) -> String,
    onChangeChartTypeClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The scroll state is remembered, so the scroll position survives recomposition while the same
    // ReportsComponent stays in the composition.
    val scrollState = rememberScrollState()
    // In offline mode the column fills the screen so the inner Box can centre the info panel.
    // Otherwise the column wraps its sections. In both cases the content scrolls vertically.
    Column(
        modifier = (if (uiState.offlineMode != null) modifier.fillMaxSize() else modifier)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Center
    ) {
        if (uiState.offlineMode != null) {
            Box(modifier = Modifier.fillMaxSize()) {
                // offlineMode is read again here with !!, which relies on the branch check above
                // having seen it as non-null.
                OfflineInfoComponent(
                    uiState.offlineMode!!,
                    stringForKey,
                    onOfflineModeBtnClick,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        } else {

            Spacer(modifier = Modifier.height(8.getPsdp()))

            // Status Section
            StatusComponent(
                uiState = uiState.statusState,
                strings = strings,
            )
            // The padding grows to 24 only while loading and online. For example, isLoading=true
            // with isOffline=false gives 24, and isLoading=true with isOffline=true gives 8. This
            // leaves room for the taller loading bars.
            Divider(
                thickness = 1.getPsdp(),
                modifier = Modifier.padding(
                    vertical = if (isLoading && !isOffline)
                        24.getPsdp()
                    else
                        8.getPsdp()
                )
            )

            // Daily Goals Progress
            GoalsComponent(
                uiState = uiState.goalsState,
                title = currentDate,
                strings = strings,
                maxWidth = maxWidth
            )

            // Uses the same padding rule as the first divider, so both dividers change height
            // together.
            Divider(
                thickness = 1.getPsdp(),
                modifier = Modifier.padding(
                    vertical = if (isLoading && !isOffline)
                        24.getPsdp()
                    else
                        8.getPsdp()
                )
            )

            // Charts section
            ChartsComponent(
                isLoading = isLoading,
                chartsUiState = uiState.chartsState,
                strings = strings,
                maxWidth,
                onDayOfWeek = getDayOfTheWeekForTimestamp,
                onDayLabel = getFormattedDayForTimestamp,
                onChangeChartTypeClick = onChangeChartTypeClick
            )

            // Bottom spacing, so the page indicator dots are not flush with the end of the scroll
            // area.
            Spacer(modifier = Modifier.height(16.getPsdp()))
        }
    }
}

/**
 * The card has two faces in one Box: a summary row and a status map column. isExpanded switches
 * between them through alpha only, so both stay measured and the card takes the size of the larger
 * face.
 */
@Composable
private fun StatusComponent(
    uiState: DashboardViewModel.StatusUiState,
    strings: DashboardStrings,
    modifier: Modifier = Modifier
) {
    // rememberSaveable keeps the expanded or collapsed choice across configuration changes and
    // saved-state restoration.
    var isExpanded by rememberSaveable { mutableStateOf(false) }

    Box(modifier = modifier) {
        // Hides the whole card while loading or in error. OverlayState at the end of the outer Box
        // then draws the loader or the error message in its place.
        Box(
            modifier = Modifier.alpha(if (!uiState.loaderShowing && !uiState.errorVisible) 1f else 0f)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(if (isExpanded) 0f else 1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Maps the eight goal levels onto five star animations. Levels 1–2, 3–4 and 5–6
                // share an animation, so LEVEL_4 plays lottie_star_2. Because this is an
                // exhaustive when expression, a new enum value will not compile until it is
                // mapped.
                val animationRawId = when (uiState.reachedGoalLevel) {
                    DashboardViewModel.ReportStatusGoalLevel.LEVEL_0 -> R.raw.lottie_star_0
                    DashboardViewModel.ReportStatusGoalLevel.LEVEL_1,
                    DashboardViewModel.ReportStatusGoalLevel.LEVEL_2 -> R.raw.lottie_star_1
                    DashboardViewModel.ReportStatusGoalLevel.LEVEL_3,
                    DashboardViewModel.ReportStatusGoalLevel.LEVEL_4 -> R.raw.lottie_star_2
                    DashboardViewModel.ReportStatusGoalLevel.LEVEL_5,
                    DashboardViewModel.ReportStatusGoalLevel.LEVEL_6 -> R.raw.lottie_star_3
                    DashboardViewModel.ReportStatusGoalLevel.LEVEL_7 -> R.raw.lottie_star_4
                }

                // The composition is loaded from the raw resource chosen above. A change of level
                // loads a different animation.
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animationRawId))

                // Use isPlaying to control animation
                var isPlaying by remember { mutableStateOf(false) }

                // Plays exactly one iteration while isPlaying is true. OnIterationFinish lets a
                // running iteration finish even if isPlaying turns false partway through.
                val animationProgress by animateLottieCompositionAsState(
                    composition = composition,
                    isPlaying = isPlaying,
                    iterations = 1,
                    cancellationBehavior = LottieCancellationBehavior.OnIterationFinish
                )

                // Resetting isPlaying to false at progress 1 is what lets a later tap or resume
                // switch it back to true and start a fresh play. Without the reset, the value
                // would already be true and nothing would change.
                LaunchedEffect(animationProgress) {
                    if (animationProgress == 1f) {
                        // Animation finished
                        isPlaying = false
                    }
                }

                // The star is the tap target. Tapping it sets isPlaying, which replays the single
                // iteration.
                LottieAnimation(
                    composition,
                    animationProgress,
                    Modifier
                        .size(80.getPsdp())
                        .clickable { isPlaying = true }
                )

                // The observer is keyed to this lifecycle owner. A new owner removes the old
                // observer and registers a new one.
                val lifecycleOwner = LocalLifecycleOwner.current

                // Replay the animation whenever the screen is resumed
                DisposableEffect(lifecycleOwner) {
                    // Lifecycle delivers the events up to the current state to a newly added
                    // observer. If the screen is already resumed, ON_RESUME arrives at once, so
                    // the star plays on first composition as well as on later resumes.
                    val observer = LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_RESUME) {
                            isPlaying = true
                        }
                    }
                    lifecycleOwner.lifecycle.addObserver(observer)
                    onDispose {
                        // Removing the observer on dispose stops the lifecycle from holding on to
                        // this composable's state after it leaves the composition.
                        lifecycleOwner.lifecycle.removeObserver(observer)
                    }
                }

                Spacer(modifier = Modifier.width(16.getPsdp()))

                Column {

                    Text(
                        text = strings.status,
                        color = QuasadexTheme.colors.text,
                        style = QuasadexTheme.typography.titleSmall
                    )

                    // Uses the same level pairing as the animation mapping, so the status text and
                    // star animation always describe the same tier. For example, LEVEL_6 shows
                    // reportStatusLevel3 and plays lottie_star_3.
                    Text(
                        text = when (uiState.reachedGoalLevel) {
                            DashboardViewModel.ReportStatusGoalLevel.LEVEL_0 -> strings.reportStatusLevel0
                            DashboardViewModel.ReportStatusGoalLevel.LEVEL_1,
                            DashboardViewModel.ReportStatusGoalLevel.LEVEL_2 -> strings.reportStatusLevel1
                            DashboardViewModel.ReportStatusGoalLevel.LEVEL_3,
                            DashboardViewModel.ReportStatusGoalLevel.LEVEL_4 -> strings.reportStatusLevel2
                            DashboardViewModel.ReportStatusGoalLevel.LEVEL_5,
                            DashboardViewModel.ReportStatusGoalLevel.LEVEL_6 -> strings.reportStatusLevel3
                            DashboardViewModel.ReportStatusGoalLevel.LEVEL_7 -> strings.reportStatusLevel4
                        },
                        color = QuasadexTheme.colors.primary,
                        style = QuasadexTheme.typography.bodyMedium
                    )

                    Spacer(modifier = Modifier.height(4.getPsdp()))

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.getPsdp()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Big and small stars alternate
                        uiState.levelIndicatorsSelections.forEachIndexed { index, isAchieved ->
                            val isBig = index % 2 == 0
                            Image(
                                painter = painterResource(if (isBig) R.drawable.icon_dark_star_26_30 else R.drawable.icon_dark_star_10),
                                contentDescription = null,
                                modifier = Modifier.size(if (isBig) 30.getPsdp() else 10.getPsdp()),
                                colorFilter = ColorFilter.tint(
                                    if (isAchieved) QuasadexTheme.colors.primary
                                    else QuasadexTheme.colors.inactive
                                )
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(4.getPsdp()))

                    Text(
                        text = strings.yourGoal,
                        color = QuasadexTheme.colors.text,
                        style = QuasadexTheme.typography.titleSmall
                    )

                    // The "%@" placeholder is replaced with the minute count, and the singular
                    // string is used only when the count is exactly 1. For example, 15 uses
                    // reportGoalDescriptionOther with "15" inserted.
                    Text(
                        text = if (uiState.goalInMinutes == 1)
                            strings.reportGoalDescriptionOne.replace("%@", uiState.goalInMinutes.toString())
                        else
                            strings.reportGoalDescriptionOther.replace("%@", uiState.goalInMinutes.toString()),
                        color = QuasadexTheme.colors.accent,
                        style = QuasadexTheme.typography.caption
                    )
                }
            }

            // The expand button is pinned to the top end of the card. Its alpha drops to 0 when
            // expanded, and the close button inside the map then takes over.
            Image(
                painter = painterResource(2131230918),
                contentDescription = null,
                modifier = Modifier
                    .size(30.getPsdp())
                    .clip(CircleShape)
                    .clickable { isExpanded = !isExpanded }
                    .align(Alignment.TopEnd)
                    .alpha(if (isExpanded) 0f else 1f)
            )

            // This column is drawn after the summary row in the same Box, so it stacks on top. Its
            // surface background covers the summary while it is visible.
            Column(
                modifier = Modifier
                    .alpha(if (isExpanded) 1f else 0f)
                    .background(QuasadexTheme.colors.surface)
            ) {
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = strings.statusMap,
                        modifier = Modifier.weight(1f),
                        color = QuasadexTheme.colors.primary,
                        style = QuasadexTheme.typography.bodyMedium
                    )

                    // The close button flips the same isExpanded flag as the expand button,
                    // returning the card to the summary face.
                    Image(
                        painter = painterResource(2131230919),
                        contentDescription = null,
                        modifier = Modifier
                            .size(30.getPsdp())
                            .clip(CircleShape)
                            .clickable { isExpanded = !isExpanded }
                    )
                }

                Spacer(modifier = Modifier.height(4.getPsdp()))

                // The status map is a 2×2 grid of icon-and-text items. Each item pairs one
                // dailyGoal string with the shared in7Days subtitle.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    StatusMapItem(
                        iconResId = 2131231328,
                        title = strings.dailyGoal_1,
                        subtitle = strings.in7Days
                    )
                    StatusMapItem(
                        iconResId = 2131231329,
                        title = strings.dailyGoal_3,
                        subtitle = strings.in7Days
                    )
                }

                Spacer(modifier = Modifier.height(4.getPsdp()))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    StatusMapItem(
                        iconResId = 2131231330,
                        title = strings.dailyGoal_5,
                        subtitle = strings.in7Days
                    )
                    StatusMapItem(
                        iconResId = 2131231331,
                        title = strings.dailyGoal_7,
                        subtitle = strings.in7Days
                    )
                }
            }
        }

        // Overlay for loading/offline
        OverlayState(
            isLoading = uiState.loaderShowing,
            isOffline = uiState.errorVisible,
            strings = strings
        )
    }
}

/**
 * Shows a 40-unit icon followed by a title over a dimmer subtitle. It is used for the four entries
 * of the status map.
 */
@Composable
private fun StatusMapItem(
    iconResId: Int,
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
    ) {
        Image(
            painter = painterResource(iconResId),
            contentDescription = null,
            modifier = Modifier.size(40.getPsdp()),
        )

        Spacer(modifier = Modifier.width(16.getPsdp()))

        Column {
            Text(
                text = title,
                color = QuasadexTheme.colors.text,
                style = QuasadexTheme.typography.titleSmall
            )
            Text(
                text = subtitle,
                color = QuasadexTheme.colors.inactive,
                style = QuasadexTheme.typography.bodySmall
            )
        }
    }
}


/**
 * Draws one chart column. The height argument is used as the column's width. maxBarHeight (90% of
 * it) sets the bar's inner width and both font sizes.
 */
@Composable
private fun ChartBar(
    isLoading: Boolean,
    dayInfo: DashboardViewModel.DayProgressInfo,
    height: Dp,
    onDayToText: (Long) -> String,
    onDayToDay: Boolean,
    modifier: Modifier = Modifier
) {
    // Example: height 40dp gives maxBarHeight 36dp. Then labelFontSize is 16sp (36 × 0.45 = 16.2,
    // truncated) and valueFontSize is 27sp (36 × 0.75).
    val maxBarHeight = height * 0.9f
    // The top corners are fully rounded and the bottom corners square, so bars stand flat on the
    // baseline.
    val shape = CircleShape.copy(
        bottomStart = CornerSize(0.getPsdp()),
        bottomEnd = CornerSize(0.getPsdp())
    )
    val labelFontSize = (maxBarHeight * 0.45f).value.toInt().sp
    val valueFontSize = (maxBarHeight * 0.75f).value.toInt().sp

    // Days that reached their goal are filled with primary and carry onPrimary text. Other days
    // use secondaryContainer with normal text.
    val dayColor = if (dayInfo.goalReached)
        QuasadexTheme.colors.primary
    else
        QuasadexTheme.colors.secondaryContainer

    val valueColor = if (dayInfo.goalReached)
        QuasadexTheme.colors.onPrimary
    else
        QuasadexTheme.colors.text

    // Bars are taller while loading (100 instead of 70 units). This matches the larger divider
    // padding set by ReportsComponent in the same state.
    val barAreaHeight = if (isLoading) 100.getPsdp() else 70.getPsdp()

    // The bar always leaves room for the value text above the zero line
    val valueTextHeight = valueFontSize.value * 1.15f
    // The sp value of the font is treated as dp here. With a 27sp value font, valueTextHeight is
    // 31.05 and remainingHeight on a 70-unit bar is 38.95, which is the span that progress scales
    // across.
    val remainingHeight = barAreaHeight.value - valueTextHeight

    Column(
        modifier = modifier.width(height),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = modifier.width(maxBarHeight),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(barAreaHeight)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(QuasadexTheme.colors.inactive, shape)
                ) {
                    // At zero progress, only the inactive track is drawn, with no fill and no
                    // number.
                    if (dayInfo.progress > 0f) {
                        Box(modifier = Modifier.fillMaxSize()) {
                            // The fill fraction is (valueTextHeight + remainingHeight × progress)
                            // / barAreaHeight, clamped to 0..1. For example, progress 0.5 gives
                            // (31.05 + 19.475) / 70 ≈ 0.72. A reached goal always fills the bar
                            // completely.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight(
                                        if (!dayInfo.goalReached)
                                            ((valueTextHeight + remainingHeight * dayInfo.progress).dp / barAreaHeight)
                                                .coerceIn(0f, 1f)
                                        else
                                            1f
                                    )
                                    .background(dayColor, shape)
                                    .align(Alignment.BottomCenter)
                            )

                            // The value is drawn at the bottom of the filled area, inside the bar,
                            // in valueColor so it contrasts with the fill.
                            Text(
                                text = dayInfo.value.toString(),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter),
                                color = valueColor,
                                textAlign = TextAlign.Center,
                                style = QuasadexTheme.typography.labelSmall.copy(fontSize = valueFontSize)
                            )
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(2.getPsdp()))

        // The day label under the bar appears only when onDayToDay is true. The charts section
        // sets it for week charts, where the label comes from onDayToText for this bar's
        // timestamp.
        if (onDayToDay)
            Text(
                text = onDayToText(dayInfo.timestamp),
                modifier = Modifier.fillMaxWidth(),
                color = QuasadexTheme.colors.text,
                textAlign = TextAlign.Center,
                style = QuasadexTheme.typography.labelSmall.copy(fontSize = labelFontSize)
            )
    }
}

/**
 * Shows four charts in a horizontal pager, with a page indicator below. Like the other sections,
 * the content is hidden by alpha and covered by OverlayState while loading or in error.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ChartsComponent(
    isLoading: Boolean,
    chartsUiState: DashboardViewModel.ChartsUiState,
    strings: DashboardStrings,
    maxWidth: Dp,
    onDayOfWeek: (Long) -> String,
    onDayLabel: (Long) -> String,
    onChangeChartTypeClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The page count comes from getPageCount, which is 4. Pages 0 to 3 each map to one chart list,
    // header string and icon below.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { getPageCount() })

    Box(modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(if (!chartsUiState.loaderShowing && !chartsUiState.errorVisible) 1f else 0f)
        ) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth()
            ) { page ->
                val list = when (page) {
                    0 -> chartsUiState.chartReadingTime
                    1 -> chartsUiState.chartBooksCompleted
                    2 -> chartsUiState.chartQuizzesCompleted
                    3 -> chartsUiState.chartQuizzesAverageScore
                    else -> listOf()
                }
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {

                    // Each page has its own title and icon. The more button on every page calls
                    // the same onChangeChartTypeClick callback.
                    IconWithTextHeader(
                        text = when (page) {
                            0 -> strings.chartReadingTime
                            1 -> strings.chartBooksCompleted
                            2 -> strings.chartQuizzesCompleted
                            3 -> strings.chartQuizzesAverageScore
                            else -> ""
                        },
                        iconDrawableId = when (page) {
                            0 -> 2131231317
                            1 -> 2131231316
                            2 -> 2131231324
                            3 -> 2131231323
                            else -> 0
                        },
                        showIcon = true,
                        onIconClick = onChangeChartTypeClick,
                        modifier = Modifier.fillMaxWidth()
                    )

                    Spacer(modifier = Modifier.height(8.getPsdp()))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // This value is each bar's width, passed to ChartBar as height. WEEK
                        // reserves 16 units per bar for gaps: with maxWidth 360dp, 7 bars and
                        // 16.getPsdp() = 16dp, (360 − 112) / 7 ≈ 35.4dp. MONTH takes 90% of an
                        // equal share: 30 bars give (360 / 30) × 0.9 = 10.8dp.
                        val chartBarHeight = when (chartsUiState.chartType) {
                            DashboardViewModel.ChartType.WEEK -> {
                                (maxWidth - 16.getPsdp() * list.size) / list.size
                            }

                            DashboardViewModel.ChartType.MONTH -> (maxWidth / list.size) * 0.9f
                        }

                        // Bars are spread by SpaceBetween across the row. Only week charts ask
                        // ChartBar to draw a per-bar label, using onDayOfWeek.
                        list.fastForEach { day ->
                            ChartBar(
                                isLoading = isLoading,
                                dayInfo = day,
                                height = chartBarHeight,
                                onDayToText = onDayOfWeek,
                                onDayToDay = chartsUiState.chartType == DashboardViewModel.ChartType.WEEK
                            )
                        }
                    }

                    // Labels under chart
                    if (chartsUiState.chartType == DashboardViewModel.ChartType.MONTH) {
                        // Month charts get a separate label row, built from
                        // monthChartTypeTimestamps through onDayLabel. The labels are spread by
                        // SpaceBetween on their own, so they are not tied to individual bar
                        // positions.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            for (index in chartsUiState.monthChartTypeTimestamps.indices) {
                                Text(
                                    text = onDayLabel(chartsUiState.monthChartTypeTimestamps[index]),
                                    color = QuasadexTheme.colors.text,
                                    textAlign = TextAlign.Center,
                                    style = QuasadexTheme.typography.labelMedium
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(8.getPsdp()))

            // The page indicator is one 8-unit dot per page, centred with 8-unit gaps. The dot
            // matching pagerState.currentPage is tinted primary.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.getPsdp(), Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Reading pageCount from the pager state keeps the number of dots equal to the
                // count the pager was created with.
                repeat(pagerState.pageCount) { index ->
                    Box(
                        modifier = Modifier
                            .size(8.getPsdp())
                            .clip(CircleShape)
                            .background(
                                if (index == pagerState.currentPage) QuasadexTheme.colors.primary
                                else QuasadexTheme.colors.lightGray
                            )
                    )
                }
            }
        }

        // Overlay for loading/offline
        OverlayState(
            isLoading = chartsUiState.loaderShowing,
            isOffline = chartsUiState.errorVisible,
            strings = strings
        )
    }
}

/**
 * The four branches in the pager content must match this count. A larger value would show pages
 * with an empty list and a blank header.
 */
private fun getPageCount() = 4

/**
 * Draws a 34-unit icon with a title on the left and, when showIcon is true, a 30-unit round more
 * button on the right. With a null onIconClick, the button still shows but tapping it does
 * nothing.
 */
@Composable
private fun IconWithTextHeader(
    text: String,
    iconDrawableId: Int,
    showIcon: Boolean,
    onIconClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon id is always turned into a painter, so callers must pass a valid drawable
            // id whenever this header is shown.
            Image(
                painter = painterResource(id = iconDrawableId),
                contentDescription = null,
                modifier = Modifier.size(34.getPsdp())
            )

            Spacer(modifier = Modifier.width(8.getPsdp()))

            Text(
                text = text,
                color = QuasadexTheme.colors.primary,
                textAlign = TextAlign.Center,
                style = QuasadexTheme.typography.bodyMedium
            )
        }

        if (showIcon) {
            Image(
                painter = painterResource(id = R.drawable.icon_circle_more),
                contentDescription = null,
                modifier = Modifier
                    .size(30.getPsdp())
                    .clip(CircleShape)
                    .clickable { onIconClick?.invoke() }
            )
        }
    }
}

/**
 * Shows one goal ring with its value label and a title beneath. A celebration animation, chosen by
 * progressLevel, plays over the ring centre on tap or on resume.
 */
@Composable
private fun GoalProgress(
    title: String,
    value: String,
    progress: Float,
    progressLevel: DashboardViewModel.ReportDailyGoalsProgressLevel,
    height: Dp,
    modifier: Modifier = Modifier
) {
    // NONE and HIGH both map to lottie_award. For NONE the animation is never drawn, because the
    // overlay check further down excludes that level.
    val animationRawId = when (progressLevel) {
        DashboardViewModel.ReportDailyGoalsProgressLevel.NONE,
        DashboardViewModel.ReportDailyGoalsProgressLevel.HIGH -> R.raw.lottie_award
        DashboardViewModel.ReportDailyGoalsProgressLevel.LOW -> R.raw.lottie_winner
        DashboardViewModel.ReportDailyGoalsProgressLevel.MODERATE -> R.raw.lottie_applause
    }

    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animationRawId))

    // Use isPlaying to control animation
    var isPlaying by remember { mutableStateOf(false) }

    // Plays one iteration with the same start, stop and reset cycle as the status star. isPlaying
    // also controls whether the overlay is drawn at all.
    val animationProgress by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        iterations = 1,
        cancellationBehavior = LottieCancellationBehavior.OnIterationFinish
    )

    // Setting isPlaying back to false at the end removes the overlay and makes the ring tappable
    // again.
    LaunchedEffect(animationProgress) {
        if (animationProgress == 1f) {
            // Animation finished
            isPlaying = false
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current

    // ON_RESUME sets isPlaying for every level, including NONE. In that case the animation runs
    // without being drawn until it reaches 1 and resets.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                isPlaying = true
                // Play the Lottie animation
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box {
            // The modifier is rebuilt on every recomposition. The ring is clickable only for
            // levels other than NONE and only while nothing is playing, so taps during a play are
            // ignored.
            var progressModifier: Modifier = Modifier.clip(CircleShape)
            if (progressLevel != DashboardViewModel.ReportDailyGoalsProgressLevel.NONE && !isPlaying) {
                progressModifier = progressModifier.clickable { isPlaying = true }
            }

            // A 4-unit stroke, used for every ring whatever its level.
            val strokeWidth = 4.getPsdp()

            // The ring colour comes from goalColors per level, with neutral used for NONE.
            val progressColor = when (progressLevel) {
                DashboardViewModel.ReportDailyGoalsProgressLevel.NONE -> QuasadexTheme.colors.neutral
                DashboardViewModel.ReportDailyGoalsProgressLevel.LOW -> QuasadexTheme.goalColors.low
                DashboardViewModel.ReportDailyGoalsProgressLevel.MODERATE -> QuasadexTheme.goalColors.moderate
                DashboardViewModel.ReportDailyGoalsProgressLevel.HIGH -> QuasadexTheme.goalColors.high
            }

            // NONE and HIGH share the primaryGreen text colour. LOW and MODERATE get their own
            // colours.
            val textColor = when (progressLevel) {
                DashboardViewModel.ReportDailyGoalsProgressLevel.NONE -> QuasadexTheme.colors.primaryGreen
                DashboardViewModel.ReportDailyGoalsProgressLevel.LOW -> QuasadexTheme.colors.lateText
                DashboardViewModel.ReportDailyGoalsProgressLevel.MODERATE -> QuasadexTheme.colors.moderate
                DashboardViewModel.ReportDailyGoalsProgressLevel.HIGH -> QuasadexTheme.colors.primaryGreen
            }

            // maxLines = 2 allows a longer value label, such as the reading-time string, to wrap
            // inside the ring.
            CircularProgress(
                label = value,
                progress = progress,
                width = height,
                modifier = progressModifier,
                progressColor = progressColor,
                textColor = textColor,
                progressWidth = strokeWidth,
                maxLines = 2
            )

            // The animation is drawn at 75% of the ring size, centred over it, only while it is
            // playing and only for levels other than NONE.
            if (progressLevel != DashboardViewModel.ReportDailyGoalsProgressLevel.NONE && isPlaying)
                LottieAnimation(
                    composition,
                    animationProgress,
                    Modifier
                        .size(height * .75f)
                        .align(Alignment.Center)
                )
        }

        Spacer(Modifier.height(4.getPsdp()))

        Text(
            text = title,
            color = QuasadexTheme.colors.text,
            textAlign = TextAlign.Center,
            style = QuasadexTheme.typography.labelSmall
        )
    }
}

/**
 * Lays out four goal rings of equal size in one row under a dated header. The rings show reading
 * time, books completed, quizzes completed and average quiz score.
 */
@Composable
private fun GoalsComponent(
    uiState: DashboardViewModel.GoalsUiState,
    title: String,
    strings: DashboardStrings,
    maxWidth: Dp,
    modifier: Modifier = Modifier
) {
    // Ring size is one quarter of the width left after three 24-unit gaps. For example, 360dp
    // gives (360 − 72) / 4 = 72dp, and SpaceBetween then spreads the leftover width into the gaps.
    val height = (maxWidth - 24.getPsdp() * 3) / 4

    Box(modifier = modifier) {
        Column(
            modifier = Modifier.alpha(if (!uiState.loaderShowing && !uiState.errorVisible) 1f else 0f)
        ) {
            // showIcon is false, so the header has no more button and no click handler is needed.
            IconWithTextHeader(
                text = title,
                iconDrawableId = R.drawable.icon_goal_medal,
                showIcon = false
            )

            Spacer(modifier = Modifier.height(8.getPsdp()))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The reading-time label is built by putting the numeric value into
                // readingTimeValue at its "%@" placeholder.
                GoalProgress(
                    title = strings.readingTime,
                    value = strings.readingTimeValue.replace("%@", uiState.bookReadingTime.value.toString()),
                    progress = uiState.bookReadingTime.progress,
                    progressLevel = uiState.bookReadingTime.level,
                    height = height
                )
                GoalProgress(
                    title = strings.booksCompleted,
                    value = uiState.booksCompleted.value.toString(),
                    progress = uiState.booksCompleted.progress,
                    progressLevel = uiState.booksCompleted.level,
                    height = height
                )
                GoalProgress(
                    title = strings.quizzesCompleted,
                    value = uiState.quizzesCompleted.value.toString(),
                    progress = uiState.quizzesCompleted.progress,
                    progressLevel = uiState.quizzesCompleted.level,
                    height = height
                )
                // The average score is shown as the raw value with a percent sign added. Books and
                // quizzes show their bare numbers.
                GoalProgress(
                    title = strings.quizzesAverageScore,
                    value = "${uiState.quizzesAverageScore.value}%",
                    progress = uiState.quizzesAverageScore.progress,
                    progressLevel = uiState.quizzesAverageScore.level,
                    height = height
                )
            }
        }

        // Drawn last in the Box, so it stacks over the hidden rings while loading or in error.
        OverlayState(
            isLoading = uiState.loaderShowing,
            isOffline = uiState.errorVisible,
            strings = strings
        )
    }
}

/**
 * Declared on BoxScope so it can only be placed inside a section's Box. There it stacks over that
 * section's content.
 */
@Composable
private fun BoxScope.OverlayState(
    isLoading: Boolean,
    isOffline: Boolean,
    strings: DashboardStrings,
    modifier: Modifier = Modifier
) {
    // Nothing is drawn unless loading or failed. The error view keeps its space while loading,
    // and the looping animation sits on top of it.
    if (isLoading || isOffline) {
        // The overlay spans the full width. Its height comes from the Oups panel inside it, which
        // is always measured.
        Box(
            modifier = modifier.fillMaxWidth()
        ) {
            // The message is visible only on error. While loading it stays transparent, but
            // still sizes the overlay.
            Oups(
                visible = isOffline,
                strings = strings,
            )

            if (isLoading) {

                // The composition is loaded only while loading and loops forever while shown.
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.lottie_loading))

                // matchParentSize gives the loader exactly the area measured for the error panel,
                // and it is centred there.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .align(Alignment.Center)
                ) {
                    // The loader loops for as long as isLoading stays true. Once it turns false,
                    // this branch leaves the composition and the animation stops.
                    LottieAnimation(
                        composition = composition,
                        modifier = Modifier.align(Alignment.Center),
                        iterations = LottieConstants.IterateForever
                    )
                }
            }
        }
    }
}

/**
 * Shows the error image with the network message below, padded by 16 units vertically. Its
 * visibility is set only through alpha, so it takes the same space whether shown or not.
 */
@Composable
private fun Oups(
    visible: Boolean,
    strings: DashboardStrings,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 16.getPsdp())
            .alpha(if (visible) 1f else 0f),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is drawn at its natural size, so its height, along with the text, sets the
        // height of the whole overlay.
        Image(
            painter = painterResource(R.drawable.img_oops),
            contentDescription = null,
            modifier = Modifier
        )

        Spacer(modifier = Modifier.height(8.getPsdp()))

        // The message always comes from errorCheckNetwork, so every section shows the same network
        // error text.
        Text(
            text = strings.errorCheckNetwork,
            color = QuasadexTheme.colors.primary,
            textAlign = TextAlign.Center,
            style = QuasadexTheme.typography.bodySmall
        )
    }
}
