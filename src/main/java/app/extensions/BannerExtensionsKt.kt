/*
 * Maps banner models to Compose styling: a banner color's dark or light value is chosen by the
 * system theme, and a banner text size becomes a theme text style whose sizes come from the
 * matching AmbitText entry. Both lookups read isSystemInDarkTheme or QuasadexTheme, so they are
 * @Composable and can only be called during composition.
 */
package app.extensions

import android.graphics.Color
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import app.book.Color as Color2
import app.theme2.QuasadexTheme
import com.quasadex.bookshelf.ui.theme.AmbitText
import com.quasadex.shared.banners.models.BannerTextSize

/**
 * Parses the hex string that matches the current theme into a Compose color. If parseColor rejects
 * the string, dark mode falls back to black and light mode to white, so a bad value draws a plain
 * color instead of throwing.
 */
val Color2.bannerColor: ComposeColor
    @Composable
    get() {
        return if (isSystemInDarkTheme()) {
            try {
                ComposeColor(Color.parseColor(dark))
            } catch (e: Exception) {
                ComposeColor(Color.parseColor("#000000"))
            }
        } else {
            try {
                ComposeColor(Color.parseColor(light))
            } catch (e: Exception) {
                ComposeColor(Color.parseColor("#ffffff"))
            }
        }
    }

/**
 * Returns the raw dark or light string without parsing it, using the same system-theme check as
 * bannerColor.
 */
val Color2.bannerUrl: String
    @Composable
    get() {
        return if (isSystemInDarkTheme()) {
            dark
        } else {
            light
        }
    }

/**
 * Each branch pairs a typography style with the AmbitText constant of the same name. The when has
 * no else branch, so a new BannerTextSize value will not compile until it gets a branch here.
 */
@Composable
fun BannerTextSize.toTextStyle(): TextStyle {
    return when(this) {
        BannerTextSize.DISPLAY_EXTRA_LARGE -> {
            QuasadexTheme.typography.displayExtraLarge.applyBannerText(AmbitText.DISPLAY_EXTRA_LARGE)
        }
        BannerTextSize.DISPLAY_LARGE -> {
            QuasadexTheme.typography.displayLarge.applyBannerText(AmbitText.DISPLAY_LARGE)
        }
        BannerTextSize.DISPLAY_MEDIUM -> {
            QuasadexTheme.typography.displayMedium.applyBannerText(AmbitText.DISPLAY_MEDIUM)
        }
        BannerTextSize.DISPLAY_SMALL -> {
            QuasadexTheme.typography.displaySmall.applyBannerText(AmbitText.DISPLAY_SMALL)
        }
        BannerTextSize.HEADLINE_LARGE -> {
            QuasadexTheme.typography.headlineLarge.applyBannerText(AmbitText.HEADLINE_LARGE)
        }
        BannerTextSize.HEADLINE_MEDIUM -> {
            QuasadexTheme.typography.headlineMedium.applyBannerText(AmbitText.HEADLINE_MEDIUM)
        }
        BannerTextSize.HEADLINE_SMALL_CAP -> {
            QuasadexTheme.typography.headlineSmallCap.applyBannerText(AmbitText.HEADLINE_SMALL_CAP)
        }
        BannerTextSize.HEADLINE_SMALL -> {
            QuasadexTheme.typography.headlineSmall.applyBannerText(AmbitText.HEADLINE_SMALL)
        }
        BannerTextSize.TITLE_LARGE -> {
            QuasadexTheme.typography.titleLarge.applyBannerText(AmbitText.TITLE_LARGE)
        }
        BannerTextSize.TITLE_MEDIUM -> {
            QuasadexTheme.typography.titleMedium.applyBannerText(AmbitText.TITLE_MEDIUM)
        }
        BannerTextSize.TITLE_SMALL -> {
            QuasadexTheme.typography.titleSmall.applyBannerText(AmbitText.TITLE_SMALL)
        }
        BannerTextSize.BODY_LARGE -> {
            QuasadexTheme.typography.bodyLarge.applyBannerText(AmbitText.BODY_LARGE)
        }
        BannerTextSize.BODY_MEDIUM -> {
            QuasadexTheme.typography.bodyMedium.applyBannerText(AmbitText.BODY_MEDIUM)
        }
        BannerTextSize.BODY_SMALL -> {
            QuasadexTheme.typography.bodySmall.applyBannerText(AmbitText.BODY_SMALL)
        }
        BannerTextSize.LABEL_EXTRA_LARGE_CAP -> {
            QuasadexTheme.typography.labelExtraLargeCap.applyBannerText(AmbitText.LABEL_EXTRA_LARGE_CAP)
        }
        BannerTextSize.LABEL_LARGE_CAP -> {
            QuasadexTheme.typography.labelLargeCap.applyBannerText(AmbitText.LABEL_LARGE_CAP)
        }
        BannerTextSize.LABEL_REGULAR -> {
            QuasadexTheme.typography.labelRegular.applyBannerText(AmbitText.LABEL_REGULAR)
        }
        BannerTextSize.LABEL_SMALL -> {
            QuasadexTheme.typography.labelSmall.applyBannerText(AmbitText.LABEL_SMALL)
        }
        BannerTextSize.LABEL_TINY -> {
            QuasadexTheme.typography.labelTiny.applyBannerText(AmbitText.LABEL_TINY)
        }
        BannerTextSize.HYPERLINK_MEDIUM -> {
            QuasadexTheme.typography.hyperlinkMedium.applyBannerText(AmbitText.HYPERLINK_MEDIUM)
        }
    }
}

/**
 * Copies the base style and overrides only fontSize and lineHeight, both in sp, keeping the font
 * family, weight and the rest. For example, a size of 24 and a line height of 32 give 24.sp text
 * on 32.sp lines.
 */
private fun TextStyle.applyBannerText(
    text: AmbitText,
): TextStyle {
    return this.copy(
        fontSize = text.size.sp,
        lineHeight = text.lineHeight.sp,
    )
}
