/*
 * Defines the app's colours, text styles and corner shapes for Compose and hands them to screens.
 * The QuasadexTheme function installs one prebuilt AppColors instance, chosen by darkTheme, and
 * the fixed AppStaticColors as composition locals, then wraps MaterialTheme with the matching
 * ColorSchemes entry and appShapes. The QuasadexTheme object reads those values back through
 * composable getters, so dark values are seen only by code composed inside that function. Text
 * styles are never installed: every typography read builds them from AmbitText sizes. The alias
 * groups and UiConstants all resolve to these same objects.
 */
package app.theme2

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.sp
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.theme.AmbitText
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.bookshelf.utils.pssp

// The app's theme (Kotlin form of the decompiled AppTheme, ColorSchemes, AmbitTypography, AppShapes and
// UiConstants in this package): colours and typography read through QuasadexTheme, provided by
// QuasadexTheme { } / ThemedSurface.

/** The theme's colours, light or dark. */
class AppColors(dark: Boolean) {
    // The two light/dark pairs that most colour roles share.
    private val themeText: Color = if (dark) Color(0xFFE8E8E8) else Color(0xFF2B2B2B)
    /**
     * These private base colours must stay declared above every role that reads them, because
     * properties are initialized top to bottom. Many roles route through themePanel, so editing it
     * changes backgroundSecondary, button, cardBackground, pageBackground and the other panel
     * roles together.
     */
    private val themePanel: Color = if (dark) Color(0xFF2A2A2A) else Color(0xFFF5F5F5)
    // Quieter text, and the accent's light tint that marks a background behind the theme's text.
    private val themeTextSoft: Color = if (dark) Color(0xFFBDBDBD) else Color(0xFF5A5A5A)
    /**
     * accentTint backs badgeBackground, bannerCircle, chipBackground, collectionBackground, fill,
     * highlight and selectedItemBackground; its dark value is the same literal as
     * bgSecondaryTintDarkest's.
     */
    private val accentTint: Color = if (dark) Color(0xFF3A2D6B) else Color(0xFFECE7FF)
    /**
     * accent, accentColor, main and brightTextColor repeat the same two literals instead of
     * sharing one property, so a change to the accent has to be made in all four; badgeText shares
     * only the dark value.
     */
    val accent: Color = if (dark) Color(0xFFC8BFFF) else Color(0xFF5B3FD1)
    val accentColor: Color = if (dark) Color(0xFFC8BFFF) else Color(0xFF5B3FD1)
    val accentTeal: Color = Color(0xFF78F8DE)
    val accentText: Color = themeText
    /**
     * activityHighlight and onActivityHighlight are fixed in both modes, so text drawn over it
     * keeps the same two colours whichever mode is active.
     */
    val activityHighlight: Color = Color(0xFF3F2A9E)
    val answerText: Color = themeText
    /**
     * background and surface hold the schemes' background literals in both modes, and
     * plainBackground does in dark mode only. They are written out here rather than read from
     * ColorSchemes, so editing a scheme leaves these roles unchanged unless they are edited too.
     */
    val background: Color = if (dark) Color(0xFF410005) else Color(0xFFFFFBFF)
    val backgroundSecondary: Color = themePanel
    val badgeBackground: Color = accentTint
    val badgeText: Color = if (dark) Color(0xFFC8BFFF) else Color(0xFF3F2A9E)
    val bannerAccent: Color = Color(0xFF8C74F0)
    val bannerBackground: Color = themePanel
    val bannerCircle: Color = accentTint
    val bannerHighlight: Color = Color(0xFF8C74F0)
    val bannerText: Color = themeText
    /**
     * bgPrimaryBase repeats primary's pair. bgPrimaryTintBase's light value is the literal
     * StaticAppColors uses for create and createBackground, and its dark value is the dark
     * scheme's primaryContainer.
     */
    val bgPrimaryBase: Color = if (dark) Color(0xFF69DBAF) else Color(0xFF006C4E)
    val bgPrimaryTintBase: Color = if (dark) Color(0xFF00513A) else Color(0xFFD4EDE5)
    val bgPrimaryTintLight: Color = if (dark) Color(0xFF1E7B5E) else Color(0xFFE9F6F1)
    val bgSecondaryTintDarkest: Color = if (dark) Color(0xFF3A2D6B) else Color(0xFFDDD5FB)
    val bgSecondaryTintLighter: Color = if (dark) Color(0xFF5B4B9A) else Color(0xFFEFEBFD)
    /**
     * black is black only in light mode: in dark mode it takes themeText's dark literal. scrim and
     * shadow are the roles that stay black in both modes.
     */
    val black: Color = if (dark) Color(0xFFE8E8E8) else Color(0xFF000000)
    val blueButton: Color = if (dark) Color(0xFFA8C8FF) else Color(0xFF1F5FBF)
    val bodyColor: Color = themeText
    val bodyText: Color = themeText
    val bodyTextColor: Color = themeText
    val border: Color = if (dark) Color(0xFF404944) else Color(0xFFBFC9C2)
    val brandMidPurple: Color = Color(0xFF8C74F0)
    val brightTextColor: Color = if (dark) Color(0xFFC8BFFF) else Color(0xFF5B3FD1)
    val button: Color = themePanel
    /**
     * buttonBackground, buttonContent and buttonText are fixed in both modes, unlike button, which
     * follows themePanel. StaticAppColors also has a buttonBackground with a different literal, so
     * the two names are not interchangeable.
     */
    val buttonBackground: Color = Color(0xFF2E7D32)
    val buttonContent: Color = Color(0xFFFFFFFF)
    val buttonText: Color = Color(0xFFFFFFFF)
    val cardBackground: Color = themePanel
    val chipBackground: Color = accentTint
    /**
     * Every role set to this one literal (chipBorder, circleStroke, disabledBorder, divider,
     * greyBase, lightGray, neutral, stroke and the rest) keeps the light scheme's outlineVariant
     * in dark mode too, while outlineVariant and border switch.
     */
    val chipBorder: Color = Color(0xFFBFC9C2)
    val circleStroke: Color = Color(0xFFBFC9C2)
    val closeLoader: Color = Color(0xB3FFFFFF)
    val collectionBackdrop: Color = Color(0xFF8C74F0)
    val collectionBackground: Color = accentTint
    val container: Color = themePanel
    val defaultBackground: Color = themePanel
    val disabledBorder: Color = Color(0xFFBFC9C2)
    val divider: Color = Color(0xFFBFC9C2)
    /**
     * error, errorContainer and onErrorContainer repeat the schemes' pairs. errorAccent and
     * errorVariant are fixed, and errorVariant is the light errorContainer value in both modes.
     */
    val error: Color = if (dark) Color(0xFFFFB4AB) else Color(0xFFBA1A1A)
    val errorAccent: Color = Color(0xFFD32F2F)
    val errorContainer: Color = if (dark) Color(0xFF93000A) else Color(0xFFFFDAD6)
    val errorVariant: Color = Color(0xFFFFDAD6)
    val fill: Color = accentTint
    val greyBase: Color = Color(0xFFBFC9C2)
    val greyDark: Color = Color(0xFF707973)
    val headerBackground: Color = themePanel
    // The carousel titles sit on its fixed light tiles in both modes.
    val heading: Color = Color(0xFF2B2B2B)
    val highlight: Color = accentTint
    val iconSecondary: Color = themeText
    val inactive: Color = if (dark) Color(0xFFA3ADA7) else Color(0xFF5F6963)
    val inactiveUnderline: Color = Color(0xFFBFC9C2)
    val inputField: Color = themePanel
    val inverseSurface: Color = if (dark) Color(0xFFFFDAD7) else Color(0xFF5F1416)
    val itemBackground: Color = themePanel
    val label: Color = themeText
    val labelText: Color = themeText
    /**
     * The late-state colours are fixed except lateText, which takes error's dark literal in dark
     * mode. lateProgress keeps the light literal that lateText, red and errorAccent use.
     */
    val lateBadgeBackground: Color = Color(0xFFFFDAD6)
    val lateBadgeText: Color = Color(0xFFB3261E)
    val lateProgress: Color = Color(0xFFD32F2F)
    val lateProgressTrack: Color = Color(0xFFFFDAD6)
    val lateText: Color = if (dark) Color(0xFFFFB4AB) else Color(0xFFD32F2F)
    val levelBackground: Color = Color(0xFF646E69)
    val lightGray: Color = Color(0xFFBFC9C2)
    val linkText: Color = themeText
    /**
     * loader, progress, progressFill, rectanglePatriarch and surfaceSelected keep accent's light
     * literal in dark mode, where accent itself switches.
     */
    val loader: Color = Color(0xFF5B3FD1)
    val main: Color = if (dark) Color(0xFFC8BFFF) else Color(0xFF5B3FD1)
    val messageBackground: Color = themePanel
    val messageText: Color = themeText
    /**
     * moderate's light value equals StaticAppColors.moderate, which does not switch in dark mode.
     */
    val moderate: Color = if (dark) Color(0xFFFFB870) else Color(0xFF9A5700)
    val neutral: Color = Color(0xFFBFC9C2)
    val notificationText: Color = themeText
    val onAccent: Color = if (dark) Color(0xFF2B1677) else Color(0xFFFFFFFF)
    val onActivityHighlight: Color = Color(0xFFFFFFFF)
    /**
     * onBackground, onSurface, inverseSurface, surfaceVariant, onSurfaceVariant, outline,
     * outlineVariant, tertiary and secondaryContainer likewise copy the Material schemes' pairs
     * literal for literal.
     */
    val onBackground: Color = if (dark) Color(0xFFFFDAD7) else Color(0xFF410005)
    val onErrorContainer: Color = if (dark) Color(0xFFFFDAD6) else Color(0xFF410002)
    /**
     * onPrimary and onSecondary carry the schemes' onPrimary literals. textOnPrimary does not: its
     * dark value is themeText's light literal.
     */
    val onPrimary: Color = if (dark) Color(0xFF003827) else Color(0xFFFFFFFF)
    val onSecondary: Color = if (dark) Color(0xFF003827) else Color(0xFFFFFFFF)
    val onSurface: Color = if (dark) Color(0xFFFFDAD7) else Color(0xFF410005)
    val onSurfaceVariant: Color = if (dark) Color(0xFFBFC9C2) else Color(0xFF404944)
    val outline: Color = if (dark) Color(0xFF89938D) else Color(0xFF707973)
    val outlineVariant: Color = if (dark) Color(0xFF404944) else Color(0xFFBFC9C2)
    /**
     * overlay and overlayColor share the literal that StaticAppColors.overlay uses.
     */
    val overlay: Color = Color(0x99000000)
    val overlayColor: Color = Color(0x99000000)
    val pageBackground: Color = themePanel
    val panelBackground: Color = themePanel
    val placeholder: Color = if (dark) Color(0xFFA3ADA7) else Color(0xFF666F6A)
    val placeholderBorder: Color = Color(0xFFBFC9C2)
    val plainBackground: Color = if (dark) Color(0xFF410005) else Color(0xFFFFFFFF)
    val popupText: Color = themeText
    /**
     * primary matches the schemes' primary pair. primaryGreen and surfaceSuccess share another
     * pair, and primary_background is fixed in both modes.
     */
    val primary: Color = if (dark) Color(0xFF69DBAF) else Color(0xFF006C4E)
    val primaryGreen: Color = if (dark) Color(0xFF83DA9C) else Color(0xFF1E7B45)
    val primaryText: Color = themeText
    val primary_background: Color = Color(0xFF2E9E5B)
    val progress: Color = Color(0xFF5B3FD1)
    val progressFill: Color = Color(0xFF5B3FD1)
    val progressText: Color = themeText
    val progressTrack: Color = Color(0xFFBFC9C2)
    val questionText: Color = themeText
    val rectanglePatriarch: Color = Color(0xFF5B3FD1)
    val red: Color = if (dark) Color(0xFFFFB4AB) else Color(0xFFD32F2F)
    val rewardBorderColor: Color = Color(0xFFBFC9C2)
    val rewardCardBackground: Color = themePanel
    val rewardTextPrimary: Color = themeText
    val screenBackground: Color = themePanel
    val scrim: Color = Color(0xFF000000)
    val searchPanelBackground: Color = themePanel
    /**
     * secondary has its own dark literal, separate from primary's, but shares primary's light
     * value.
     */
    val secondary: Color = if (dark) Color(0xFF6ADBAE) else Color(0xFF006C4E)
    val secondaryBackground: Color = themePanel
    val secondaryContainer: Color = if (dark) Color(0xFF00513A) else Color(0xFF87F8C9)
    val secondaryText: Color = themeText
    val secondaryText2: Color = themeText
    val sectionLabelText: Color = themeText
    val selectedItemBackground: Color = accentTint
    val selectedPlaceholder: Color = Color(0xFF8C74F0)
    val selectedText: Color = themeText
    val selectorBackground: Color = themePanel
    val separatorColor: Color = Color(0xFFBFC9C2)
    val shadow: Color = Color(0xFF000000)
    val stroke: Color = Color(0xFFBFC9C2)
    val strokeMaster: Color = Color(0xFFBFC9C2)
    val subtitle: Color = themeText
    val surface: Color = if (dark) Color(0xFF410005) else Color(0xFFFFFBFF)
    val surfaceLight: Color = themePanel
    val surfaceSecondary: Color = themePanel
    val surfaceSelected: Color = Color(0xFF5B3FD1)
    val surfaceSuccess: Color = if (dark) Color(0xFF83DA9C) else Color(0xFF1E7B45)
    val surfaceTertiary: Color = Color(0xFFB3261E)
    val surfaceVariant: Color = if (dark) Color(0xFF404944) else Color(0xFFDBE5DE)
    val tabIndicatorInactive: Color = Color(0xFFBFC9C2)
    val tagline: Color = themeText
    val tapModeText: Color = themeText
    val tertiary: Color = if (dark) Color(0xFF58DBC2) else Color(0xFF006B5C)
    val text: Color = themeText
    val textColor: Color = themeText
    val textDark: Color = themeText
    val textInverse: Color = Color(0xFFFFFFFF)
    /**
     * textMuted, textSecondary, textTertiary and textWeak all use themeTextSoft, while
     * secondaryText and secondaryText2 use the full themeText.
     */
    val textMuted: Color = themeTextSoft
    val textOnPrimary: Color = if (dark) Color(0xFF2B2B2B) else Color(0xFFFFFFFF)
    val textOnSuccessCard: Color = if (dark) Color(0xFF00391C) else Color(0xFFFFFFFF)
    val textOnSurfacePrimary: Color = themeText
    val textOnTertiaryButton: Color = Color(0xFFFFFFFF)
    val textPrimary: Color = themeText
    val textSecondary: Color = themeTextSoft
    val textStrong: Color = themeText
    val textTertiary: Color = themeTextSoft
    val textWeak: Color = themeTextSoft
    val title: Color = themeText
    val titleColor: Color = themeText
    val titleText: Color = themeText
    val titleTextColor: Color = themeText
    /**
     * warnContent has one literal for both modes.
     */
    val warnContent: Color = Color(0xFF8A5300)
    val xicon: Color = themeText
}

