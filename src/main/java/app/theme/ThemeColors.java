/*
 * Static helpers that read theme attribute values through ThemeResolver and mix colors through
 * ColorBlender. The resolving methods return either the resolved value or a fallback the caller
 * gives. The blending methods scale an overlay's alpha and composite it onto a base.
 * overlayViewThemeColors chains the two: it resolves two attributes from one view and blends the
 * second over the first.
 */
package app.theme;

import attrs.ThemeResolver;

import colors.ColorBlender;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeColors {

    public static int resolveThemeValue(Context context, int attrRes, int fallback) {
        TypedValue typedValue = ThemeResolver.resolve(context, attrRes);
        // A null TypedValue means the attribute did not resolve, so the fallback is returned
        // instead of reading data.
        return typedValue != null ? typedValue.data : fallback;
    }

    public static int resolveThemeValueByName(Context context, int fallback, String attrName) {
        return ThemeResolver.resolveInt(context, fallback, attrName);
    }

    public static int getViewThemeValue(View view, int attrRes) {
        return ThemeResolver.resolveViewInt(view, attrRes);
    }

    public static int getViewThemeValueOr(View view, int attrRes, int fallback) {
        return resolveThemeValue(view.getContext(), attrRes, fallback);
    }

    public static int compositeColors(int base, int overlay) {
        // ColorBlender.composite takes the overlay first, so the arguments are swapped relative to
        // this method's order.
        return ColorBlender.composite(overlay, base);
    }

    public static int overlayWithAlpha(int base, int overlay, float alphaFraction) {
        // Scales the overlay's existing alpha rather than replacing it: an alpha of 200 with
        // fraction 0.5 gives Math.round(100.0), which is 100.
        int alpha = Math.round(Color.alpha(overlay) * alphaFraction);
        int translucentOverlay = ColorBlender.setAlpha(overlay, alpha);
        return compositeColors(base, translucentOverlay);
    }

    public static int overlayViewThemeColors(View view, int bottomAttr, int topAttr, float alphaFraction) {
        int bottom = getViewThemeValue(view, bottomAttr);
        int top = getViewThemeValue(view, topAttr);
        return overlayWithAlpha(bottom, top, alphaFraction);
    }
}
