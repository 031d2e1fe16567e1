/*
 * Renders a storyline as a chat from the view model's UiState, with the newest entry at the bottom
 * of a list laid out bottom-up and each entry fading and sliding in. CyoaStorylineScreen reverses
 * uiState.items and passes each one to ChatItemCard. ChatItemCard draws either a message bubble or
 * a loading bubble. A message bubble holds an optional image or spinner, then text, then its
 * choices through ChoicesSection. ChoicesSection places text choices (via TextChoiceItem) and
 * fixed-width image cards together in a FlowRow. A tap travels up through onChoiceSelected to
 * onChoiceMade along with the list item that owns the choice; the screen keeps no state of its own
 * beyond the list scroll position and each item's appearance animation.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AppColumnContainerDefaults
import com.quasadex.bookshelf.ui.components.Btn
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.CyoaStorylineStrings
import com.quasadex.shared.viewmodels.CyoaStorylineViewModel
import app.common.BillingStatus
import app.common.pickDimension
import app.common.pickMargin
import theme.AppTheme

/**
 * CYOA Storyline screen powered by [CyoaStorylineViewModel].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CyoaStorylineScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: CyoaStorylineViewModel.UiState,
    strings: CyoaStorylineStrings,
    stringForKey: (String) -> String,
    onBackClick: () -> Unit,
    onChoiceMade: (CyoaStorylineViewModel.ListItem, CyoaStorylineViewModel.ChoiceItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With scrollable = false, the LazyColumn below does the scrolling by itself. Its weight(1f)
    // relies on this content lambda being a ColumnScope and gives the list all the height left in
    // the container.
    AppColumnContainer(
        isLandscape,
        isTablet,
        modifier,
        contentWidth = BillingStatus(1f, 1f, 1f, 1f),
        showBackButton = true,
        onBackClick = onBackClick,
        scrollable = false,
    ) {
        // The list is laid out from the bottom (reverseLayout), so the state's last item, the
        // newest, goes first and sits at the bottom.
        val items = uiState.items.asReversed()
        // Remembered across recompositions, so the scroll position survives each new uiState; the
        // effect below moves it.
        val listState = rememberLazyListState()
        // One shape is shared by every bubble and choice; each place that needs a variant derives
        // it with copy() and leaves this one unchanged.
        val shape = RoundedCornerShape(16.psdp)

        // Scroll back to the first item whenever the number of items changes.
        LaunchedEffect(items.size) {
            // Because the effect is keyed on the count, it restarts only when items are added or
            // removed; a change inside an item that keeps the count the same does not scroll.
            // Index 0 is the newest item at the bottom, so a new message brings the bottom into
            // view. With no items there is nothing to scroll to.
            if (items.isNotEmpty()) {
                listState.scrollToItem(index = 0)
            }
        }

        // reverseLayout fills from the bottom up, and Alignment.Bottom in spacedBy keeps a short
        // list packed against the bottom edge. Each item gets 8.dp gaps plus its own 16.psdp
        // spacer.
        LazyColumn(
            modifier =
                Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Bottom),
            contentPadding =
                PaddingValues(
                    horizontal = 16.dp,
                    vertical = 12.dp,
                ),
            reverseLayout = true,
        ) {
            // Keys tie each item's remembered animation state and placement animation to its id,
            // so inserting a new item at index 0 does not move those states onto other items.
            // LazyColumn requires keys to be unique and throws on a repeated id.
            items(
                items = items,
                key = { it.id },
            ) { item ->
                Spacer(Modifier.height(16.psdp))
                // The state starts hidden and is targeted to visible at once, so an item animates
                // in the first time it is composed. Because the state is remembered per key, later
                // recompositions keep it visible without replaying the animation. An item scrolled
                // out of composition loses this state and animates again when it returns.
                val visibleState = remember { MutableTransitionState(false) }
                visibleState.targetState = true
                // With it / 2, the content starts half its own height below its final place: a
                // card 200 px tall begins 100 px lower while it fades in.
                AnimatedVisibility(
                    visibleState = visibleState,
                    enter = fadeIn() + slideInVertically(initialOffsetY = { it / 2 }),
                    exit = fadeOut(),
                ) {
                    // animateItemPlacement comes from the item scope and needs the opt-in above.
                    // It animates a card moving to a new position when items are inserted, and it
                    // works only because the items are keyed.
                    ChatItemCard(
                        modifier = Modifier.animateItemPlacement(),
                        isLandscape = isLandscape,
                        uiState = uiState,
                        item = item,
                        stringForKey = stringForKey,
                        shape = shape,
                        onChoiceSelected = { choice ->
                            onChoiceMade(item, choice)
                        },
                    )
                }
            }
        }
    }
}

// ── Chat item card ──────────────────────────────────────────────────────────

@Composable
private fun ColumnScope.ChatItemCard(
    isLandscape: Boolean,
    uiState: CyoaStorylineViewModel.UiState,
    item: CyoaStorylineViewModel.ListItem,
    stringForKey: (String) -> String,
    shape: RoundedCornerShape,
    onChoiceSelected: (CyoaStorylineViewModel.ChoiceItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Every item gets the icon and a 4.psdp gap. Only ChoiceGroupItem and LoaderItem add content
    // beside it; any other ListItem type shows the icon alone. The modifier parameter, which
    // carries the placement animation, is applied only to the ChoiceGroupItem column.
    Row(
        verticalAlignment = Alignment.Top,
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Characters silhouette icon
        Image(
            painter = painterResource(id = R.drawable.ism_people),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = Modifier.width(30.psdp),
        )

        Spacer(Modifier.width(4.psdp))
        when (item) {
            is CyoaStorylineViewModel.ChoiceGroupItem -> {
                // fillMaxWidth takes a fraction of the width left in the row, so a value of 0.8
                // from widthPercentage.pickDimension(isLandscape) makes the bubble 80% of it.
                // Inside, the bubble's top-start corner is squared off next to the icon, while the
                // other corners keep the shared rounding.
                Column(
                    modifier = modifier.fillMaxWidth(uiState.widthPercentage.pickDimension(isLandscape)),
                ) {
                    // Message card content
                    Column(
                        modifier =
                            Modifier
                                .clip(shape.copy(topStart = CornerSize(0.psdp)))
                                .background(AppTheme.colors.surface),
                    ) {
                        // When selectable is false the bubble has no media area and shows only
                        // text. When it is true, multiSelect picks between a spinner and the
                        // loaded image. Both sit in a box with aspect ratio 1.5, so the height
                        // stays the same when one replaces the other; for example, a width of 300
                        // gives a height of 200.
                        if (item.selectable) {
                            if (item.multiSelect) {
                                // Progress indicator while the image is being generated
                                Box(
                                    modifier =
                                        Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(1.5f),
                                ) {
                                    CircularProgressIndicator(
                                        color = AppTheme.colors.primary,
                                        strokeWidth = 2.psdp,
                                        modifier =
                                            Modifier
                                                .size(20.psdp)
                                                .align(Alignment.Center),
                                    )
                                }
                            } else {
                                // The same shimmer drawable is used as both the placeholder and
                                // the error image, so a failed load leaves the shimmer showing
                                // instead of an empty box.
                                AsyncImage(
                                    model = item.imageUrl,
                                    contentDescription = null,
                                    modifier =
                                        Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(1.5f),
                                    placeholder = painterResource(id = R.drawable.shimmer_item),
                                    error = painterResource(id = R.drawable.shimmer_item),
                                    contentScale = ContentScale.Crop,
                                )
                            }
                        }

                        // Message text
                        Text(
                            text =
                                if (item.textKey.isEmpty()) {
                                    // A non-empty textKey always wins over text; the raw text is
                                    // shown only when the key is empty.
                                    item.text
                                } else {
                                    stringForKey(item.textKey)
                                },
                            color = AppTheme.colors.onSurface,
                            style = AppTheme.typography.body,
                            modifier = Modifier.fillMaxWidth().padding(10.psdp),
                        )
                    }

                    // This gap separates the bubble from the choices. It stays even when
                    // ChoicesSection draws nothing because the list is empty.
                    Spacer(Modifier.height(8.psdp))

                    ChoicesSection(
                        isLandscape = isLandscape,
                        uiState = uiState,
                        stringForKey = stringForKey,
                        shape = shape,
                        choices = item.choices,
                        onChoiceSelected = onChoiceSelected,
                    )
                }
            }

            is CyoaStorylineViewModel.LoaderItem -> {
                // The loading bubble has a fixed 100.psdp width and the same squared top-start
                // corner as message bubbles, with the spinner centred inside the padding.
                Box(
                    modifier =
                        Modifier
                            .width(100.psdp)
                            .clip(shape.copy(topStart = CornerSize(0.psdp)))
                            .background(AppTheme.colors.surface)
                            .padding(10.psdp),
                ) {
                    CircularProgressIndicator(
                        color = AppTheme.colors.primary,
                        strokeWidth = 2.psdp,
                        modifier =
                            Modifier
                                .size(20.psdp)
                                .align(Alignment.Center),
                    )
                }
            }

            else -> {}
        }
    }
}

/**
 * The opt-in is required for FlowRow, which wraps choices onto a new line when the current line
 * runs out of width.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ChoicesSection(
    isLandscape: Boolean,
    uiState: CyoaStorylineViewModel.UiState,
    stringForKey: (String) -> String,
    shape: RoundedCornerShape,
    choices: List<CyoaStorylineViewModel.ChoiceItem>,
    onChoiceSelected: (CyoaStorylineViewModel.ChoiceItem) -> Unit,
) {
    // The width comes from the device configuration, not from measured layout, so the card width
    // is based on the whole screen rather than on the bubble that holds the choices.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val columns = uiState.imageChoicesColumnSize.pickMargin(isLandscape)
    // For example, a 400 dp screen with 16 dp container padding, 8 dp spacing and 3 columns gives
    // (400 − 32 − 16) / 3 ≈ 117.3 dp per card.
    val spacing = 8.psdp
    // Width of one image choice so that `columns` cards fit side by side on the screen.
    val cardWidth =
        (screenWidth - AppColumnContainerDefaults.horizontalPadding * 2 - spacing * (columns - 1)) / columns

    // An empty choice list emits nothing, not even an empty FlowRow.
    if (choices.isNotEmpty()) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            for (choice in choices) {
                // Text and image choices can be mixed in one FlowRow: text buttons size to their
                // label, while image cards take cardWidth. Any other ChoiceItem type is skipped.
                when (choice) {
                    is CyoaStorylineViewModel.TextChoiceItem -> {
                        TextChoiceItem(
                            item = choice,
                            stringForKey = stringForKey,
                            shape = shape,
                            onClick = { onChoiceSelected(choice) },
                        )
                    }

                    is CyoaStorylineViewModel.ImageChoiceItem -> {
                        // The card clip keeps the shared top corners but tightens the bottom ones
                        // to 4.psdp. The background switches to secondary when the choice is
                        // selected, and the label colour below switches with it.
                        Column(
                            modifier =
                                Modifier
                                    .width(cardWidth)
                                    .clip(
                                        shape.copy(
                                            bottomStart = CornerSize(4.psdp),
                                            bottomEnd = CornerSize(4.psdp),
                                        ),
                                    ).background(
                                        if (choice.selected) {
                                            AppTheme.colors.secondary
                                        } else {
                                            AppTheme.colors.secondaryContainer
                                        },
                                    ),
                        ) {
                            AsyncImage(
                                model = choice.imageUrl,
                                contentDescription = null,
                                placeholder = painterResource(id = R.drawable.shimmer_item),
                                error = painterResource(id = R.drawable.shimmer_item),
                                contentScale = ContentScale.Crop,
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .clip(shape)
                                        .aspectRatio(1f)
                                        .then(
                                            if (choice.enabled) {
                                                // Only the image is clickable, and only while the
                                                // choice is enabled. A disabled card has no click
                                                // handler at all, and tapping the label does nothing
                                                // in either state.
                                                Modifier.clickable { onChoiceSelected(choice) }
                                            } else {
                                                Modifier
                                            },
                                        ),
                            )

                            // The label is shown exactly as given; unlike text choices, it is not
                            // looked up through stringForKey.
                            Text(
                                text = choice.label,
                                color =
                                    if (choice.selected) {
                                        AppTheme.colors.onPrimary
                                    } else {
                                        AppTheme.colors.onSurface
                                    },
                                style = AppTheme.typography.body,
                                textAlign = TextAlign.Center,
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }

                    else -> {}
                }
            }
        }
    }
}

/**
 * Draws one text choice as a Btn: selected decides the fill and text colours, and enabled decides
 * the border colour and whether a tap is passed on.
 */
