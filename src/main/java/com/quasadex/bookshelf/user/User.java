/*
 * Read-only view of a user: its kind (one of the three Type constants), identity, display data,
 * level, favourite books and age.
 */
package com.quasadex.bookshelf.user;

import java.util.List;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface User {

    enum Type {
        ANONYMOUS, PARENT, CHILD;

        /**
         * Built once from values(), so getEntries returns the same list on every call.
         */
        private static final EnumEntries<Type> ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<Type> getEntries() {
            return ENTRIES;
        }
    }

    Type getType();

    int getId();

    String getName();

    String getAvatarUrl();

    int getLevel();

    List<String> getFavoriteBooks();

    int getAge();
}