/** Colours that stay the same in light and dark. */
class AppStaticColors(
    val background: Color,
    val bannerBackground: Color,
    val bannerText: Color,
    val buttonBackground: Color,
    val create: Color,
    val createBackground: Color,
    val downloading: Color,
    val high: Color,
    val locked: Color,
    val low: Color,
    val moderate: Color,
    val overlay: Color,
    val phonics: Color,
    val phonicsBackground: Color,
    val phonicsText: Color,
    val primary: Color,
    val red: Color,
    val secondaryText: Color,
    val tDashBackground: Color,
    val tDashText: Color,
    val tdash: Color,
    val webToolSubtitle: Color,
    val webToolText: Color,
)

/** The text styles of the theme, each an [AmbitText] size on the app font. */
class AppTypography(
    val answerTextLarge: TextStyle,
    val appTitle: TextStyle,
    val badge: TextStyle,
    val bannerSubtitle: TextStyle,
    val bannerText: TextStyle,
    val bannerTitle: TextStyle,
    val bannerTitleColumn: TextStyle,
    val bannerTitleRow: TextStyle,
    val body: TextStyle,
    val body2: TextStyle,
    val bodyBold: TextStyle,
    val bodyLarge: TextStyle,
    val bodyLargeMedium: TextStyle,
    val bodyMedium: TextStyle,
    val bodySmall: TextStyle,
    val bodyStyle: TextStyle,
    val bodyText: TextStyle,
    val bodyXS: TextStyle,
    val bookTitle: TextStyle,
    val button: TextStyle,
    val buttonText: TextStyle,
    val caption: TextStyle,
    val detail: TextStyle,
    val displayBold: TextStyle,
    val displayExtraLarge: TextStyle,
    val displayLarge: TextStyle,
    val displayMedium: TextStyle,
    val displaySmall: TextStyle,
    val h2: TextStyle,
    val heading: TextStyle,
    val sectionHeading: TextStyle,
    val headline: TextStyle,
    val headlineLarge: TextStyle,
    val headlineMedium: TextStyle,
    val headlineSmall: TextStyle,
    val headlineSmallCap: TextStyle,
    val hyperlinkMedium: TextStyle,
    val input: TextStyle,
    val itemLabel: TextStyle,
    val label: TextStyle,
    val labelExtraLargeCap: TextStyle,
    val labelLarge: TextStyle,
    val labelLargeCap: TextStyle,
    val labelLargeEmphasized: TextStyle,
    val labelMedium: TextStyle,
    val labelRegular: TextStyle,
    val labelSmall: TextStyle,
    val labelTiny: TextStyle,
    val large: TextStyle,
    val largeBody: TextStyle,
    val largeTitle: TextStyle,
    val link: TextStyle,
    val linkText: TextStyle,
    val listItem: TextStyle,
    val mdCoverTitle: TextStyle,
    val medium: TextStyle,
    val pintushupff: TextStyle,
    val popupPrimary: TextStyle,
    val progressLabel: TextStyle,
    val questionText: TextStyle,
    val questionTextLarge: TextStyle,
    val sTitle: TextStyle,
    val semiBold: TextStyle,
    val small: TextStyle,
    val smallLabel: TextStyle,
    val smallMetadata: TextStyle,
    val subheading: TextStyle,
    val subtitle: TextStyle,
    val subtitleLarge: TextStyle,
    val subtitleMedium: TextStyle,
    val tabLabel: TextStyle,
    val title: TextStyle,
    val titleLarge: TextStyle,
    val titleLargePresetNormal: TextStyle,
    val titleMedium: TextStyle,
    val titleMediumEmphasized: TextStyle,
    val titleSmall: TextStyle,
    val titleSmallEmphasized: TextStyle,
    val titleStyle: TextStyle,
    val titleText: TextStyle,
)

