/*
 * Holds fixed light and dark color values and feeds them into two color schemes that are built
 * once, when the class loads. Each value is the v0_2.d result for a hex long literal. The light
 * set goes to ColorSchemeKt.j and the dark set to ColorSchemeKt.e, in one shared argument order.
 * The two getters return those stored instances on every call. The sets mirror each other in
 * places: lightInversePrimary uses darkPrimary's literal, and darkInversePrimary uses
 * lightPrimary's.
 */
package app.theme2;

import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.M_2;
import androidx.compose.ui.graphics.v0_2;

/**
 * Static fields are initialized in textual order, and each scheme field reads the color fields
 * declared above it.
 */
public abstract class ColorSchemes {

    /**
     * lightSecondary and lightSurfaceTint repeat this literal as separate fields, so changing the
     * primary here leaves those two unchanged.
     */
    private static final long lightPrimary = v0_2.d(0xFF006C4EL);
    private static final long lightOnPrimary = v0_2.d(0xFFFFFFFFL);
    private static final long lightPrimaryContainer = v0_2.d(0xFF86F8CAL);
    private static final long lightOnPrimaryContainer = v0_2.d(0xFF002115L);
    private static final long lightSecondary = v0_2.d(0xFF006C4EL);
    private static final long lightOnSecondary = v0_2.d(0xFFFFFFFFL);
    private static final long lightSecondaryContainer = v0_2.d(0xFF87F8C9L);
    private static final long lightOnSecondaryContainer = v0_2.d(0xFF002115L);
    private static final long lightTertiary = v0_2.d(0xFF006B5CL);
    private static final long lightOnTertiary = v0_2.d(0xFFFFFFFFL);
    private static final long lightTertiaryContainer = v0_2.d(0xFF78F8DEL);
    private static final long lightOnTertiaryContainer = v0_2.d(0xFF00201AL);
    private static final long lightError = v0_2.d(0xFFBA1A1AL);
    private static final long lightErrorContainer = v0_2.d(0xFFFFDAD6L);
    private static final long lightOnError = v0_2.d(0xFFFFFFFFL);
    private static final long lightOnErrorContainer = v0_2.d(0xFF410002L);
    /**
     * lightSurface repeats this literal, and lightOnBackground and lightOnSurface share another.
     */
    private static final long lightBackground = v0_2.d(0xFFFFFBFFL);
    private static final long lightOnBackground = v0_2.d(0xFF410005L);
    private static final long lightSurface = v0_2.d(0xFFFFFBFFL);
    private static final long lightOnSurface = v0_2.d(0xFF410005L);
    private static final long lightSurfaceVariant = v0_2.d(0xFFDBE5DEL);
    private static final long lightOnSurfaceVariant = v0_2.d(0xFF404944L);
    private static final long lightOutline = v0_2.d(0xFF707973L);
    private static final long lightInverseOnSurface = v0_2.d(0xFFFFEDEBL);
    private static final long lightInverseSurface = v0_2.d(0xFF5F1416L);
    private static final long lightInversePrimary = v0_2.d(0xFF69DBAFL);
    private static final long lightShadow = v0_2.d(0xFF000000L);
    private static final long lightSurfaceTint = v0_2.d(0xFF006C4EL);
    private static final long lightOutlineVariant = v0_2.d(0xFFBFC9C2L);
    private static final long lightScrim = v0_2.d(0xFF000000L);
    /**
     * Several dark literals reuse light ones in swapped roles. For example, darkOnPrimaryContainer
     * repeats lightPrimaryContainer, darkOnErrorContainer repeats lightErrorContainer, and
     * darkSurfaceVariant repeats lightOnSurfaceVariant.
     */
    private static final long darkPrimary = v0_2.d(0xFF69DBAFL);
    private static final long darkOnPrimary = v0_2.d(0xFF003827L);
    private static final long darkPrimaryContainer = v0_2.d(0xFF00513AL);
    private static final long darkOnPrimaryContainer = v0_2.d(0xFF86F8CAL);
    /**
     * Unlike in the light set, the secondary literal here differs from darkPrimary.
     */
    private static final long darkSecondary = v0_2.d(0xFF6ADBAEL);
    private static final long darkOnSecondary = v0_2.d(0xFF003827L);
    private static final long darkSecondaryContainer = v0_2.d(0xFF00513AL);
    private static final long darkOnSecondaryContainer = v0_2.d(0xFF87F8C9L);
    private static final long darkTertiary = v0_2.d(0xFF58DBC2L);
    private static final long darkOnTertiary = v0_2.d(0xFF00382FL);
    private static final long darkTertiaryContainer = v0_2.d(0xFF005145L);
    private static final long darkOnTertiaryContainer = v0_2.d(0xFF78F8DEL);
    private static final long darkError = v0_2.d(0xFFFFB4ABL);
    private static final long darkErrorContainer = v0_2.d(0xFF93000AL);
    private static final long darkOnError = v0_2.d(0xFF690005L);
    private static final long darkOnErrorContainer = v0_2.d(0xFFFFDAD6L);
    /**
     * darkBackground, darkSurface and darkInverseOnSurface share the literal that the light
     * on-background and on-surface fields use. darkOnBackground, darkOnSurface and
     * darkInverseSurface share another.
     */
    private static final long darkBackground = v0_2.d(0xFF410005L);
    private static final long darkOnBackground = v0_2.d(0xFFFFDAD7L);
    private static final long darkSurface = v0_2.d(0xFF410005L);
    private static final long darkOnSurface = v0_2.d(0xFFFFDAD7L);
    private static final long darkSurfaceVariant = v0_2.d(0xFF404944L);
    private static final long darkOnSurfaceVariant = v0_2.d(0xFFBFC9C2L);
    private static final long darkOutline = v0_2.d(0xFF89938DL);
    private static final long darkInverseOnSurface = v0_2.d(0xFF410005L);
    private static final long darkInverseSurface = v0_2.d(0xFFFFDAD7L);
    private static final long darkInversePrimary = v0_2.d(0xFF006C4EL);
    private static final long darkShadow = v0_2.d(0xFF000000L);
    private static final long darkSurfaceTint = v0_2.d(0xFF69DBAFL);
    private static final long darkOutlineVariant = v0_2.d(0xFF404944L);
    private static final long darkScrim = v0_2.d(0xFF000000L);

