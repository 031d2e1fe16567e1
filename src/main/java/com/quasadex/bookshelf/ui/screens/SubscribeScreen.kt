/*
 * Renders a subscription paywall with two panels: a hero image listing the plan's benefits, and
 * plan choices with a purchase button. SubscribeScreen reads the layout type from the view model
 * state. It stacks the two panels in a Column or places them side by side in a Row, and passes
 * both the same state, strings, width fraction and callbacks. ImageSection and ButtonsSection only
 * read the UiState and forward taps to the caller's lambdas, so whoever owns SubscribeViewModel
 * drives plan selection and purchase. PlanSection draws one selectable plan card and ListItem
 * draws one checked benefit line.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnContainerBackBtn
import com.quasadex.bookshelf.ui.components.AppColumnDefaults
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.ui.components.AutoResizeText
import com.quasadex.bookshelf.ui.components.FontSizeRange
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OnboardingColumnContainer
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.bookshelf.utils.pssp
import com.quasadex.shared.SubscribeStrings
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.SubscribeViewModel
import app.common.BillingStatus
import app.common.pickDimension
import theme.AppTheme

/**
 * Entry composable with no state of its own. The highlighted plan and the button label change only
 * when the caller passes a new uiState after onStandardPlanClick or onRecommendedPlanClick.
 * standardPlanClick feeds the width fraction, the layout type selection and the container's
 * isLandscape. recommendedPlanClick feeds isTablet, the larger back button and the extra spacing
 * in both panels.
 */
@Composable
fun SubscribeScreen(
    standardPlanClick: Boolean,
    recommendedPlanClick: Boolean,
    uiState: SubscribeViewModel.UiState,
    strings: SubscribeStrings,
    onStandardPlanClick: () -> Unit,
    onRecommendedPlanClick: () -> Unit,
    onStartPurchaseFlowClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Width fraction picked from four candidates by standardPlanClick. Both panels apply it
    // through fillMaxWidth to their centered content column, so the benefit text and the plan
    // controls share the same side margins.
    val progress = BillingStatus(1.0f, 0.9f, 0.6f, 0.9f).pickDimension(standardPlanClick)

    val hidePages = standardPlanClick && !recommendedPlanClick

    OnboardingColumnContainer(
        isLandscape = standardPlanClick,
        isTablet = recommendedPlanClick,
        onBackClick = {},
        modifier = modifier,
        showBackButton = false,
        scrollable = false,
        showCloseButton = false,
    ) {

        // Any layout type other than VERTICAL falls through to the side-by-side Row.
        if (uiState.layoutType.select(standardPlanClick) == LayoutType.VERTICAL) {
            Column(
                modifier = Modifier.fillMaxSize(),
            ) {

                // The weight lets the buttons keep their natural height. A Column measures
                // unweighted children first, so ButtonsSection takes what it needs and the image
                // fills what is left, shrinking on short screens.
                ImageSection(
                    showTenDaysFreeTrialPlan = standardPlanClick,
                    showFiftyPercentDiscountPlan = recommendedPlanClick,
                    uiState = uiState,
                    strings = strings,
                    progress = progress,
                    onBackClick = onBackClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = true),
                )

                ButtonsSection(
                    showTenDaysFreeTrialPlan = standardPlanClick,
                    showFiftyPercentDiscountPlan = recommendedPlanClick,
                    uiState = uiState,
                    strings = strings,
                    progress = progress,
                    onStandardPlanClick = onStandardPlanClick,
                    onRecommendedPlanClick = onRecommendedPlanClick,
                    onStartPurchaseFlowClick = onStartPurchaseFlowClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                )
            }

        } else { // Horizontal Row layout

            // Side-by-side layout: image panel on the start side, plan controls on the end side.
            Row(
                modifier = Modifier.fillMaxSize(),
            ) {

                // Takes half the row: an 800dp-wide row gives 400dp to the image panel.
                // ButtonsSection's fillMaxWidth then fills the remaining 400dp, because a Row
                // offers later children only the leftover width.
                ImageSection(
                    showTenDaysFreeTrialPlan = standardPlanClick,
                    showFiftyPercentDiscountPlan = recommendedPlanClick,
                    uiState = uiState,
                    strings = strings,
                    progress = progress,
                    onBackClick = onBackClick,
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .fillMaxHeight(),
                )

                // Centered vertically so the plan controls line up with the middle of the image
                // panel beside them.
                ButtonsSection(
                    showTenDaysFreeTrialPlan = standardPlanClick,
                    showFiftyPercentDiscountPlan = recommendedPlanClick,
                    uiState = uiState,
                    strings = strings,
                    progress = progress,
                    onStandardPlanClick = onStandardPlanClick,
                    onRecommendedPlanClick = onRecommendedPlanClick,
                    onStartPurchaseFlowClick = onStartPurchaseFlowClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .align(Alignment.CenterVertically),
                )
            }
        }
    }
}

