package com.quasadex.bookshelf.utils;

import java.util.Locale;

/**
 * The app's locale: the supported language matching the device locale, else English (US).
 */
public abstract class LocaleUtils {

    public static String getLanguageTag() {
        Locale device = Locale.getDefault();
        String deviceTag = device.toLanguageTag();
        // An exact language-and-region match wins over a match on the language alone.
        for (Languages language : Languages.values()) {
            if (language.getLanguage().equalsIgnoreCase(deviceTag)) {
                return language.getLanguage();
            }
        }
        for (Languages language : Languages.values()) {
            if (Locale.forLanguageTag(language.getLanguage()).getLanguage().equals(device.getLanguage())) {
                return language.getLanguage();
            }
        }
        return Languages.EN.getLanguage();
    }

    /**
     * The ISO 639 code of the app's language, e.g. "nb" for "nb-NO".
     */
    public static String getISO639LanguageCode() {
        return Locale.forLanguageTag(getLanguageTag()).getLanguage();
    }
}