    // The remaining surface colors are left at the library defaults
    private static final M_2 lightColorScheme = ColorSchemeKt.j(
            lightPrimary,
            lightOnPrimary,
            lightPrimaryContainer,
            lightOnPrimaryContainer,
            lightInversePrimary,
            lightSecondary,
            lightOnSecondary,
            lightSecondaryContainer,
            lightOnSecondaryContainer,
            lightTertiary,
            lightOnTertiary,
            lightTertiaryContainer,
            lightOnTertiaryContainer,
            lightBackground,
            lightOnBackground,
            lightSurface,
            lightOnSurface,
            lightSurfaceVariant,
            lightOnSurfaceVariant,
            lightSurfaceTint,
            lightInverseSurface,
            lightInverseOnSurface,
            lightError,
            lightOnError,
            lightErrorContainer,
            lightOnErrorContainer,
            lightOutline,
            lightOutlineVariant,
            lightScrim,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, -536870912, 15, null);

    /**
     * Takes the dark fields in the same order as the light call: the primary group with
     * inversePrimary fifth, then secondary, tertiary, background, surface, surfaceVariant,
     * surfaceTint, the inverse pair, the error group, the outline pair and scrim. All of these are
     * long arguments, so swapping two still compiles and puts a color in the wrong slot. The
     * trailing literals match the light call.
     */
    private static final M_2 darkColorScheme = ColorSchemeKt.e(
            darkPrimary,
            darkOnPrimary,
            darkPrimaryContainer,
            darkOnPrimaryContainer,
            darkInversePrimary,
            darkSecondary,
            darkOnSecondary,
            darkSecondaryContainer,
            darkOnSecondaryContainer,
            darkTertiary,
            darkOnTertiary,
            darkTertiaryContainer,
            darkOnTertiaryContainer,
            darkBackground,
            darkOnBackground,
            darkSurface,
            darkOnSurface,
            darkSurfaceVariant,
            darkOnSurfaceVariant,
            darkSurfaceTint,
            darkInverseSurface,
            darkInverseOnSurface,
            darkError,
            darkOnError,
            darkErrorContainer,
            darkOnErrorContainer,
            darkOutline,
            darkOutlineVariant,
            darkScrim,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, -536870912, 15, null);

    /**
     * Returns the instance built at class load, the same object on every call.
     */
    public static final M_2 getDarkColorScheme() {
        return darkColorScheme;
    }

    public static final M_2 getLightColorScheme() {
        return lightColorScheme;
    }
}