/**
 * Draws the hero panel as layers in one Box, where later children paint over earlier ones: the
 * cropped picture, a tinted gradient, the back button, then the centered title and benefit list.
 */
@Composable
private fun ImageSection(
    showTenDaysFreeTrialPlan: Boolean,
    showFiftyPercentDiscountPlan: Boolean,
    uiState: SubscribeViewModel.UiState,
    strings: SubscribeStrings,
    progress: Float,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
    ) {

        // Image and overlay color background

        Image(
            painter = painterResource(id = R.drawable.subscribe_hero_image),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
        )

        // Vertical gradient of one tint, from 60% opacity at the top to fully opaque at the
        // bottom, so the picture darkens more toward the bottom of the panel.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF0A4230).copy(alpha = 0.6f),
                            Color(0xFF0A4230),
                        )
                    )
                ),
        )

        // Visible back button. As a Box child with no align it sits at the top-start corner, above
        // the layers drawn before it.
        AppColumnContainerBackBtn(
            isLarge = showFiftyPercentDiscountPlan,
            onClick = onBackClick,
        )

        // Fills the panel height and centers its children vertically, so the text block stays in
        // the middle of the panel whatever its height.
        Column(
            modifier = Modifier
                .fillMaxWidth(progress)
                .align(Alignment.Center)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
        ) {

            // Invisible copy that takes up the same space as the one above
            AppColumnContainerBackBtn(
                isLarge = showFiftyPercentDiscountPlan,
                onClick = onBackClick,
                modifier = Modifier.alpha(0f),
            )

            // Adds 30.psdp of bottom padding only when showFiftyPercentDiscountPlan is true, which
            // nudges the centered text block upward.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppColumnDefaults.contentPadding)
                    .then(
                        if (showFiftyPercentDiscountPlan) {
                            Modifier.padding(bottom = 30.psdp)
                        } else {
                            Modifier
                        }
                    ),
            ) {
                // Uses the selected plan's label when that plan has a free trial; otherwise it
                // shows the fixed teacherAutomaticFreeTrialTitle string.
                Text(
                    text = if (uiState.selectedPlan.hasFreeTrial) uiState.selectedPlan.freeTrialLabel else strings.teacherAutomaticFreeTrialTitle,
                    color = AppTheme.baseColors.textInverse,
                    style = AppTheme.typography.headlineMedium.copy(
                        fontWeight = FontWeight.Bold,
                    )
                )
                Spacer(
                    modifier = Modifier
                        .height(16.psdp)
                )

                // Always exactly four benefit lines; useTeacherData chooses between the teacher
                // set and the general set.
                val items = if (uiState.useTeacherData) {
                    listOf(
                        strings.listItemTeacher1,
                        strings.listItemTeacher2,
                        strings.listItemTeacher3,
                        strings.listItemTeacher4,
                    )
                } else {
                    listOf(
                        strings.listItem1,
                        strings.listItem2,
                        strings.listItem3,
                        strings.listItem4,
                    )
                }

                // Puts 8.psdp between each pair of benefit rows, with none after the last.
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.psdp),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    items.forEach { item ->
                        ListItem(text = item)
                    }
                }

                Spacer(modifier = Modifier.height(24.psdp))
            }
        }
    }
}


