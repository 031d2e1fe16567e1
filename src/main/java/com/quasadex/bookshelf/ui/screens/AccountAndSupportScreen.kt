/*
 * Renders an account-and-support screen as a stateless composable: all content comes from uiState
 * and the strings bundle, and every user action goes back out through a callback. The subscription
 * block, each of its buttons and each permission checkbox appear only when the matching visibility
 * flag in uiState is set, while the support block and logo always render. Plan text maps the plan
 * type to a singular/plural string pair through formatPlanCount. All buttons share the private
 * pill-shaped ButtonWithIcon.
 */
package com.quasadex.bookshelf.ui.screens

import app.common.pickDimension

import theme.AppTheme

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppTitle
import com.quasadex.bookshelf.ui.components.LabelledCheckBox
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.utils.DurationFormatter
import com.quasadex.bookshelf.utils.PSDP
import com.quasadex.shared.AccountAndSupportStrings
import com.quasadex.shared.viewmodels.AccountAndSupportViewModel

import java.time.format.DateTimeFormatter

/**
 * Holds no state of its own, so the screen changes only when the caller passes a new uiState,
 * including after a checkbox toggle.
 */
@Composable
fun AccountAndSupportScreen(
    isWide: Boolean,
    isTablet: Boolean,
    uiState: AccountAndSupportViewModel.UiState,
    strings: AccountAndSupportStrings,
    onCheckboxesToggled: (Boolean, Boolean) -> Unit,
    onFaqClick: () -> Unit,
    onChangePlanClick: () -> Unit,
    onUnsubscribeClick: () -> Unit,
    onRefreshClick: () -> Unit,
    onSendEmailClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // isWide picks the inset layout and isTablet the large one, and the content width comes from
    // uiState rather than from the flags.
    AppColumnContainer(
        isInset = isWide,
        isLarge = isTablet,
        contentWidth = uiState.screenWidthPercentage,
        showBackButton = true,
        onBackClick = onBackClick,
        modifier = modifier,
        content = {
            Spacer(Modifier.height(36.PSDP))

            AppTitle(strings.title)

            if (uiState.mySubscriptionVisible) {

                Spacer(Modifier.height(24.PSDP))

                Text(
                    text = strings.mySubscription,
                    color = AppTheme.colors.text,
                    style = AppTheme.typography.heading
                )

                Spacer(Modifier.height(8.PSDP))

                // Every "%@" in the account template is replaced with the account value, not just
                // the first one.
                Text(
                    text = strings.account.replace("%@", uiState.account),
                    color = AppTheme.colors.text,
                    style = AppTheme.typography.body
                )

                if (uiState.activePlanVisible) {

                    // The when is used as an expression with no else branch, so a new
                    // ActivePlanType value needs its own branch here. UNKNOWN yields an empty
                    // string, which leaves the label followed by a trailing space.
                    val activePlan = when (uiState.activePlan.type) {
                        AccountAndSupportViewModel.ActivePlanType.UNKNOWN -> {
                            ""
                        }
                        AccountAndSupportViewModel.ActivePlanType.WEEKLY -> {
                            // With value 4, the weekly plural template has its "%@" replaced by
                            // "4". With value 1, the singular text is used as written.
                            formatPlanCount(
                                uiState.activePlan.value,
                                strings.activePlanWeeklyOne,
                                strings.activePlanWeeklyOther)
                        }
                        AccountAndSupportViewModel.ActivePlanType.MONTHLY -> {
                            formatPlanCount(
                                uiState.activePlan.value,
                                strings.activePlanMonthlyOne,
                                strings.activePlanMonthlyOther)
                        }
                        AccountAndSupportViewModel.ActivePlanType.YEARLY -> {
                            formatPlanCount(
                                uiState.activePlan.value,
                                strings.activePlanYearlyOne,
                                strings.activePlanYearlyOther)
                        }
                    }

                    // The label and the plan text are joined by a single space, so the plan text
                    // must not start with its own separator.
                    Text(
                        text = strings.activePlan + " " + activePlan,
                        color = AppTheme.colors.text,
                        style = AppTheme.typography.body
                    )
                }

                // This is outside the activePlanVisible check, so the billing date shows whenever
                // the subscription block is visible. ofPattern uses the default locale for the
                // full month name, and HH gives 24-hour time.
                val nextBillingDate = DurationFormatter
                    .parseInstantOrNow(uiState.nextBillingDate)
                    .format(DateTimeFormatter.ofPattern("dd MMMM yyyy HH:mm"))

                // The newline puts the formatted date on its own line under the label.
                Text(
                    text = strings.nextBillingDate + "\n" + nextBillingDate,
                    color = AppTheme.colors.text,
                    style = AppTheme.typography.body
                )

                if (uiState.unsubscribeByPhoneTextVisible) {

                    Spacer(Modifier.height(8.PSDP))

                    Text(
                        text = strings.unsubscribeViaPhone,
                        color = AppTheme.colors.text,
                        style = AppTheme.typography.body
                    )
                }

                // The refresh, change-plan and unsubscribe buttons are controlled independently.
                // Any mix of them can appear, each preceded by its own 8-unit spacer.
                if (uiState.refreshButtonVisible) {

                    Spacer(Modifier.height(8.PSDP))

                    ButtonWithIcon(
                        text = strings.refresh,
                        iconRes = R.drawable.baseline_refresh_24,
                        onClick = onRefreshClick
                    )
                }

                if (uiState.changePlanButtonVisible) {

                    Spacer(Modifier.height(8.PSDP))

                    ButtonWithIcon(
                        text = strings.changePlan,
                        iconRes = R.drawable.google_play_24px,
                        onClick = onChangePlanClick
                    )
                }

                if (uiState.unsubscribeButtonVisible) {

                    Spacer(Modifier.height(8.PSDP))

                    ButtonWithIcon(
                        text = strings.unsubscribe,
                        iconRes = R.drawable.unsubscribe_24dp,
                        onClick = onUnsubscribeClick
                    )
                }
            }

            Spacer(Modifier.height(24.PSDP))

            Text(
                text = strings.support,
                color = AppTheme.colors.text,
                style = AppTheme.typography.heading
            )

            Spacer(Modifier.height(8.PSDP))

            Text(
                text = strings.supportText,
                color = AppTheme.colors.text,
                style = AppTheme.typography.body
            )

            Spacer(Modifier.height(16.PSDP))

            Text(
                text = strings.supportFaqText,
                color = AppTheme.colors.text,
                style = AppTheme.typography.body
            )

            Spacer(Modifier.height(8.PSDP))

            ButtonWithIcon(
                text = strings.faq,
                iconRes = R.drawable.baseline_refresh_24,
                onClick = onFaqClick
            )

            Spacer(Modifier.height(24.PSDP))

            Text(
                text = strings.supportSendEmailText,
                color = AppTheme.colors.text,
                style = AppTheme.typography.body
            )

            Spacer(Modifier.height(8.PSDP))

            ButtonWithIcon(
                text = strings.sendEmail,
                iconRes = R.drawable.baseline_mail_outline_24,
                onClick = onSendEmailClick
            )

            if (uiState.specialOffersVisible || uiState.trackingConsentVisible) {

                // The permissions heading appears if at least one checkbox is visible, so it never
                // stands alone without a checkbox under it.
                Spacer(Modifier.height(24.PSDP))

                Text(
                    text = strings.managePermissions,
                    color = AppTheme.colors.text,
                    style = AppTheme.typography.heading
                )

                if (uiState.trackingConsentVisible) {

                    Spacer(Modifier.height(8.PSDP))

                    // The new value Compose passes in is ignored. The tracking flag is flipped
                    // from uiState and sent together with the unchanged special-offers flag, so
                    // the caller always gets both values, tracking first.
                    LabelledCheckBox(
                        checked = uiState.trackingConsentEnabled,
                        onCheckedChange = {
                            onCheckboxesToggled(
                                !uiState.trackingConsentEnabled,
                                uiState.specialOffersEnabled)
                        },
                        label = strings.trackingConsent,
                    )
                }

                if (uiState.specialOffersVisible) {

                    Spacer(Modifier.height(8.PSDP))

                    // This mirrors the tracking checkbox with the positions reversed: tracking is
                    // passed through unchanged and special offers is negated. The argument order
                    // must stay tracking first.
                    LabelledCheckBox(
                        checked = uiState.specialOffersEnabled,
                        onCheckedChange = {
                            onCheckboxesToggled(
                                uiState.trackingConsentEnabled,
                                !uiState.specialOffersEnabled)
                        },
                        label = strings.specialOfferConsent,
                    )
                }
            }

            Spacer(Modifier.height(24.PSDP))

            Image(
                painter = painterResource(R.drawable.app_logo),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(
                        uiState.logoPercentage.pickDimension(
                            isWide))
                    .align(Alignment.CenterHorizontally),
                contentScale = ContentScale.Fit
            )

            Spacer(Modifier.height(24.PSDP))
        })
}

