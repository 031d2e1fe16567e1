/*
 * Keeps two composable lambdas, each created once and stored as a static field of a singleton
 * object so every caller reuses the same instance. The first draws a single Collection inside a
 * square Box. The second lays four Collection tiles across a padded, full-width Row on the theme
 * background, separated by three dividers. All tiles get identical arguments: the same name, the
 * same image address for all three thumbnails, the same drawable for placeholderResId, a locked
 * state, and a click handler that does nothing. Neither lambda takes parameters or holds state, so
 * they can be invoked in any order.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.WisdomEdition.Quasadex.Bookshelf.R
import dimens.SpacingDimens

internal object ComposableSingletonsCollectionKt {
    /**
     * JvmField exposes the instance as a plain field of the object, so callers read it directly
     * rather than through a getter.
     */
    @JvmField
    val `lambda-1` = composableLambdaInstance(
        key = 1366244039,
        tracked = false,
        block = @Composable {
            // Modifier.size sets both width and height to SpacingDimens.scaled(100), so the single
            // Collection is laid out in a square box.
            Box(modifier = Modifier.size(SpacingDimens.scaled(100))) {
                Collection(
                    collectionName = "Oxford University Press",
                    thumb1Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                    thumb2Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                    thumb3Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                    placeholderResId = R.drawable.tmp_image_reward,
                    isLocked = true,
                    onClick = {}
                )
            }
        }
    )
    @JvmField
    val `lambda-2` = composableLambdaInstance(
        key = 1044833413,
        tracked = false,
        block = @Composable {
            // Modifier order matters: background comes before padding, so the theme colour fills
            // the whole width including the margin. The tiles are inset by scaled(30) on each side
            // and scaled(20) above and below.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.background)
                    .padding(horizontal = SpacingDimens.scaled(30), vertical = SpacingDimens.scaled(20))
            ) {
                // fillMaxWidth lets the Row take the Box's full inner width, which the weights
                // below then divide.
                Row(modifier = Modifier.fillMaxWidth()) {
                    // Modifier.weight exists only inside RowScope, so each Collection must stay a
                    // direct child of this Row. With four weights of 0.25, the tiles split equally
                    // the width left after the three fixed-size dividers. For example, a 300-unit
                    // row minus three 8-unit dividers leaves 276, or 69 per tile.
                    Collection(
                        collectionName = "Oxford University Press",
                        thumb1Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        thumb2Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        thumb3Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        placeholderResId = R.drawable.tmp_image_reward,
                        isLocked = true,
                        onClick = {},
                        modifier = Modifier.weight(0.25f)
                    )
                    // Modifier.size gives the divider a fixed scaled(8) footprint. It is measured
                    // before the weighted tiles, so its width is taken out of the space they
                    // share.
                    VerticalDivider(color = AppTheme.colors.divider, modifier = Modifier.size(SpacingDimens.scaled(8)))
                    Collection(
                        collectionName = "Oxford University Press",
                        thumb1Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        thumb2Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        thumb3Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        placeholderResId = R.drawable.tmp_image_reward,
                        isLocked = true,
                        onClick = {},
                        modifier = Modifier.weight(0.25f)
                    )
                    VerticalDivider(color = AppTheme.colors.divider, modifier = Modifier.size(SpacingDimens.scaled(8)))
                    Collection(
                        collectionName = "Oxford University Press",
                        thumb1Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        thumb2Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        thumb3Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        placeholderResId = R.drawable.tmp_image_reward,
                        isLocked = true,
                        onClick = {},
                        modifier = Modifier.weight(0.25f)
                    )
                    VerticalDivider(color = AppTheme.colors.divider, modifier = Modifier.size(SpacingDimens.scaled(8)))
                    Collection(
                        collectionName = "Oxford University Press",
                        thumb1Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        thumb2Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        thumb3Url = "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                        placeholderResId = R.drawable.tmp_image_reward,
                        isLocked = true,
                        onClick = {},
                        modifier = Modifier.weight(0.25f)
                    )
                }
            }
        }
    )
}
