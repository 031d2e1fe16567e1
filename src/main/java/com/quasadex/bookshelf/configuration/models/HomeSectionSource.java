/*
 * Defines the data sources a home section can draw from. Each constant is annotated with its
 * serialized name and lists the HomeSectionLayout values it supports.
 */
package com.quasadex.bookshelf.configuration.models;

import annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public enum HomeSectionSource {

    @SerializedName("categories")
    CATEGORIES(
            HomeSectionLayout.CONTINUE_READING,
            HomeSectionLayout.FEATURED,
            HomeSectionLayout.FEATURED_CAROUSEL,
            HomeSectionLayout.GRID,
            HomeSectionLayout.NORMAL,
            HomeSectionLayout.PROMO_SET),

    @SerializedName("groupedCategories")
    CATEGORY_GROUPS(
            HomeSectionLayout.CATEGORY_BARS,
            HomeSectionLayout.COLLECTIONS),

    @SerializedName("heroSpace")
    HERO_SPACE(
            HomeSectionLayout.HERO_SPACE),

    @SerializedName("promotedTitles")
    PROMOTED_TITLES(
            HomeSectionLayout.PROMOTED_TITLES);

    /**
     * For example, CATEGORIES allows six layouts, CATEGORY_GROUPS two, and HERO_SPACE and
     * PROMOTED_TITLES one each.
     */
    final public List<HomeSectionLayout> supportedLayouts;

    HomeSectionSource(HomeSectionLayout... supportedLayouts) {
        // Arrays.asList returns a fixed-size list backed by the varargs array, so add or remove
        // throws UnsupportedOperationException.
        this.supportedLayouts =  Arrays.asList(supportedLayouts);
    }
}
