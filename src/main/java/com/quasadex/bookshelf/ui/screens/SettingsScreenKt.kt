/*
 * Renders the settings screen from a SettingsViewModel.UiState: a title header, one row per list
 * item, and a footer with build and account details and a sign-out button. SettingsScreen walks
 * uiState.listItems and turns each into either a subtitle or a SettingsListItem. Labels are
 * resolved through the caller's stringForKey function. Taps report only the item's id, so the
 * caller decides what each row does.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import avatars.AvatarResolver
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AppTitle
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.SettingsStrings
import com.quasadex.shared.user.User
import com.quasadex.shared.viewmodels.SettingsViewModel
import app.theme2.QuasadexTheme

/**
 * Stateless screen. All content comes from uiState and strings, and every action goes back through
 * the three callbacks. The isLandscape and isTwoPane flags only configure the surrounding
 * container.
 */
@Composable
fun SettingsScreen(
    isLandscape: Boolean,
    isTwoPane: Boolean,
    uiState: SettingsViewModel.UiState,
    strings: SettingsStrings,
    stringForKey: (String) -> String,
    onListItemClick: (String) -> Unit,
    onSignOutClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // scrollable is false because the LazyColumn below scrolls its own items.
    AppColumnContainer(
        isInset = isLandscape,
        isLarge = isTwoPane,
        modifier = modifier,
        contentWidth = uiState.screenWidthPercentage,
        scrollable = false,
        showBackButton = true,
        onBackClick = onBackClick,
    ) {
        LazyColumn {
            // Header item: the title with fixed spacing above and below, placed ahead of the list
            // rows.
            item {
                Spacer(modifier = Modifier.height(getPsdp(36)))
                AppTitle(strings.title)
                Spacer(modifier = Modifier.height(getPsdp(16)))
            }
            // The index is needed only to find the last row for the divider check below.
            itemsIndexed(uiState.listItems) { index, item ->
                if (item.type == SettingsViewModel.Type.SUBTITLE) {
                    Spacer(modifier = Modifier.height(getPsdp(36)))
                    Text(
                        text = stringForKey(item.labelKey),
                        color = QuasadexTheme.colors.subtitle,
                        style = QuasadexTheme.typography.subtitle,
                    )
                    Spacer(modifier = Modifier.height(getPsdp(4)))
                } else {
                    // Only a MANAGE_PROFILES row gets a non-null list, keeping just the
                    // childProfiles elements that are User. Any other row passes null, which makes
                    // SettingsListItem take its non-avatar branch.
                    val manageProfilesUsers = if (item.type == SettingsViewModel.Type.MANAGE_PROFILES) uiState.childProfiles.filterIsInstance<User>() else null
                    // The click reports item.id rather than the whole item.
                    SettingsListItem(
                        data = item,
                        stringForKey = stringForKey,
                        manageProfilesUsers = manageProfilesUsers,
                        isRedWithNoArrow = item.type == SettingsViewModel.Type.RED_WITH_NO_ARROW,
                        onClick = { onListItemClick(item.id) },
                    )
                }
                // No divider after the last row or below a subtitle
                if (index < uiState.listItems.size - 1 && item.type != SettingsViewModel.Type.SUBTITLE) {
                    // Example: with 5 items, indexes 0 to 3 get a divider unless they are
                    // subtitles, and index 4 gets none.
                    HorizontalDivider(
                        color = QuasadexTheme.colors.divider,
                        thickness = 1.dp,
                    )
                }
            }
            // Footer item, drawn after every list row.
            item {
                Spacer(modifier = Modifier.height(getPsdp(24)))
                // Localized strings use "%@" as the value placeholder
                if (uiState.version.isNotEmpty()) {
                    // replace substitutes every "%@" in the template, so "Version %@" with "1.2"
                    // gives "Version 1.2".
                    Text(
                        text = strings.versionCode.replace(
                            "%@",
                            uiState.version
                        ),
                        color = QuasadexTheme.colors.text,
                        style = QuasadexTheme.typography.detail,
                    )
                }
                // Each detail line is skipped entirely when its value is empty, so the footer can
                // show zero to three lines.
                if (uiState.account.isNotEmpty()) {
                    Text(
                        text = strings.account.replace(
                            "%@",
                            uiState.account
                        ),
                        color = QuasadexTheme.colors.text,
                        style = QuasadexTheme.typography.detail,
                    )
                }
                if (uiState.accountId.isNotEmpty()) {
                    Text(
                        text = strings.accountId.replace(
                            "%@",
                            uiState.accountId
                        ),
                        color = QuasadexTheme.colors.text,
                        style = QuasadexTheme.typography.detail,
                    )
                }
                Spacer(modifier = Modifier.height(getPsdp(24)))
                // The sign-out button is always shown, whatever the state of the detail lines.
                OutlinedButton(
                    label = strings.signOutBtn,
                    onClick = onSignOutClick,
                )
            }
        }
    }
}

/**
 * One settings row: a label, then either avatars, a fixed image, or nothing. A non-null
 * manageProfilesUsers wins over the isRedWithNoArrow flag when choosing the trailing content.
 */
@Composable
fun SettingsListItem(
    data: SettingsViewModel.ListItem,
    stringForKey: (String) -> String,
    manageProfilesUsers: List<User>?,
    isRedWithNoArrow: Boolean,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the padded area also responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(getPsdp(16)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all the leftover width, pushing trailing content to the row's
        // end.
        Text(
            text = stringForKey(data.labelKey),
            modifier = Modifier.weight(1f),
            color = if (isRedWithNoArrow) QuasadexTheme.colors.red
            else QuasadexTheme.colors.text,
            style = QuasadexTheme.typography.listItem,
        )
        // An empty but non-null list still takes this branch and shows no images.
        if (manageProfilesUsers != null) {
            LazyRow {
                // Each user's image resource is chosen by AvatarResolver.resolve for that user.
                items(manageProfilesUsers) { user ->
                    Image(
                        painter = painterResource(AvatarResolver.resolve(user)),
                        modifier = Modifier.size(getPsdp(30)),
                        contentDescription = null,
                    )
                }
            }
        } else {
            // Red rows show no trailing image.
            if (!isRedWithNoArrow) {
                Image(
                    painter = painterResource(2131231341),
                    contentDescription = null,
                )
            }
        }
    }
}
