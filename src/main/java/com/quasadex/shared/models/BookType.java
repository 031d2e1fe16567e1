/*
 * Book kinds, each paired with a lowercase label returned by getLabel. getEntries returns one list
 * of the constants, built once from values().
 */
package com.quasadex.shared.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BookType {
    UNKNOWN("unknown"),
    REGULAR_BOOK("regular_book"),
    ;

    private static final EnumEntries<BookType> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String label;

    BookType(String label) {
        this.label = label;
    }

    public static EnumEntries<BookType> getEntries() {
        return ENTRIES;
    }

    public final String getLabel() {
        return label;
    }
}
