/*
 * Renders the avatar editing screen as a stateless composable tree driven only by the UiState and
 * callbacks it receives. AvatarEditingScreen picks either an offline notice or a split layout, and
 * each half of the split is built from Header, AvatarSection and StoreSection. StoreSection stacks
 * a category tab row over an accessory grid and an optional purchase bar, and each grid cell loads
 * a size-specific image through Coil. User actions never change state here; every tap is forwarded
 * as an id or event to the caller, which is expected to return a new UiState.
 */
@file:JvmName("AvatarEditingScreenKt")

package com.quasadex.bookshelf.ui.screens

import android.content.Context
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AppColumnContainerBackBtn
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.OfflineInfoComponent
import com.quasadex.bookshelf.utils.adaptiveDp
import com.quasadex.shared.AvatarEditingStrings
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.AvatarEditingViewModel
import app.common.pickDimension
import app.common.pickMargin
import screen.currentScreenWidth
import theme.AppTheme

@Composable
fun AvatarEditingScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: AvatarEditingViewModel.UiState,
    strings: AvatarEditingStrings,
    stringForKey: (String) -> String,
    onCategorySelected: (String) -> Unit,
    onAccessorySelected: (String) -> Unit,
    onPurchaseClick: () -> Unit,
    onBackClick: () -> Unit,
    onOfflineModeBtnClick: () -> Unit,
    onSaveChangesClick: () -> Unit,
    onZoomClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The plain screen background applies only in normal mode; with offline mode set, the surface
    // colour is used, and the back button is drawn by the container itself.
    val backgroundColor = if (uiState.offlineMode == null) {
        AppTheme.extendedColors.screenBackground
    } else {
        AppTheme.colors.surface
    }
    AppColumnContainer(
        isInset = isLandscape,
        isLarge = isTablet,
        modifier = modifier,
        backgroundColor = backgroundColor,
        showBackButton = uiState.offlineMode != null,
        onBackClick = onBackClick,
        scrollable = false,
    ) {
        // screenWidth is read once here so that StoreSection can size its grid cells from a width
        // in dp rather than from measured layout.
        val screenWidth = currentScreenWidth()
        val layoutType = uiState.layoutType.select(isLandscape)
        // While refreshingData is true, nothing is drawn inside the container: no offline notice,
        // avatar or store.
        if (!uiState.refreshingData) {
            // Offline mode takes priority over both layouts, so the editor is hidden entirely and
            // only the centred offline notice is shown.
            if (uiState.offlineMode != null) {
                Box(modifier = Modifier.fillMaxSize()) {
                    OfflineInfoComponent(
                        offlineMode = uiState.offlineMode!!,
                        stringForKey = stringForKey,
                        onCtaClick = onOfflineModeBtnClick,
                        modifier = Modifier.align(Alignment.Center),
                    )
                }
            } else if (layoutType == LayoutType.HORIZONTAL) {
                // In the horizontal layout the avatar column and the store sit side by side, and
                // their widths are split by the two weights.
                Row {
                    Column(modifier = Modifier.weight(uiState.avatarSectionWidthPercentage.pickDimension(isLandscape))) {
                        Header(isLandscape, isTablet, uiState, onBackClick, onSaveChangesClick)
                        AvatarSection(uiState, onZoomClick)
                    }
                    // storeWeight is used both as the store's layout weight and as its share of
                    // screenWidth. For example, with 0.6 and 0.4 on an 800dp screen the store gets
                    // 320dp. That figure matches the real column width when the two weights add up
                    // to 1.
                    val storeWeight = uiState.accessoriesSectionWidthPercentage.pickDimension(isLandscape)
                    StoreSection(
                        isLandscape = isLandscape,
                        uiState = uiState,
                        layoutType = layoutType,
                        strings = strings,
                        availableWidth = screenWidth * storeWeight,
                        onCategorySelected = onCategorySelected,
                        onAccessorySelected = onAccessorySelected,
                        onPurchaseClick = onPurchaseClick,
                        modifier = Modifier.weight(storeWeight),
                    )
                }
            } else {
                // In the vertical layout the same weights split the height instead, and the store
                // spans the full screen width.
                Column {
                    Header(isLandscape, isTablet, uiState, onBackClick, onSaveChangesClick)
                    AvatarSection(
                        uiState = uiState,
                        onZoomClick = onZoomClick,
                        modifier = Modifier.weight(uiState.avatarSectionWidthPercentage.pickDimension(isLandscape)),
                    )
                    StoreSection(
                        isLandscape = isLandscape,
                        uiState = uiState,
                        layoutType = layoutType,
                        strings = strings,
                        availableWidth = screenWidth,
                        onCategorySelected = onCategorySelected,
                        onAccessorySelected = onAccessorySelected,
                        onPurchaseClick = onPurchaseClick,
                        modifier = Modifier.weight(uiState.accessoriesSectionWidthPercentage.pickDimension(isLandscape)),
                    )
                }
            }
        }
    }
}

