// Stand-in for Transifex Native's LocaleState (SDK not served here): holds the source, allowed and current locales.
package com.transifex.txnative;

import android.content.Context;

public class LocaleState {
    private final String sourceLocale;
    private final String[] appLocales;
    private final String currentLocale;

    public LocaleState(Context context, String sourceLocale, String[] appLocales, String currentLocale) {
        this.sourceLocale = sourceLocale;
        this.appLocales = appLocales;
        this.currentLocale = currentLocale;
    }

    public String getSourceLocale() {
        return sourceLocale;
    }

    public String[] getAppLocales() {
        return appLocales;
    }
}