/**
 * Both AppColors instances are built once, when this file's top-level properties are first used,
 * and are shared by every composition; QuasadexTheme only chooses between them.
 */
internal val LightAppColors = AppColors(dark = false)

internal val DarkAppColors = AppColors(dark = true)

/**
 * Every colour here is a fixed literal. Several equal light-mode values of AppColors (background,
 * primary, red, moderate), so these roles give light-theme colours in dark mode too. Some names
 * hold the same literal twice, as tdash and tDashBackground, phonics and phonicsBackground, and
 * create and createBackground do.
 */
internal val StaticAppColors = AppStaticColors(
    background = Color(0xFFFFFBFF),
    bannerBackground = Color(0xFFF5F5F5),
    bannerText = Color(0xFF2B2B2B),
    buttonBackground = Color(0xFFF5F5F5),
    create = Color(0xFFD4EDE5),
    createBackground = Color(0xFFD4EDE5),
    downloading = Color(0x66000000),
    high = Color(0xFF1E7B45),
    locked = Color(0x99FFFFFF),
    low = Color(0xFFD32F2F),
    moderate = Color(0xFF9A5700),
    overlay = Color(0x99000000),
    phonics = Color(0xFFFFE2B8),
    phonicsBackground = Color(0xFFFFE2B8),
    phonicsText = Color(0xFF2B2B2B),
    primary = Color(0xFF006C4E),
    red = Color(0xFFD32F2F),
    secondaryText = Color(0xFF2B2B2B),
    tDashBackground = Color(0xFFE3DCFF),
    tDashText = Color(0xFF2B2B2B),
    tdash = Color(0xFFE3DCFF),
    webToolSubtitle = Color(0xFF2B2B2B),
    webToolText = Color(0xFF2B2B2B),
)

