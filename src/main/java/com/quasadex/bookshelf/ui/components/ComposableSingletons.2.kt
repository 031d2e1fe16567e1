/*
 * Sets up fixed sample content for four UI components: a labelled checkbox, a list item with an
 * icon, three input fields and a green button. Each object creates one lambda when it is first
 * initialized. Its getLambda1 hands back that same stored instance on every call. All values are
 * hardcoded and every callback is empty, so interacting with the rendered content changes nothing.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.utils.Dimens

// Sample content for each component, held once as a keyed composable lambda.
internal object `ComposableSingletons$LabelledCheckBoxKt` {
  /**
   * The integer is the key passed to composableLambdaInstance, and false is its tracked flag. The
   * cast gives callers a plain composable function type.
   */
  val `labelledCheckBoxLambda`: @Composable () -> Unit = (composableLambdaInstance(1729621255, false) @Composable {
      Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // isCheck is fixed at false and onChange ignores its argument, so the box always renders
        // unchecked. The repeated sentence gives the label a long text to lay out.
        LabelledCheckBox(
          isCheck = false,
          onChange = {
          },
          text = "Some example text Some example text Some example text Some example text Some example text Some example text ",
        )
      }
    }) as @Composable () -> Unit

  /**
   * Returns the stored field rather than building a new lambda, so every caller gets the same
   * instance.
   */
  internal fun getLambda1(): @Composable () -> Unit = `labelledCheckBoxLambda`
}

internal object `ComposableSingletons$ListItemWithIconKt` {
  val `listItemWithIconLambda`: @Composable () -> Unit = (composableLambdaInstance(-1203165881, false) @Composable {
      // The Box caps the width at Dimens.dp(200), so the item's fillMaxWidth fills exactly that
      // width instead of the whole parent.
      Box(modifier = Modifier.
        width(Dimens.dp(200)),
      ) {
        ListItemWithIcon(
          title = "LAnguage",
          haveChip = false,
          enabled = true,
          iconSpace = false,
          modifier = Modifier.fillMaxWidth(),
          onClick = {
          },
        )
      }
    }) as @Composable () -> Unit

  internal fun getLambda1(): @Composable () -> Unit = `listItemWithIconLambda`
}

internal object `ComposableSingletons$InputFieldKt` {
  val `inputFieldLambda`: @Composable () -> Unit = (composableLambdaInstance(1633738503, false) @Composable {
      Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // The three fields cover three state combinations: disabled with the close icon, enabled
        // without an icon, and enabled with the icon.
        InputField(
          value = "Some input text 1",
          onChange = {
          },
          placeholder = "Email address or Username",
          supportingText = "Supporting text",
          trailingIcon = ImageVector.vectorResource(id = R.drawable.button_close),
          enable = false,
        )
        // A fixed gap keeps neighbouring fields, and their supporting text, apart.
        Spacer(Modifier.height(Dimens.dp(10)))
        InputField(
          value = "Some input text 2",
          onChange = {
          },
          placeholder = "Email address or Username",
          supportingText = "Supporting text",
          trailingIcon = null,
          enable = true,
        )
        Spacer(Modifier.height(Dimens.dp(10)))
        InputField(
          value = "Some input text 3",
          onChange = {
          },
          placeholder = "Email address or Username",
          supportingText = "Supporting text",
          trailingIcon = ImageVector.vectorResource(id = R.drawable.button_close),
          enable = true,
        )
      }
    }) as @Composable () -> Unit

  internal fun getLambda1(): @Composable () -> Unit = `inputFieldLambda`
}

internal object `ComposableSingletons$GreenButtonKt` {
  val `greenButtonLambda`: @Composable () -> Unit = (composableLambdaInstance(1395792791, false) @Composable {
      // As with the list item, the fixed-width Box bounds the button's fillMaxWidth to that width.
      Box(modifier = Modifier.
        width(Dimens.dp(200)),
      ) {
        GreenButton(
          title = "Continue",
          onClick = {
          },
          modifier = Modifier.fillMaxWidth(),
        )
      }
    }) as @Composable () -> Unit

  internal fun getLambda1(): @Composable () -> Unit = `greenButtonLambda`
}