/**
 * Draws the plan picker and purchase controls in a column centered inside the box and narrowed to
 * the shared width fraction.
 */
@Composable
private fun ButtonsSection(
    showTenDaysFreeTrialPlan: Boolean,
    showFiftyPercentDiscountPlan: Boolean,
    uiState: SubscribeViewModel.UiState,
    strings: SubscribeStrings,
    progress: Float,
    onStandardPlanClick: () -> Unit,
    onRecommendedPlanClick: () -> Unit,
    onStartPurchaseFlowClick: () -> Unit,
    modifier: Modifier = Modifier,
) {

    Box(
        modifier = modifier,
    ) {

        // Padding is applied after the fraction, so the content width is the fraction of the box
        // minus the content padding on each side.
        Column(
            modifier = Modifier
                .fillMaxWidth(progress)
                .align(Alignment.Center)
                .padding(horizontal = AppColumnDefaults.contentPadding),
        ) {

            Spacer(modifier = Modifier
                .height(16.psdp)
            )

            // When hidePlans is set, a title and subtitle replace both plan cards, but the
            // purchase button below still shows.
            if (uiState.hidePlans) {
                AppTitleAndSubtitle(
                    title = strings.titleNoFreeTrial,
                    subtitle = strings.recommended)
            } else {
                // A card counts as selected when its plan type equals the selected plan's type.
                // Taps only call back, so the highlight moves once the caller supplies an updated
                // uiState.
                PlanSection(
                    planData = uiState.standardPlan,
                    selected = (uiState.selectedPlan.type == uiState.standardPlan.type),
                    recommended = false,
                    strings = strings,
                    onClick = { onStandardPlanClick() },
                )

                Spacer(modifier = Modifier
                    .height(16.psdp)
                )

                PlanSection(
                    planData = uiState.recommendedPlan,
                    selected = (uiState.selectedPlan.type == uiState.recommendedPlan.type),
                    recommended = true,
                    strings = strings,
                    onClick = { onRecommendedPlanClick() }
                )
            }

            // The gap above the button is 50.psdp when showFiftyPercentDiscountPlan is true and
            // 20.psdp otherwise.
            val spaceBetweenPlansAndBtn = if (showFiftyPercentDiscountPlan) {
                50.psdp
            } else {
                20.psdp
            }

            Spacer(modifier = Modifier
                .height(spaceBetweenPlansAndBtn)
            )

            // The label has three cases: hidden plans give startFreeTrialBtn, a selected plan with
            // a free trial gives startTeacherFreeTrialBtn, and any other plan gives
            // startPurchaseFlowBtn. All three call the same onStartPurchaseFlowClick.
            GreenButton(
                text = if (uiState.hidePlans) {
                    strings.startFreeTrialBtn
                } else {
                    if (uiState.selectedPlan.hasFreeTrial) strings.startTeacherFreeTrialBtn else strings.startPurchaseFlowBtn
                },
                onClick = onStartPurchaseFlowClick,
            )

            Spacer(modifier = Modifier
                .height(20.psdp)
            )

            // A single-line footer with a font size range from 8.pssp up to bodyMedium's size, so
            // long text can shrink instead of wrapping.
            AutoResizeText(
                text = strings.cancellableAnyTime,
                fontSizeRange = FontSizeRange(8.pssp, AppTheme.typography.bodyMedium.fontSize),
                maxLines = 1,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.bodyMedium,
                color = AppTheme.colorsTokens.textSecondary,
                modifier = Modifier.fillMaxWidth(),
            )

            Spacer(modifier = Modifier
                .height(10.psdp)
            )
        }
    }
}


/**
 * One benefit row: a green check icon, a 10.psdp gap, then the text, with the icon and text
 * centered vertically against each other.
 */