/** Fixed Material light and dark colour schemes (ColorSchemes). */
object ColorSchemes {
    // Roles that this call leaves out keep the defaults of Material's lightColorScheme.
    val lightColorScheme: ColorScheme = lightColorScheme(
        primary = Color(0xFF006C4E), onPrimary = Color(0xFFFFFFFF), primaryContainer = Color(0xFF86F8CA),
        onPrimaryContainer = Color(0xFF002115), inversePrimary = Color(0xFF69DBAF), secondary = Color(0xFF006C4E),
        onSecondary = Color(0xFFFFFFFF), secondaryContainer = Color(0xFF87F8C9), onSecondaryContainer = Color(0xFF002115),
        tertiary = Color(0xFF006B5C), onTertiary = Color(0xFFFFFFFF), tertiaryContainer = Color(0xFF78F8DE),
        onTertiaryContainer = Color(0xFF00201A), background = Color(0xFFFFFBFF), onBackground = Color(0xFF410005),
        surface = Color(0xFFFFFBFF), onSurface = Color(0xFF410005), surfaceVariant = Color(0xFFDBE5DE),
        onSurfaceVariant = Color(0xFF404944), surfaceTint = Color(0xFF006C4E), inverseSurface = Color(0xFF5F1416),
        inverseOnSurface = Color(0xFFFFEDEB), error = Color(0xFFBA1A1A), onError = Color(0xFFFFFFFF),
        errorContainer = Color(0xFFFFDAD6), onErrorContainer = Color(0xFF410002), outline = Color(0xFF707973),
        outlineVariant = Color(0xFFBFC9C2), scrim = Color(0xFF000000),
    )
    // primary and inversePrimary trade literals with the light scheme. inverseSurface and
    // inverseOnSurface here equal this scheme's own onSurface and surface.
    val darkColorScheme: ColorScheme = darkColorScheme(
        primary = Color(0xFF69DBAF), onPrimary = Color(0xFF003827), primaryContainer = Color(0xFF00513A),
        onPrimaryContainer = Color(0xFF86F8CA), inversePrimary = Color(0xFF006C4E), secondary = Color(0xFF6ADBAE),
        onSecondary = Color(0xFF003827), secondaryContainer = Color(0xFF00513A), onSecondaryContainer = Color(0xFF87F8C9),
        tertiary = Color(0xFF58DBC2), onTertiary = Color(0xFF00382F), tertiaryContainer = Color(0xFF005145),
        onTertiaryContainer = Color(0xFF78F8DE), background = Color(0xFF410005), onBackground = Color(0xFFFFDAD7),
        surface = Color(0xFF410005), onSurface = Color(0xFFFFDAD7), surfaceVariant = Color(0xFF404944),
        onSurfaceVariant = Color(0xFFBFC9C2), surfaceTint = Color(0xFF69DBAF), inverseSurface = Color(0xFFFFDAD7),
        inverseOnSurface = Color(0xFF410005), error = Color(0xFFFFB4AB), onError = Color(0xFF690005),
        errorContainer = Color(0xFF93000A), onErrorContainer = Color(0xFFFFDAD6), outline = Color(0xFF89938D),
        outlineVariant = Color(0xFF404944), scrim = Color(0xFF000000),
    )
}