@Composable
private fun Header(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: AvatarEditingViewModel.UiState,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val startPadding = adaptiveDp(16)
    // Only a tablet in landscape gets the wider end padding, which pushes the save button further
    // from the edge. Every other case pads both sides equally.
    val endPadding = if (isTablet && isLandscape) adaptiveDp(40) else adaptiveDp(16)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = startPadding, end = endPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // SpaceBetween keeps back at the start and save at the end; when save is hidden, back
        // stays alone at the start.
        AppColumnContainerBackBtn(isLarge = isTablet, onClick = onBackClick)
        if (uiState.saveBtnVisible) {
            // The save button reuses the back-button component, with a different icon resource and
            // the save callback.
            AppColumnContainerBackBtn(
                isLarge = isTablet,
                onClick = onSaveClick,
                icon = 2131230959,
                modifier = Modifier,
            )
        }
    }
}

@Composable
private fun AvatarSection(
    uiState: AvatarEditingViewModel.UiState,
    onZoomClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        // Starts as true so that the spinner shows from the first frame, until the request
        // listener reports a result.
        var isAvatarLoading by remember { mutableStateOf(true) }
        val context = LocalContext.current
        // Keyed on avatarPreviewUrl, so a new preview URL builds a new request and restarts
        // loading. The listener runs again, setting isAvatarLoading back to true on start.
        val avatarRequest = remember(uiState.avatarPreviewUrl) {
            ImageRequest.Builder(context)
                .data(uiState.avatarPreviewUrl)
                .crossfade(true)
                .listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {
                        isAvatarLoading = true
                    }

                    // Cancel, error and success all clear the flag, so the spinner disappears
                    // whatever the outcome. On error, the error painter set on AsyncImage is
                    // shown.
                    override fun onCancel(request: ImageRequest) {
                        isAvatarLoading = false
                    }

                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        isAvatarLoading = false
                    }

                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        isAvatarLoading = false
                    }
                })
                .build()
        }
        // Zoom is animated through scale and pivot of the avatar image
        val scale by animateFloatAsState(
            targetValue = uiState.zoom.scale,
            animationSpec = tween(durationMillis = 300, easing = LinearEasing),
        )
        // The pivot animates with the same 300ms linear tween as scale, so the zoom centre and
        // zoom level move together frame by frame.
        val pivotX by animateFloatAsState(
            targetValue = uiState.zoom.pivotXPercent,
            animationSpec = tween(durationMillis = 300, easing = LinearEasing),
        )
        val pivotY by animateFloatAsState(
            targetValue = uiState.zoom.pivotYPercent,
            animationSpec = tween(durationMillis = 300, easing = LinearEasing),
        )
        // graphicsLayer scales only the drawn image, so zooming doesn't change layout size.
        // TransformOrigin reads pivotX and pivotY as fractions of the layer's width and height, so
        // 0.5 and 0.5 zoom around the centre.
        AsyncImage(
            model = avatarRequest,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = adaptiveDp(8))
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    transformOrigin = TransformOrigin(pivotX, pivotY),
                ),
            error = painterResource(2131231264),
        )
        if (isAvatarLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
        // Padding comes before shadow and background, so the 20 acts as a margin from the
        // bottom-start corner and the badge itself hugs the token text.
        Box(
            modifier = Modifier
                .padding(adaptiveDp(20))
                .wrapContentSize()
                .shadow(elevation = adaptiveDp(8), shape = RoundedCornerShape(adaptiveDp(8)))
                .background(AppTheme.colors.badgeBackground, RoundedCornerShape(adaptiveDp(8)))
                .align(Alignment.BottomStart),
        ) {
            // The font size takes the numeric value of the adaptive dp and applies it as sp.
            Text(
                text = uiState.availableTokens.toString(),
                color = AppTheme.colors.accent,
                fontSize = adaptiveDp(26).value.sp,
                modifier = Modifier.padding(adaptiveDp(6)),
            )
        }
        // The zoom toggle is drawn only when zoomBtnVisible is true, and iconZoomOut chooses which
        // of the two icons appears.
        if (uiState.zoomBtnVisible) {
            val interactionSource = remember { MutableInteractionSource() }
            // clickable is applied before padding, so the 20 padding around the icon is also
            // tappable. indication is null, so no ripple is drawn.
            Image(
                painter = painterResource(if (!uiState.zoom.iconZoomOut) 2131231381 else 2131231380),
                contentDescription = null,
                modifier = Modifier
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = { onZoomClick() },
                    )
                    .padding(adaptiveDp(20))
                    .wrapContentSize()
                    .shadow(elevation = adaptiveDp(8), shape = RoundedCornerShape(adaptiveDp(8)))
                    .align(Alignment.BottomEnd),
                contentScale = ContentScale.FillWidth,
            )
        }
    }
}