@Composable
private fun TextChoiceItem(
    item: CyoaStorylineViewModel.TextChoiceItem,
    stringForKey: (String) -> String,
    shape: RoundedCornerShape,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val borderWidth = 0.dp
    val minHeight = 40.psdp
    // Selected and unselected swap roles. Selected uses secondaryContainer with onSurface text,
    // and unselected uses primary with onPrimary text, so the text colour always matches its fill.
    val backgroundColor =
        if (item.selected) {
            AppTheme.colors.secondaryContainer
        } else {
            AppTheme.colors.primary
        }
    val borderColor =
        if (item.enabled) {
            AppTheme.colors.accent
        } else {
            AppTheme.altColors.secondary
        }

    // Arguments are passed to Btn by position, so their order must match its parameter list. The
    // click lambda is always passed; for a disabled choice, the enabled check inside it turns taps
    // into no-ops instead of removing the handler.
    Btn(
        {
            if (item.enabled) {
                onClick()
            }
        },
        modifier.wrapContentWidth(),
        backgroundColor,
        borderColor,
        borderWidth,
        minHeight,
        shape = shape,
    ) {
        // This follows the same rule as message text: a non-empty textKey is resolved through
        // stringForKey, and otherwise the raw text is used.
        val labelText =
            if (item.textKey.isEmpty()) {
                item.text
            } else {
                stringForKey(item.textKey)
            }

        Text(
            text = labelText,
            color =
                if (item.selected) {
                    AppTheme.colors.onSurface
                } else {
                    AppTheme.colors.onPrimary
                },
            style = AppTheme.typography.body,
        )
    }
}