/** The composition locals the theme provides. */
object ThemeLocals {
    /**
     * The default makes colour reads outside QuasadexTheme return the light colours instead of
     * failing. A static local does not track individual reads, so a change in the provided value
     * recomposes everything under the provider; that suits a value that switches rarely.
     */
    val LocalColors = staticCompositionLocalOf { LightAppColors }
    /**
     * The same instance is provided in both modes.
     */
    val LocalStaticColors = staticCompositionLocalOf { StaticAppColors }
}

// The one font file, of regular weight: SemiBold and Bold text is drawn from it in synthesized bold
// (Medium, below bold, stays regular).
private val appFontFamily = FontFamily(
    Font(R.font.averia_libre_regular, FontWeight.Normal),
)

/**
 * includeFontPadding false drops the extra padding Android adds above and below a font. Center
 * alignment with Trim.None centres each line's glyphs in its line height and keeps that space
 * above the first line and below the last line.
 */
private val defaultTextStyle = TextStyle(
    fontFamily = appFontFamily,
    platformStyle = PlatformTextStyle(includeFontPadding = false),
    lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None),
)

/**
 * Each style is defaultTextStyle with a weight, plus the AmbitText size and line height passed
 * through pssp, and letter spacing forced to 0. For example, bodyBold is
 * textStyle(FontWeight.Bold, AmbitText.BODY_MEDIUM) and differs from body only in weight. Being
 * read-only composable, it can be called from composables without adding a group of its own.
 */