@Composable
private fun StoreSection(
    isLandscape: Boolean,
    uiState: AvatarEditingViewModel.UiState,
    layoutType: LayoutType,
    strings: AvatarEditingStrings,
    availableWidth: Dp,
    onCategorySelected: (String) -> Unit,
    onAccessorySelected: (String) -> Unit,
    onPurchaseClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Top corners are only rounded when the store sits below the avatar
    val topStartRadius = if (layoutType == LayoutType.HORIZONTAL) adaptiveDp(0) else adaptiveDp(14)
    // Both flags follow the same rule. In horizontal layout the store fills its column edge to
    // edge, so square corners keep it flush with the avatar column.
    val topEndRadius = if (layoutType == LayoutType.HORIZONTAL) adaptiveDp(0) else adaptiveDp(14)
    // clip is applied before background, so the surface colour follows the rounded top corners
    // instead of filling a rectangle.
    Column(
        modifier = modifier
            .clip(
                RoundedCornerShape(
                    topStart = topStartRadius,
                    topEnd = topEndRadius,
                    bottomEnd = adaptiveDp(0),
                    bottomStart = adaptiveDp(0),
                )
            )
            .background(AppTheme.colors.surface),
    ) {
        // selectedCategoryId is passed in as currentSubFilter, and the tab whose id equals it is
        // drawn as selected.
        CategoryHorizontalList(
            categories = uiState.categories,
            currentSubFilter = uiState.selectedCategoryId,
            onCategorySelected = onCategorySelected,
        )
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(AppTheme.colors.divider),
        )
        // The column count comes from pickMargin on isLandscape, and the same count is used both
        // for GridCells.Fixed and for the cell width calculation.
        CategoryGridComponent(
            uiState = uiState,
            strings = strings,
            items = uiState.accessories,
            columns = uiState.accessoriesColumnSizes.pickMargin(isLandscape),
            availableWidth = availableWidth,
            onAccessorySelected = onAccessorySelected,
            onPurchaseClick = onPurchaseClick,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

@Composable
private fun CategoryHorizontalList(
    categories: List<AvatarEditingViewModel.Category>,
    currentSubFilter: String,
    onCategorySelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Tabs are added one item per category with no keys, so list positions identify the items
    // across recompositions.
    val listState = rememberLazyListState()
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        state = listState,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each tab's click hands back its own category id rather than an index, so the caller
        // decides the new selection.
        for (category in categories) {
            item {
                CategoryComponent(
                    title = category.label,
                    isSelected = category.id == currentSubFilter,
                    onClick = { onCategorySelected(category.id) },
                )
            }
        }
    }
}

@Composable
private fun CategoryComponent(
    title: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // width(IntrinsicSize.Max) sizes the column to its widest child, the title text. The
    // fillMaxWidth indicator below therefore spans exactly the title width, not the padding around
    // it.
    Column(
        modifier = modifier
            .clickable(interactionSource = interactionSource, indication = null, onClick = { onClick() })
            .padding(horizontal = adaptiveDp(20))
            .width(IntrinsicSize.Max),
    ) {
        val textColor = if (isSelected) AppTheme.colors.accent else AppTheme.colors.textSecondary
        // A selected tab gets the accent colour plus a bold copy of tabLabel, and unselected tabs
        // keep the base style.
        val textStyle = if (isSelected) {
            AppTheme.typography.tabLabel.copy(fontWeight = FontWeight.Bold)
        } else {
            AppTheme.typography.tabLabel
        }
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(vertical = adaptiveDp(10)),
            color = textColor,
            style = textStyle,
        )
        // Underline indicator below the tab title
        val indicatorColor = if (isSelected) {
            AppTheme.colors.accent
        } else {
            AppTheme.extendedColors.tabIndicatorInactive
        }
        Box(
            modifier = Modifier
                .background(indicatorColor)
                .fillMaxWidth()
                .height(adaptiveDp(4)),
        )
    }
}

