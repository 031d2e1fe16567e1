/*
 * Builds an introduction screen from three fixed cells, each pairing a drawable with a title and
 * description taken from strings, and lays them out between a header and a start button.
 * FluencyAssmtIntroScreen picks VerticalGrid or HorizontalGrid from the layout type that uiState
 * gives for isCompact, and passes both grids the same cell list and isDark. In every composable
 * here, isDark switches to the larger typography and spacing values. The screen holds no state of
 * its own, and the close and warm-up callbacks go straight to AppColumnContainer and GreenButton.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.FluencyAssmtIntroStrings
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.FluencyAssmtIntroViewModel

import androidx.compose.ui.graphics.Color
import theme.AppTheme

/**
 * Every value shown comes from strings and uiState, and user actions leave only through
 * onCloseClick and onStartWarmUpClick; modifier is applied to the outer AppColumnContainer, not to
 * the inner content.
 */
@Composable
fun FluencyAssmtIntroScreen(
  isDark: Boolean,
  isCompact: Boolean,
  uiState: FluencyAssmtIntroViewModel.UiState,
  strings: FluencyAssmtIntroStrings,
  onCloseClick: () -> Unit,
  onStartWarmUpClick: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The list is rebuilt on each recomposition, and this order is the order both grids draw, so the
  // first drawable always goes with the cell1 strings.
  val cells = listOf(
    CellData(
      image = R.drawable.ic_ellipse_cloud_nine_tv,
      title = strings.cell1Title,
      subtitle = strings.cell1Description,
    ),
    CellData(
      image = R.drawable.ic_ellipse_light_sky_blue,
      title = strings.cell2Title,
      subtitle = strings.cell2Description,
    ),
    CellData(
      image = R.drawable.ic_ellipse_sundown,
      title = strings.cell3Title,
      subtitle = strings.cell3Description,
    ),
  )
  Box {
    // isDark is passed as isLarge, and container scrolling is off because the grids scroll on
    // their own inside the weighted middle box.
    AppColumnContainer(
      isInset = isCompact,
      isLarge = isDark,
      backgroundColor = AppTheme.colors.plainBackground,
      showBackButton = false,
      onCloseClick = onCloseClick,
      showCloseButton = true,
      scrollable = false,
      modifier = modifier,
    ) {
      // SpaceBetween with three children pins the header to the top and the button block to the
      // bottom, whatever height the middle box ends up with.
      Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
      ) {
        Column(
          modifier = Modifier.fillMaxWidth(),
        ) {
          Text(
            text = strings.title,
            style = if (isDark) {
              AppTheme.typography.medium
            } else {
              AppTheme.typography.semiBold
            },
            color = AppTheme.colors.textDark,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
          )

          // The gap follows the title style: 21 psdp under the medium title when isDark is true, 4
          // psdp under the semiBold one otherwise.
          Spacer(modifier = Modifier.height(if (isDark) 21.psdp else 4.psdp))

          val subtitleStyle = if (isDark) {
            AppTheme.typography.large
          } else {
            AppTheme.typography.small
          }
          // Both parts of the subtitle share the size and font style of the subtitle text
          val spanStyle = SpanStyle(
            fontSize = subtitleStyle.fontSize,
            fontStyle = subtitleStyle.fontStyle,
          )
          // The spans set only size, style, color and weight, so both spans override the outer
          // color while the outer style still supplies everything else, such as line height.
          Text(
            text = buildAnnotatedString {
              withStyle(
                spanStyle.copy(
                  color = AppTheme.colors.text,
                  fontWeight = FontWeight.Normal,
                ),
              ) {
                // The trailing space keeps the two parts apart, since subtitle2 is appended with
                // no separator.
                append(strings.subtitle1 + " ")
              }
              withStyle(
                spanStyle.copy(
                  color = AppTheme.colors.textDark,
                  fontWeight = FontWeight.Bold,
                ),
              ) {
                append(strings.subtitle2)
              }
            },
            color = AppTheme.colors.secondaryText,
            textAlign = TextAlign.Center,
            modifier = Modifier
              .fillMaxWidth()
              .padding(horizontal = 10.psdp),
            style = subtitleStyle,
          )
        }

        // weight(1f) gives this box all the height left after the header and button block are
        // measured, so a tall grid scrolls inside it instead of pushing the button off screen.
        Box(
          modifier = Modifier.fillMaxWidth()
            .weight(1f)
            .padding(vertical = 10.psdp),
        ) {
          // The choice depends on both uiState and isCompact, so changing isCompact can switch
          // between the two grids.
          if (uiState.gridLayoutType.select(isCompact) == LayoutType.VERTICAL) {
            VerticalGrid(
              isDark = isDark,
              cells = cells,
              modifier = Modifier.align(Alignment.Center),
            )
          } else {
            HorizontalGrid(
              isDark = isDark,
              cells = cells,
              modifier = Modifier.align(Alignment.Center),
            )
          }
        }

        Column(
          modifier = Modifier.fillMaxWidth(),
        ) {
          HorizontalDivider(
            modifier = Modifier.width(1.dp),
            color = AppTheme.colors.disabledBorder,
          )

          // When isCompact is true, the button wraps its text and sits at the right edge;
          // otherwise it is centered.
          GreenButton(
            text = strings.warmUpBtn,
            onClick = onStartWarmUpClick,
            wrapWidth = isCompact,
            modifier = Modifier.align(if (isCompact) Alignment.End else Alignment.CenterHorizontally),
          )
        }
      }
    }
  }
}

