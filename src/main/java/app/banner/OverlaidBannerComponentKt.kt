/*
 * Lays out a banner made of a text block (a title, a description and an optional action button)
 * and an illustration, in one of two arrangements chosen by isOverlay. In overlay mode, a Box
 * layers several children on top of each other: an inset rounded background, a spacer that
 * reserves height, the text at half width, and the illustration pinned to the top end so it sticks
 * out past the background. Otherwise, a Column puts the text above a wide illustration, all inside
 * one rounded coloured card. Both paths size everything from the screen width less spaceMedium on
 * each side.
 */
package app.banner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import app.banners.BannerAction as Action
import app.banner2.OverlaidBanner
import app.extensions.bannerColor
import app.extensions.bannerUrl
import app.theme2.AppTheme
import screen.currentScreenWidth
import coil.compose.AsyncImage
import com.quasadex.bookshelf.ui.components.Dimensions
import com.quasadex.bookshelf.utils.scaledDp

@Composable
fun OverlaidBannerComponent(
  isEnabled: Boolean,
  isLarge: Boolean,
  isOverlay: Boolean,
  backgroundColor: Color,
  data: OverlaidBanner,
  onActionTriggered: ((Action) -> Unit),
  modifier: Modifier = Modifier,
) {
  val screenWidth = currentScreenWidth()

  val contentPadding = Dimensions.spaceMedium
  // For example, a 360dp screen with a 16dp spaceMedium leaves 328dp.
  val availableWidth = screenWidth - (contentPadding * 2)

  val cornerRadiusLarge = if (isLarge) scaledDp(22) else scaledDp(18)
  // Only the overlay background's topEnd corner and the illustration's topEnd and bottomStart
  // corners use this rounder radius, 88 or 44 scaled dp against 22 or 18 elsewhere.
  val cornerRadiusSmall = scaledDp(if (isLarge) 88 else 44)
  val spaceToThumbnail = scaledDp(20)

  val aspectRatio = 1.42f

  if (isOverlay) {
    // The illustration takes half the available width: 328dp gives 164dp, with an overlayOffsetX
    // of 19.68dp.
    val overlayWidth = availableWidth * 0.5f
    val overlayOffsetX = overlayWidth * 0.12f
    // Box children overlap rather than stack, so the Box is as tall as its tallest child; the
    // background uses matchParentSize and so never adds height itself.
    Box(
      modifier = modifier.fillMaxWidth()
    ) {
      // Banner background behind the text, inset so the illustration can stick out
      Box(modifier = Modifier
        .fillMaxWidth()
        .padding(
          top = spaceToThumbnail,
          end = spaceToThumbnail
        )
        .clip(
          MaterialTheme.shapes.large.copy(
            topStart = CornerSize(cornerRadiusLarge),
            bottomEnd = CornerSize(cornerRadiusLarge),
            topEnd = CornerSize(cornerRadiusSmall),
            bottomStart = CornerSize(cornerRadiusLarge)
          )
        )
        .background(
          color = data.backgroundColor.bannerColor,
        )
        .matchParentSize())

      //Top space for illustrations to overlap
      Spacer(modifier = Modifier
        .fillMaxWidth()
        .requiredHeight(overlayWidth / 1.42f + spaceToThumbnail))

      //Text section
      val spaceToOverlay = if (isLarge) scaledDp(32) else scaledDp(18)
      // The spacer above guarantees a minimum Box height of the illustration height plus the top
      // inset, for example 164 / 1.42 ≈ 115.5dp plus 20 scaled dp.
      val spaceBelowText = if (isLarge) scaledDp(32) else scaledDp(18)
      val textPadding = scaledDp(if (isLarge) 50 else 30)
      // Half of overlayOffsetX (9.84dp in the 328dp example) is used both as the text's end
      // padding and, negated, as the icon's horizontal shift.
      val illustrationOffset = overlayOffsetX * 0.5f
      // The two chained top paddings add up, so the text starts spaceToThumbnail + spaceToOverlay
      // below the background's top edge.
      drawTextSection(
        isLarge = isLarge,
        data = data,
        spacing = overlayOffsetX,
        onActionTriggered = onActionTriggered,
        modifier = Modifier
          .fillMaxWidth(0.5f)
          .padding(top = spaceToThumbnail)
          .padding(
            top = spaceToOverlay,
            bottom = spaceBelowText,
            start = textPadding,
            end = illustrationOffset
          )
      )

      // The illustration is not inset by the background's top and end padding, which lets it
      // overhang the coloured area at the top-right corner.
      drawIllustrationSection(
        isLarge = isLarge,
        data = data,
        thumbnailWidth = overlayWidth,
        spacing = overlayOffsetX,
        offsetY = -(illustrationOffset),
        backgroundColor = backgroundColor,
        cornerRadiusLarge = cornerRadiusLarge,
        cornerRadiusSmall = cornerRadiusSmall,
        aspectRatio = aspectRatio,
        modifier = Modifier
          .fillMaxWidth(0.5f)
          .align(Alignment.TopEnd)
      )
    }
  } else {
    // In the stacked layout this is only 10% of the width, for example 32.8dp, and it serves as
    // the icon size and the source of the side padding.
    val overlayWidth = availableWidth * 0.1f
    // The result is negative, for example −6.56dp, and it becomes the icon's horizontal shift.
    val overlayOffsetX = -(overlayWidth * 0.2f)
    Column(
      modifier = modifier
        .fillMaxWidth()
        .clip(
          MaterialTheme.shapes.large.copy(
            topStart = CornerSize(cornerRadiusLarge),
            bottomEnd = CornerSize(cornerRadiusLarge),
            topEnd = CornerSize(cornerRadiusLarge),
            bottomStart = CornerSize(cornerRadiusLarge)
          )
        )
        .background(
          color = data.backgroundColor.bannerColor,
        )
    ) {
      // The text padding is spaceMedium on every side, doubled for large banners.
      drawTextSection(
        isLarge = isLarge,
        data = data,
        spacing = overlayWidth,
        onActionTriggered = onActionTriggered,
        modifier = Modifier
          .fillMaxWidth()
          .padding(Dimensions.spaceMedium * if (isLarge) 2 else 1)
      )

      val horizontalPadding = overlayWidth * 0.5f
      // Half of overlayWidth on each side: 328dp minus 2 × 16.4dp leaves a 295.2dp thumbnail.
      val thumbnailWidth = availableWidth - (horizontalPadding * 2)
      drawIllustrationSection(
        isLarge = isLarge,
        data = data,
        thumbnailWidth = thumbnailWidth,
        spacing = overlayWidth,
        offsetY = overlayOffsetX,
        backgroundColor = backgroundColor,
        cornerRadiusLarge = cornerRadiusLarge,
        cornerRadiusSmall = cornerRadiusSmall,
        aspectRatio = aspectRatio,
        modifier = Modifier
          .fillMaxWidth()
          .padding(
            start = horizontalPadding,
            end = horizontalPadding,
            bottom = scaledDp(if (isLarge) 40 else 20)
          )
      )
    }
  }
}