@Composable
@ReadOnlyComposable
private fun textStyle(weight: FontWeight, text: AmbitText): TextStyle = defaultTextStyle.copy(
    fontWeight = weight, fontSize = text.size.pssp, letterSpacing = 0.pssp, lineHeight = text.lineHeight.pssp,
)

/**
 * A new AppTypography is built on each call, and nothing remembers it. Many names map to the same
 * pair: button, buttonText, labelLarge, labelLargeCap and popupPrimary are all SemiBold on
 * LABEL_LARGE_CAP, so they render identically. bodyLargeMedium is Normal weight despite its name.
 */
@Composable
internal fun appTypography(): AppTypography = AppTypography(
    answerTextLarge = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    appTitle = textStyle(FontWeight.SemiBold, AmbitText.TITLE_LARGE),
    badge = textStyle(FontWeight.Normal, AmbitText.LABEL_TINY),
    bannerSubtitle = textStyle(FontWeight.Normal, AmbitText.BODY_MEDIUM),
    bannerText = textStyle(FontWeight.Normal, AmbitText.BODY_MEDIUM),
    bannerTitle = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    bannerTitleColumn = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    bannerTitleRow = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    body = textStyle(FontWeight.Normal, AmbitText.BODY_MEDIUM),
    body2 = textStyle(FontWeight.Normal, AmbitText.BODY_SMALL),
    bodyBold = textStyle(FontWeight.Bold, AmbitText.BODY_MEDIUM),
    bodyLarge = textStyle(FontWeight.Normal, AmbitText.BODY_LARGE),
    bodyLargeMedium = textStyle(FontWeight.Normal, AmbitText.BODY_LARGE),
    bodyMedium = textStyle(FontWeight.Normal, AmbitText.BODY_MEDIUM),
    bodySmall = textStyle(FontWeight.Normal, AmbitText.BODY_SMALL),
    bodyStyle = textStyle(FontWeight.Normal, AmbitText.BODY_MEDIUM),
    bodyText = textStyle(FontWeight.Normal, AmbitText.BODY_MEDIUM),
    bodyXS = textStyle(FontWeight.Normal, AmbitText.LABEL_TINY),
    bookTitle = textStyle(FontWeight.SemiBold, AmbitText.TITLE_SMALL),
    button = textStyle(FontWeight.SemiBold, AmbitText.LABEL_LARGE_CAP),
    buttonText = textStyle(FontWeight.SemiBold, AmbitText.LABEL_LARGE_CAP),
    caption = textStyle(FontWeight.Normal, AmbitText.BODY_SMALL),
    detail = textStyle(FontWeight.Normal, AmbitText.BODY_SMALL),
    displayBold = textStyle(FontWeight.Bold, AmbitText.DISPLAY_SMALL),
    displayExtraLarge = textStyle(FontWeight.Bold, AmbitText.DISPLAY_EXTRA_LARGE),
    displayLarge = textStyle(FontWeight.Bold, AmbitText.DISPLAY_LARGE),
    displayMedium = textStyle(FontWeight.Bold, AmbitText.DISPLAY_MEDIUM),
    displaySmall = textStyle(FontWeight.SemiBold, AmbitText.DISPLAY_SMALL),
    h2 = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    heading = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    sectionHeading = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    headline = textStyle(FontWeight.SemiBold, AmbitText.HEADLINE_SMALL),
    headlineLarge = textStyle(FontWeight.Bold, AmbitText.HEADLINE_LARGE),
    headlineMedium = textStyle(FontWeight.SemiBold, AmbitText.HEADLINE_MEDIUM),
    headlineSmall = textStyle(FontWeight.SemiBold, AmbitText.HEADLINE_SMALL),
    headlineSmallCap = textStyle(FontWeight.SemiBold, AmbitText.HEADLINE_SMALL_CAP),
    hyperlinkMedium = textStyle(FontWeight.Normal, AmbitText.HYPERLINK_MEDIUM),
    input = textStyle(FontWeight.Normal, AmbitText.BODY_LARGE),
    itemLabel = textStyle(FontWeight.Normal, AmbitText.LABEL_REGULAR),
    label = textStyle(FontWeight.Normal, AmbitText.LABEL_REGULAR),
    labelExtraLargeCap = textStyle(FontWeight.SemiBold, AmbitText.LABEL_EXTRA_LARGE_CAP),
    labelLarge = textStyle(FontWeight.SemiBold, AmbitText.LABEL_LARGE_CAP),
    labelLargeCap = textStyle(FontWeight.SemiBold, AmbitText.LABEL_LARGE_CAP),
    labelLargeEmphasized = textStyle(FontWeight.Bold, AmbitText.LABEL_LARGE_CAP),
    labelMedium = textStyle(FontWeight.Normal, AmbitText.LABEL_REGULAR),
    labelRegular = textStyle(FontWeight.Normal, AmbitText.LABEL_REGULAR),
    labelSmall = textStyle(FontWeight.Normal, AmbitText.LABEL_SMALL),
    labelTiny = textStyle(FontWeight.Normal, AmbitText.LABEL_TINY),
    large = textStyle(FontWeight.Normal, AmbitText.BODY_LARGE),
    largeBody = textStyle(FontWeight.Normal, AmbitText.BODY_LARGE),
    largeTitle = textStyle(FontWeight.SemiBold, AmbitText.TITLE_LARGE),
    link = textStyle(FontWeight.Normal, AmbitText.HYPERLINK_MEDIUM),
    linkText = textStyle(FontWeight.Normal, AmbitText.HYPERLINK_MEDIUM),
    listItem = textStyle(FontWeight.Normal, AmbitText.BODY_LARGE),
    mdCoverTitle = textStyle(FontWeight.SemiBold, AmbitText.TITLE_SMALL),
    medium = textStyle(FontWeight.Normal, AmbitText.BODY_MEDIUM),
    pintushupff = textStyle(FontWeight.Normal, AmbitText.BODY_MEDIUM),
    popupPrimary = textStyle(FontWeight.SemiBold, AmbitText.LABEL_LARGE_CAP),
    progressLabel = textStyle(FontWeight.Normal, AmbitText.LABEL_SMALL),
    questionText = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    questionTextLarge = textStyle(FontWeight.SemiBold, AmbitText.TITLE_LARGE),
    sTitle = textStyle(FontWeight.SemiBold, AmbitText.TITLE_SMALL),
    semiBold = textStyle(FontWeight.SemiBold, AmbitText.BODY_MEDIUM),
    small = textStyle(FontWeight.Normal, AmbitText.BODY_SMALL),
    smallLabel = textStyle(FontWeight.Normal, AmbitText.LABEL_SMALL),
    smallMetadata = textStyle(FontWeight.Normal, AmbitText.LABEL_TINY),
    subheading = textStyle(FontWeight.SemiBold, AmbitText.TITLE_SMALL),
    subtitle = textStyle(FontWeight.Normal, AmbitText.TITLE_SMALL),
    subtitleLarge = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    subtitleMedium = textStyle(FontWeight.Normal, AmbitText.TITLE_SMALL),
    tabLabel = textStyle(FontWeight.Normal, AmbitText.LABEL_REGULAR),
    title = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    titleLarge = textStyle(FontWeight.SemiBold, AmbitText.TITLE_LARGE),
    titleLargePresetNormal = textStyle(FontWeight.Normal, AmbitText.TITLE_LARGE),
    titleMedium = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    titleMediumEmphasized = textStyle(FontWeight.Bold, AmbitText.TITLE_MEDIUM),
    titleSmall = textStyle(FontWeight.SemiBold, AmbitText.TITLE_SMALL),
    titleSmallEmphasized = textStyle(FontWeight.Bold, AmbitText.TITLE_SMALL),
    titleStyle = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
    titleText = textStyle(FontWeight.SemiBold, AmbitText.TITLE_MEDIUM),
)