/**
 * Stacks one bordered row per cell, with the image on the left and the text on the right, 16 psdp
 * apart, scrolling when the rows exceed the height the parent box allows.
 */
@Composable
private fun VerticalGrid(
  isDark: Boolean,
  cells: List<CellData>,
  modifier: Modifier = Modifier,
) {
  val scrollState = rememberScrollState()
  Column(
    modifier = modifier
      .fillMaxWidth()
      .verticalScroll(scrollState),
    verticalArrangement = Arrangement.spacedBy(16.psdp),
  ) {
    // Border and clip use the same 10 psdp corner shape. Padding comes last, so the content sits
    // 16 psdp inside the rounded outline.
    cells.forEach { cell ->
      Row(
        modifier = Modifier
          .border(
            width = 1.dp,
            color = AppTheme.colors.disabledBorder,
            shape = MaterialTheme.shapes.medium.copy(CornerSize(10.psdp)),
          )
          .clip(MaterialTheme.shapes.medium.copy(CornerSize(10.psdp)))
          .padding(16.psdp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The image takes a quarter of the available row width, and aspectRatio(1f) makes its
        // height equal, so each icon stays square at any screen width.
        Image(
          painter = painterResource(id = cell.image),
          contentDescription = null,
          modifier = Modifier
            .fillMaxWidth(0.25f) // Responsive width
            .aspectRatio(1f),
          contentScale = ContentScale.Fit,
        )

        Spacer(modifier = Modifier.width(16.psdp))

        Column(
          modifier = Modifier.fillMaxWidth(),
        ) {
          // The title uses the same size choice as the description below but is bold; the
          // description keeps its normal weight and uses secondaryText2.
          Text(
            text = cell.title,
            style = if (isDark) {
              AppTheme.typography.bodyLarge
            } else {
              AppTheme.typography.bodySmall
            }.copy(
              fontWeight = FontWeight.Bold,
            ),
            color = AppTheme.colors.textDark,
            textAlign = TextAlign.Center,
          )

          Text(
            text = cell.subtitle,
            style = if (isDark) {
              AppTheme.typography.bodyLarge
            } else {
              AppTheme.typography.bodySmall
            },
            color = AppTheme.colors.secondaryText2,
          )
        }
      }
    }
  }
}

/**
 * Places the cells side by side in equal-width columns, each centering its image, title and
 * description, across 70 percent of the parent width.
 */
@Composable
private fun HorizontalGrid(
  isDark: Boolean,
  cells: List<CellData>,
  modifier: Modifier = Modifier,
) {
  val scrollState = rememberScrollState()
  // The whole row scrolls as one when the tallest column exceeds the box height. With equal
  // columns and square images, Top alignment starts every title at the same height.
  Row(
    modifier = modifier
      .fillMaxWidth(0.7f) // Responsive width
      .verticalScroll(scrollState),
    horizontalArrangement = Arrangement.spacedBy(16.psdp),
    verticalAlignment = Alignment.Top,
  ) {
    // weight(1f) splits the width equally: with three cells, each column gets a third of what
    // remains after the two 16 psdp gaps.
    cells.forEach { cell ->
      Column(
        modifier = Modifier.weight(1f),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        // Each image is 80 percent of its column's width and square, so all three images come out
        // the same size.
        Image(
          painter = painterResource(id = cell.image),
          contentDescription = null,
          modifier = Modifier
            .fillMaxWidth(0.8f) // Responsive width
            .aspectRatio(1f),
          contentScale = ContentScale.Fit,
        )

        // The spacing grows when isDark is true: 24 psdp here and 16 psdp below the title, against
        // 16 psdp and 6 psdp otherwise.
        Spacer(modifier = Modifier.height(if (isDark) 24.psdp else 16.psdp))

        Text(
          text = cell.title,
          style = if (isDark) {
            AppTheme.typography.bodyLarge
          } else {
            AppTheme.typography.bodySmall
          }.copy(
            fontWeight = FontWeight.Bold,
          ),
          color = AppTheme.colors.textDark,
          textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(if (isDark) 16.psdp else 6.psdp))

        Text(
          text = cell.subtitle,
          style = if (isDark) {
            AppTheme.typography.bodyLarge
          } else {
            AppTheme.typography.bodySmall
          },
          color = AppTheme.colors.secondaryText2,
          textAlign = TextAlign.Center,
        )
      }
    }
  }
}
