/*
 * A Gson TypeToken that captures Set<? extends String> so a generic set can be deserialized.
 */
package com.quasadex.bookshelf.configuration;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

final public class CategoriesWithNewUnlockedContentType extends TypeToken<Set<? extends String>> {
    CategoriesWithNewUnlockedContentType() {
    }
}
