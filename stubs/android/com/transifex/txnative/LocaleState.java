// Stand-in for Transifex Native's LocaleState (SDK not served here): takes the source, allowed and current locales.
package com.transifex.txnative;

import android.content.Context;

public class LocaleState {
    public LocaleState(Context context, String sourceLocale, String[] appLocales, String currentLocale) {
    }
}