@Composable
private fun ListItem(
    text: String,
    modifier: Modifier = Modifier,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.fillMaxWidth(),
    ) {

        Image(
            painter = painterResource(id = R.drawable.subscribe_img_green_check),
            contentDescription = null,
        )

        Spacer(modifier = Modifier
            .width(10.psdp)
        )

        Text(
            text = text,
            color = AppTheme.baseColors.textInverse,
            style = AppTheme.typography.bodyMedium,
            textAlign = TextAlign.Left,
        )
    }
}


/**
 * Draws one tappable plan card: a radio-style circle icon, the price and billing period, and an
 * optional recommended badge. The selected flag switches the background, border and icon.
 */
@Composable
private fun PlanSection(
    planData: SubscribeViewModel.PlanData,
    recommended: Boolean,
    selected: Boolean,
    strings: SubscribeStrings,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
    ) {

        // Modifier order matters here. Background and border each draw their own rounded shape,
        // and clip comes before clickable so the press ripple stays inside the rounded corners.
        // Padding comes last, so the horizontal padding is part of the tap area.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .background(
                    color = if (selected) {
                        AppTheme.colorsTokens.bgPrimaryTintBase
                    } else {
                        AppTheme.baseColors.bgSecondaryTintDarkest
                    },
                    shape = RoundedCornerShape(10.psdp)
                )
                .border(
                    width = 1.dp,
                    color = if (selected) {
                        AppTheme.colorsTokens.bgPrimaryTintLight
                    } else {
                        AppTheme.colorsTokens.bgSecondaryTintLighter
                    },
                    shape = RoundedCornerShape(10.psdp)
                )
                .clip(RoundedCornerShape(10.psdp))
                .clickable {
                    // Only reports the tap; the card does not track selection itself.
                    onClick()
                }
                .padding(
                    start = 16.psdp,
                    end = 16.psdp,
                ),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {

                // Shows a checked circle when selected and an open circle otherwise. FillHeight
                // scales the drawable to the row's height.
                Image(
                    painter = painterResource(id = if (selected) R.drawable.subscribe_img_circle_check else R.drawable.subscribe_img_circle_open),
                    contentDescription = null,
                    contentScale = ContentScale.FillHeight,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                )

                Spacer(modifier = Modifier
                    .width(10.psdp)
                )

                // The weight gives the price text all the width left after the icon, spacer and
                // badge, because a Row measures unweighted children first.
                Column(
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .padding(vertical = 10.psdp)
                        .align(Alignment.CenterVertically),
                ) {

                    Text(
                        text = planData.formattedPriceLabel,
                        color = AppTheme.colorsTokens.textMuted,
                        style = AppTheme.typography.labelLarge,
                        textAlign = TextAlign.Center,
                        modifier = modifier,
                    )

                    Text(
                        text = planData.billingPeriodLabel,
                        color = AppTheme.colorsTokens.textSecondary,
                        style = AppTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center,
                        modifier = modifier,
                    )
                }

                // Only the card built with recommended = true gets the badge.
                if (recommended) {
                    // The badge is clipped to a shape with only its bottom corners rounded and
                    // aligned to the top of the row, so the tab hangs from the card's top edge.
                    // Clip comes before background so the fill takes that shape, and padding
                    // follows background so the padding is filled too.
                    Text(
                        text = strings.recommended,
                        style = AppTheme.typography.labelMedium,
                        color = AppTheme.colorsTokens.textOnPrimary,
                        modifier = Modifier
                            .wrapContentSize()
                            .clip(
                                RoundedCornerShape(10.psdp).copy(
                                    topStart = CornerSize(0.psdp),
                                    topEnd = CornerSize(0.psdp),
                                )
                            )
                            .background(color = AppTheme.colorsTokens.bgPrimaryBase)
                            .padding(horizontal = 20.psdp)
                            .align(Alignment.Top),
                    )
                }
            }
        }
    }
}