/** Corner radii 4, 20, 40 and 100 scaled like the text (AppShapes). */
@Composable
internal fun appShapes(): Shapes = Shapes(
    small = RoundedCornerShape(4.psdp),
    medium = RoundedCornerShape(20.psdp),
    large = RoundedCornerShape(40.psdp),
    extraLarge = RoundedCornerShape(100.psdp),
)

/**
 * Provides an easy access to the values associated with the custom theme
 */
object QuasadexTheme {
    // colors and staticColors return whatever the nearest QuasadexTheme provider set, or the light
    // defaults outside it; they can only be read from composable code.
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = ThemeLocals.LocalColors.current

    val staticColors: AppStaticColors
        @Composable @ReadOnlyComposable get() = ThemeLocals.LocalStaticColors.current

    /** Rebuilt on each call from the font and the scaled sizes. */
    val typography: AppTypography
        // This getter is not read-only composable because appTypography is not, and a read-only
        // composable may only call others of that kind. Reading typography.body and
        // typography.title in one composable therefore builds the set twice.
        @Composable get() = appTypography()

    val colorScheme: ColorScheme
        // This reads Material's own local, so it returns the scheme that QuasadexTheme passed to
        // MaterialTheme only beneath that call; elsewhere it is Material's default scheme.
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme

