/*
 * Draws a round logo image followed by a small filled circle in one horizontal row. Both are sized
 * from a LogoWithSatelliteDimens chosen by the isTablet flag. The phone and tablet factories hold
 * the same values, so the flag does not change the layout as written.
 * createLogoWithSatelliteDimens makes the same choice available to other callers.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.theme.AppTheme

import com.quasadex.bookshelf.utils.scaledDp

@Composable
fun LogoWithSatellite(
    isTablet: Boolean,
    modifier: Modifier = Modifier
) {
    // These dimensions are picked again on each recomposition. The spacerHeight value is used as
    // the horizontal gap width, not as a height.
    val dimensions: LogoWithSatelliteDimens = if (isTablet) {
        getTabletLogoWithSatelliteDimens()
    } else {
        getPhoneLogoWithSatelliteDimens()
    }

    // Both shapes use a corner radius equal to the element's full size, which Compose clamps to
    // half the smaller side, so the logo border and the 16.scaledDp satellite come out fully
    // round. The clip comes before the background so the fill is circular. The logo sets only its
    // width, so its height follows the drawable, and its border sits inside the top padding.
    Row(
        modifier = modifier
    ) {
        // Logo
        Image(
            painter = painterResource(id = R.drawable.logo_round_circle),
            contentDescription = null,
            modifier = Modifier
                .padding(top = dimensions.topPadding)
                .width(dimensions.logoSize)
                .border(
                    BorderStroke(2.scaledDp, AppTheme.colors.outlineVariant),
                    RoundedCornerShape(dimensions.logoSize)
                )
        )

        // Spacer between logo and satellite
        Spacer(modifier = Modifier.width(dimensions.spacerHeight))

        // Satellite
        Box(
            modifier = Modifier
                .size(dimensions.satelliteSize)
                .clip(RoundedCornerShape(dimensions.satelliteSize))
                .background(AppTheme.surfaceColors.primary)
        )
    }
}

@Composable
@Preview(
    name = "LogoWithSatellite Light Mode",
    showBackground = true,
    backgroundColor = 0xFFFFD540L
)
/**
 * Renders the phone dimensions on a fixed preview background.
 */
fun LogoWithSatellitePreview() {
    AppTheme {
        val isTablet = false
        LogoWithSatellite(isTablet)
    }
}

/**
 * Returns the same phone or tablet set that LogoWithSatellite picks internally.
 */
@Composable
fun createLogoWithSatelliteDimens(isTablet: Boolean): LogoWithSatelliteDimens {
    return if (isTablet) {
        getTabletLogoWithSatelliteDimens()
    } else {
        getPhoneLogoWithSatelliteDimens()
    }
}

@Composable
private fun getPhoneLogoWithSatelliteDimens(): LogoWithSatelliteDimens =
    LogoWithSatelliteDimens(
        logoSize = 42.scaledDp,
        topPadding = 4.scaledDp,
        satelliteSize = 16.scaledDp,
        spacerHeight = 4.scaledDp
    )

@Composable
private fun getTabletLogoWithSatelliteDimens(): LogoWithSatelliteDimens =
    LogoWithSatelliteDimens(
        logoSize = 42.scaledDp,
        topPadding = 4.scaledDp,
        satelliteSize = 16.scaledDp,
        spacerHeight = 4.scaledDp
    )
