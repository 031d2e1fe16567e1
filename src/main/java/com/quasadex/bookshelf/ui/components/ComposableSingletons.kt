/*
 * Holds fixed composable lambdas that draw sample content: a category header with remote image
 * addresses and placeholder text, a column with one unchecked and one checked CheckBox, and a
 * padded horizontal row of nine Checkmark cells. Each object creates its lambdas once, when the
 * object is first used, so every read returns the same instance. The getter functions only hand
 * back those stored lambdas under the names set by @JvmName.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.utils.spacingDp

object `ComposableSingletons$CategoryListHeaderKt` {
  @JvmField
  public val `lambda-1`: @Composable () -> Unit = {
      Box(
        modifier = Modifier.background(color = AppTheme.colors.backgroundSecondary),
      ) {
        // Every image argument is a hardcoded remote address, and three of the four are the same.
        // isHebrew is passed as true, and the reward image comes from a drawable resource.
        categoryListHeader(
          iconTrophy = 
              "https://cdn-icons-png.freepik.com/512/3082/3082060.png"
          ,
          iconPerson = 
              "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg"
          ,
          profilePicture = 
              "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg"
          ,
          backgroundImage = 
              "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg"
          ,
          name = "Lorem ipsum dolor sit amet consectetur",
          isHebrew = true,
          favCountsImg = com.WisdomEdition.Quasadex.Bookshelf.R.drawable.tmp_image_reward,
        )
      }
  }

  /**
   * Gives a method named getLambda-1 that returns the same stored instance as the field.
   */
  @JvmName(name = "getLambda-1")
  public final fun getLambda1(): @Composable () -> Unit = `lambda-1`
}

object `ComposableSingletons$CheckBoxKt` {
  @JvmField
  public val `lambda-1`: @Composable () -> Unit = {
      Column(modifier = Modifier,
        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
        // Both boxes get no-op click handlers, so tapping them changes nothing. Stacked, the pair
        // shows the unchecked state above the checked state.
        CheckBox(onClick = {}, isChecked = false)
        CheckBox(onClick = {}, isChecked = true)
      }
  }

  @JvmName(name = "getLambda-1")
  public final fun getLambda1(): @Composable () -> Unit = `lambda-1`
}

object `ComposableSingletons$CheckmarkKt` {
  /**
   * Only this first cell uses the primary tint at full strength; every later Checkmark cell uses
   * the same color at alpha 0.3.
   */
  public val lambda1: @Composable LazyItemScope.() -> Unit = {
      Checkmark(colorTint = AppTheme.palette.primary, thumbSize = spacingDp(20),
          isChecked = true,
          modifier = Modifier)
  }

  public val lambda2: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.width(width = spacingDp(5)))
  }

  public val lambda3: @Composable LazyItemScope.() -> Unit = {
      Checkmark(colorTint = AppTheme.palette.primary.copy(alpha = 0.3f), thumbSize = spacingDp(20),
          isChecked = true,
          modifier = Modifier)
  }

  public val lambda4: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.width(width = spacingDp(5)))
  }

  /**
   * lambda5 to lambda8 copy earlier instances when the object is set up, so they must stay
   * declared after lambda2, lambda3 and lambda4, or they would be null. The row then reads: full,
   * gap, faded, gap, faded, gap, faded, gap, faded.
   */
  public val lambda5: @Composable LazyItemScope.() -> Unit = lambda3

  public val lambda6: @Composable LazyItemScope.() -> Unit = lambda2

  public val lambda7: @Composable LazyItemScope.() -> Unit = lambda3

  public val lambda8: @Composable LazyItemScope.() -> Unit = lambda4

  public val lambda9: @Composable LazyItemScope.() -> Unit = {
      Checkmark(colorTint = AppTheme.palette.primary.copy(alpha = 0.3f), thumbSize = spacingDp(20),
          isChecked = true,
          modifier = Modifier)
  }

  /**
   * The item calls take the stored lambdas in order, giving nine cells with 5-unit spacers between
   * them, inside 50 units of padding.
   */
  public val lambda10: @Composable () -> Unit = {
      LazyRow(modifier = Modifier.padding(all = spacingDp(50)).background(color = AppTheme.colors.backgroundSecondary)) {
        item(content = lambda1)
        item(content = lambda2)
        item(content = lambda3)
        item(content = lambda4)
        item(content = lambda5)
        item(content = lambda6)
        item(content = lambda7)
        item(content = lambda8)
        item(content = lambda9)
      }
  }

  @JvmName(name = "getLambda-10")
  public final fun getLambda10(): @Composable () -> Unit = lambda10

  @JvmName(name = "getLambda-9")
  public final fun getLambda9(): @Composable LazyItemScope.() -> Unit = lambda9
}
