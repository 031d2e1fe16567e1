/*
 * Deep-link redirect targets, each carrying its string value. Only LOGIN is defined.
 */
package com.quasadex.bookshelf.deeplink;

import androidx.annotation.NonNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeepLinkRedirect {
    LOGIN("sign_in");

    /**
     * Built once, when the class is initialized, from values() in declaration order.
     */
    private static final EnumEntries<DeepLinkRedirect> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NonNull
    private final String value;

    DeepLinkRedirect(@NonNull final String value) {
        this.value = value;
    }

    public static EnumEntries<DeepLinkRedirect> getEntries() {
        return $ENTRIES;
    }

    @NonNull
    public final String getValue() {
        return value;
    }
}