/**
 * Private helper that gives the screen's buttons a shared look: an icon, then a label, on a
 * rounded filled background.
 */
@Composable
private fun ButtonWithIcon(
    text: String,
    iconRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Modifier order matters here. Clipping before the background and clickable keeps the fill and
    // the ripple inside the rounded shape. Padding after clickable puts the padded area inside the
    // touch target.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.PSDP),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .clip(MaterialTheme.shapes.extraLarge)
            .background(
                color = AppTheme.colors.buttonBackground,
                shape = MaterialTheme.shapes.extraLarge
            )
            .clickable { onClick() }
            .padding(24.PSDP, 10.PSDP)
    ) {
        // The icon has no content description, so accessibility services rely on the text label
        // alone.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            contentScale = ContentScale.Fit
        )

        Text(
            text = text,
            color = AppTheme.colors.buttonText,
            style = AppTheme.typography.button
        )
    }
}

// The plural text carries a "%@" placeholder for the count.
private fun formatPlanCount(
    count: Int,
    singular: String,
    plural: String
): String {
    // Only counts above 1 use the plural form. Zero and negative counts fall through to the
    // singular text.
    return if (count > 1) {
        plural.replace("%@", count.toString())
    } else {
        // The singular text is returned with no substitution, so any "%@" in it stays as literal
        // text.
        singular
    }
}
