// Stand-in for Transifex Native's TxNative (SDK and translation service not served here): no translations are fetched, so the app's own string resources are used.
package com.transifex.txnative;

import android.content.Context;

import com.transifex.txnative.missingpolicy.AndroidMissingPolicy;

import java.util.Set;

public final class TxNative {
    private TxNative() {
    }

    public static void init(Context context, LocaleState state, String token, String secret, String cdsHost,
                            AndroidMissingPolicy missingPolicy) {
    }

    /** No translation service here: nothing to fetch. */
    public static void fetchTranslations(String localeCode, Set<String> tags) {
    }

    /** Without fetched translations the wrapped context is the given one. */
    public static Context wrap(Context context) {
        return context;
    }
}
