/*
 * The layouts a home section can use. Each constant except the last is annotated with the string
 * name it is serialized under.
 */
package com.quasadex.bookshelf.configuration.models;

import annotations.SerializedName;

public enum HomeSectionLayout {

    @SerializedName("categoryBars")
    CATEGORY_BARS,

    @SerializedName("collections")
    COLLECTIONS,

    @SerializedName("continueReading")
    CONTINUE_READING,

    @SerializedName("featured")
    FEATURED,

    @SerializedName("featuredCarousel")
    FEATURED_CAROUSEL,

    @SerializedName("grid")
    GRID,

    @SerializedName("heroSpace")
    HERO_SPACE,

    @SerializedName("normal")
    NORMAL,

    @SerializedName("promoSet")
    PROMO_SET,

    @SerializedName("promotedTitles")
    PROMOTED_TITLES,

    /**
     * Unlike the others, it has no serialized name, and no HomeSectionSource lists it among its
     * supported layouts.
     */
    LOCAL_READING_ACTIVITY
}