    // The same colours and styles under the group names the screens use.
    val extendedColors: AppColors @Composable @ReadOnlyComposable get() = colors
    val palette: AppColors @Composable @ReadOnlyComposable get() = colors
    val colorsTokens: AppColors @Composable @ReadOnlyComposable get() = colors
    val baseColors: AppColors @Composable @ReadOnlyComposable get() = colors
    val surfaceColors: AppColors @Composable @ReadOnlyComposable get() = colors
    val disabledColors: AppColors @Composable @ReadOnlyComposable get() = colors
    val extraColors: AppColors @Composable @ReadOnlyComposable get() = colors
    val altColors: AppColors @Composable @ReadOnlyComposable get() = colors
    val textColors: AppColors @Composable @ReadOnlyComposable get() = colors
    val backgrounds: AppColors @Composable @ReadOnlyComposable get() = colors
    // The static groups all return staticColors, which is the same instance in light and dark.
    val brandColors: AppStaticColors @Composable @ReadOnlyComposable get() = staticColors
    val goalColors: AppStaticColors @Composable @ReadOnlyComposable get() = staticColors
    val overlayColors: AppStaticColors @Composable @ReadOnlyComposable get() = staticColors
    // The typography aliases go through the typography getter, so each read of them also rebuilds
    // the styles.
    val typoScale: AppTypography @Composable get() = typography
    val textPresets: AppTypography @Composable get() = typography
    val fonts: AppTypography @Composable get() = typography
}

/** The app theme: Material colour scheme, shapes and the app's own colours, light or dark. */
@Composable
fun QuasadexTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // The providers wrap MaterialTheme, so the content it hosts sees both the app locals and the
    // Material scheme. Only the AppColors instance follows darkTheme. MaterialTheme gets no
    // typography here, so MaterialTheme.typography keeps Material's defaults, and the app styles
    // come only through QuasadexTheme.typography.
    CompositionLocalProvider(
        ThemeLocals.LocalColors provides if (darkTheme) DarkAppColors else LightAppColors,
        ThemeLocals.LocalStaticColors provides StaticAppColors,
    ) {
        // appShapes runs on each composition of this function; Material components read these
        // shapes through MaterialTheme.shapes.
        MaterialTheme(
            colorScheme = if (darkTheme) ColorSchemes.darkColorScheme else ColorSchemes.lightColorScheme,
            shapes = appShapes(),
            content = content,
        )
    }
}

/** The theme with a surface in its background colour under the content. */
@Composable
fun ThemedSurface(content: @Composable () -> Unit) {
    // darkTheme keeps its default here, so the surface follows the system setting.
    QuasadexTheme {
        // QuasadexTheme.colors is read inside the theme's lambda, where it resolves to the
        // provided instance; read outside that lambda it would give the light background. This
        // colour equals the scheme's background in both modes, so the Surface's default content
        // colour follows the scheme's onBackground.
        Surface(color = QuasadexTheme.colors.background, content = content)
    }
}

/**
 * The alias names the object's type, so AppTheme.colors and the other getters work. It does not
 * alias the composable QuasadexTheme function, so there is no AppTheme { } call.
 */
typealias AppTheme = QuasadexTheme

/** Shortcuts for title and subtitle colour and style, read from the current theme. */
object UiConstants {
    /**
     * Each getter reads the theme on every access, so under a dark QuasadexTheme it gives the dark
     * colour. titleColor resolves to themeText, and titleTypography to SemiBold on TITLE_MEDIUM.
     */
    val titleColor: Color @Composable get() = QuasadexTheme.colors.titleTextColor
    val titleTypography: TextStyle @Composable get() = QuasadexTheme.typography.titleStyle
    /**
     * subTitleColor also resolves to themeText. subTitleTypography is Normal weight on
     * TITLE_SMALL, and reading it rebuilds the typography like any other typography read.
     */
    val subTitleColor: Color @Composable get() = QuasadexTheme.colors.subtitle
    val subTitleTypography: TextStyle @Composable get() = QuasadexTheme.typography.subtitle
}
