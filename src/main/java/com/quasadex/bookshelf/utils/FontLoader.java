/*
 * Loads a Typeface from the app's root asset folder by font name, falling back to
 * Roboto-Regular.ttf when lookup or loading fails.
 */
package com.quasadex.bookshelf.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;

public abstract class FontLoader {


    public static Typeface loadTypeface(Context context, String fontName) {
        Typeface tf;

        try {
            String assetFile = findFontAsset(context, fontName);

            tf = Typeface.createFromAsset(context.getAssets(), assetFile);
        }
        catch (Throwable t) {
            // Any Throwable from lookup or creation lands here, including one caused by a null
            // fontName; a failure of this fallback itself is not caught.
            tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        }

        return tf;
    }

    private static String findFontAsset(Context ctx, String fontName)
                                                  throws IOException {
        String exactMatch       = fontName + ".ttf";
        String defaultThicknessMatch = null;

        // For "Lato" both "Lato.ttf" and "Lato-Regular.ttf" match, case-insensitively, first hit
        // in list order winning; for "Lato-Regular" only the exact name does, and the null second
        // candidate never matches because equalsIgnoreCase(null) is false.
        if (!fontName.toLowerCase().endsWith("-Regular".toLowerCase())) {
            defaultThicknessMatch = fontName + "-Regular.ttf";
        }

        String[] allAssetFiles = ctx.getAssets().list("");

        if (allAssetFiles != null) {
            for (String assetFile: allAssetFiles) {
                if (assetFile.equalsIgnoreCase(exactMatch) ||
                    assetFile.equalsIgnoreCase(defaultThicknessMatch)) {
                    return assetFile;
                }
            }
        }

        throw new IOException("Unsupported font: " + fontName);
    }
}