@Composable
private fun CategoryGridComponent(
    uiState: AvatarEditingViewModel.UiState,
    strings: AvatarEditingStrings,
    items: List<AvatarEditingViewModel.GridItem>,
    columns: Int,
    availableWidth: Dp,
    onAccessorySelected: (String) -> Unit,
    onPurchaseClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxSize()) {
        val gridState = rememberLazyGridState()
        // Keyed on selectedCategoryId, so switching category jumps the grid back to its first item
        // instead of keeping the previous category's scroll offset. It also runs once on first
        // composition.
        LaunchedEffect(uiState.selectedCategoryId) {
            gridState.scrollToItem(0)
        }
        val spacing = adaptiveDp(14)
        // Width left for one cell after outer padding and gaps between columns
        val itemWidth = (availableWidth - spacing * 2 - spacing * (columns - 1)) / columns
        // weight(1f) lets the grid take all height left after the purchase bar, so the bar stays
        // pinned below the scrolling grid.
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = Modifier
                .weight(1.0f)
                .fillMaxWidth()
                .padding(top = spacing),
            state = gridState,
            contentPadding = PaddingValues(
                start = spacing,
                top = adaptiveDp(0),
                end = spacing,
                bottom = spacing,
            ),
            horizontalArrangement = Arrangement.spacedBy(spacing),
        ) {
            // Each cell is marked selected by comparing its id with selectedAccessoryId. A tap
            // reports the accessory id upward without changing selection locally.
            for (accessory in items) {
                item {
                    CategoryGridItem(
                        strings = strings,
                        itemState = accessory,
                        isSelected = uiState.selectedAccessoryId == accessory.id,
                        itemWidth = itemWidth,
                        onClick = { onAccessorySelected(accessory.id) },
                    )
                }
            }
        }
        // The purchase bar, with its divider, appears only while purchaseBar is non-null.
        val notice = uiState.purchaseBar
        if (notice != null) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(AppTheme.colors.divider),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = adaptiveDp(14), vertical = adaptiveDp(10)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Unaffordable prices are drawn in the secondary text colour, others in the primary
                // one; the purchase button is shown either way and is always enabled.
                val messageColor = if (!notice.canAfford) {
                    AppTheme.colors.textSecondary
                } else {
                    AppTheme.colors.textPrimary
                }
                Text(text = notice.price, color = messageColor)
                GreenButton(
                    text = strings.unlockBtn,
                    onClick = onPurchaseClick,
                    icon = 2131230838,
                    wrapWidth = true,
                )
            }
        }
    }
}