/**
 * Stacks the title, the description and, only when an action exists, a spacer and a button; the
 * text styles, gaps and button scale all switch on isLarge.
 */
@Composable
private fun drawTextSection(
  isLarge: Boolean,
  data: OverlaidBanner,
  spacing: Dp,
  onActionTriggered: ((Action) -> Unit),
  modifier: Modifier = Modifier
) {
  Column(
    modifier = modifier
  ) {
    BannerStyledTextComponent(data = data.title, fallbackStyle = if (isLarge) AppTheme.typoScale.displaySmall else AppTheme.typoScale.bodyMedium)
    Spacer(modifier = Modifier.height(if (isLarge) scaledDp(14) else scaledDp(10)))
    BannerStyledTextComponent(data = data.description, fallbackStyle = if (isLarge) AppTheme.typoScale.bodyLargeMedium else AppTheme.typoScale.bodyXS)

    // The gap spacer sits inside this check, so banners without an action end right after the
    // description.
    if (data.action != null) {
      Spacer(modifier = Modifier.height(if (isLarge) scaledDp(32) else scaledDp(14)))
      val actionData = data.action
      BannerButtonComponent(
        actionData!!,
        onActionTriggered,
        textScale = if (isLarge) 1.0f else 0.9f,
        wrapWidth = true
      )
    }
  }
}

/**
 * Draws a backdrop filled with backgroundColor behind the image; the image is inset by 3 scaled
 * dp, so the backdrop shows as a rim around it. An optional round subject icon is drawn over both.
 */
@Composable
private fun drawIllustrationSection(
  isLarge: Boolean,
  data: OverlaidBanner,
  thumbnailWidth: Dp,
  spacing: Dp,
  offsetY: Dp,
  backgroundColor: Color,
  cornerRadiusLarge: Dp,
  cornerRadiusSmall: Dp,
  aspectRatio: Float,
  modifier: Modifier = Modifier
) {
  // The topStart and bottomEnd corners use the large radius, while topEnd and bottomStart use the
  // small-radius parameter.
  val shape = MaterialTheme.shapes.large.copy(
    topStart = CornerSize(cornerRadiusLarge),
    bottomEnd = CornerSize(cornerRadiusLarge),
    topEnd = CornerSize(cornerRadiusSmall),
    bottomStart = CornerSize(cornerRadiusSmall)
  )
  val imagePadding = scaledDp(3)
  Box(
    modifier = modifier
  ) {
    // matchParentSize lets the backdrop follow the image's size instead of setting it.
    Box(
      modifier = Modifier
        .matchParentSize()
        .clip(shape)
        .background(color = backgroundColor)
    )

    // Main illustration
    AsyncImage(
      model = data.image.url.bannerUrl,
      contentDescription = null,
      modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(aspectRatio)
        .padding(imagePadding)
        .clip(shape.copy(
          topStart = CornerSize(cornerRadiusLarge - imagePadding),
          bottomEnd = CornerSize(cornerRadiusLarge - imagePadding),
          topEnd = CornerSize(cornerRadiusSmall - imagePadding),
          bottomStart = CornerSize(cornerRadiusSmall - imagePadding)
        )),
      contentScale = ContentScale.Crop,
    )

    data.subjectIcon?.let { subjectIcon ->
      // Subject icon, pushed down relative to the thumbnail height
      val iconWidth = (thumbnailWidth / aspectRatio) * 0.62f
      // The icon is a circle whose side is the spacing argument, shifted horizontally by offsetY.
      AsyncImage(
        model = subjectIcon.url.bannerUrl,
        contentDescription = null,
        modifier = Modifier
          .requiredWidth(spacing)
          .aspectRatio(1f)
          .offset(
            x = offsetY,
            y = iconWidth
          )
          .clip(CircleShape),
        contentScale = ContentScale.Crop

      )
    }
  }
}