@Composable
private fun CategoryGridItem(
    strings: AvatarEditingStrings,
    itemState: AvatarEditingViewModel.GridItem,
    isSelected: Boolean,
    itemWidth: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val density = LocalDensity.current
    // Cells the user cannot afford are drawn at half opacity, including their tile, lock icon and
    // label.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .alpha(if (itemState.canAfford) 1.0f else 0.5f),
    ) {
        Box(modifier = modifier.fillMaxWidth()) {
            val tileShape = RoundedCornerShape(adaptiveDp(10))
            // aspectRatio(1) makes the tile square, so its height equals the cell width. clickable
            // comes first, so the whole square responds to taps.
            var tileModifier = Modifier
                .clickable(interactionSource = interactionSource, indication = null, onClick = { onClick() })
                .fillMaxWidth()
                .aspectRatio(1.0f)
            // The accent border is drawn only on the selected tile, using the same rounded shape
            // as the clip.
            if (isSelected) {
                tileModifier = tileModifier.border(2.dp, AppTheme.colors.accent, tileShape)
            }
            // The loading flag is saved through rememberSaveable, so it survives recreation of
            // this grid item. Like the avatar flag, it is cleared by any finished request.
            var isImageLoading by rememberSaveable { mutableStateOf(true) }
            val context: Context = LocalContext.current
            // Image url is requested for the cell's width in pixels
            val imageUrl = itemState.url.imageForSize(with(density) { itemWidth.toPx() }.toInt())
            // Keyed on imageUrl, so the request is rebuilt when the accessory or the requested
            // pixel size changes. The placeholder shows until the image arrives.
            val imageRequest = remember(imageUrl) {
                ImageRequest.Builder(context)
                    .data(imageUrl)
                    .placeholder(2131230995)
                    .crossfade(true)
                    .listener(object : ImageRequest.Listener {
                        override fun onStart(request: ImageRequest) {
                            isImageLoading = true
                        }

                        override fun onCancel(request: ImageRequest) {
                            isImageLoading = false
                        }

                        override fun onError(request: ImageRequest, result: ErrorResult) {
                            isImageLoading = false
                        }

                        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                            isImageLoading = false
                        }
                    })
                    .build()
            }
            // The background and padding come after the clip, so the item background fills the
            // rounded tile and the image sits 4 inside it. ContentScale.Inside only ever shrinks
            // the image, never enlarges it.
            AsyncImage(
                model = imageRequest,
                contentDescription = null,
                modifier = tileModifier
                    .clip(tileShape)
                    .background(AppTheme.colors.itemBackground)
                    .padding(adaptiveDp(4)),
                contentScale = ContentScale.Inside,
            )
            if (isImageLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
            // The lock icon overlays the tile's top-end corner whenever lockVisible is set,
            // independent of purchaseState.
            if (itemState.lockVisible) {
                Image(
                    painter = painterResource(2131231118),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(adaptiveDp(6)),
                    contentScale = ContentScale.FillWidth,
                )
            }
        }
        // An UNKNOWN state shows no label at all. FREE and PURCHASED show fixed strings, and
        // LOCKED shows the numeric price. Any other state renders an empty text that still takes
        // up the padding.
        if (itemState.purchaseState != AvatarEditingViewModel.PurchaseState.UNKNOWN) {
            val label = when (itemState.purchaseState) {
                AvatarEditingViewModel.PurchaseState.FREE -> strings.free
                AvatarEditingViewModel.PurchaseState.PURCHASED -> strings.acquired
                AvatarEditingViewModel.PurchaseState.LOCKED -> itemState.price.toString()
                else -> ""
            }
            Text(
                text = label,
                modifier = Modifier.padding(top = adaptiveDp(6), bottom = adaptiveDp(10)),
            )
        }
    }
}
