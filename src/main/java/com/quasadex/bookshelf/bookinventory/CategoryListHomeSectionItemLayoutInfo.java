/*
 * Each constant bundles the resources for one style of category list section: the item layout, an
 * integer span count, and fractions for the preferred visible item count and item aspect ratio. It
 * also carries an orientation. Unlike the other fields, the orientation is a plain int stored
 * directly in the constant rather than a resource id.
 */
package com.quasadex.bookshelf.bookinventory;

import androidx.annotation.FractionRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;

import com.WisdomEdition.Quasadex.Bookshelf.R;

public enum CategoryListHomeSectionItemLayoutInfo {
    CATEGORY_BARS_LAYOUT_INFO(
            R.layout.category_list_item_bars,
            R.integer.category_list_bars_span_count,
            R.fraction.category_list_bars_preferred_item_count,
            R.fraction.category_list_bars_item_aspect_ratio,
            1
    ),
    /**
     * The one category style created with orientation 0; bars and squares both pass 1.
     */
    COLLECTIONS_LAYOUT_INFO(
            R.layout.category_list_item_collections,
            R.integer.category_list_collections_span_count,
            R.fraction.category_list_collections_preferred_item_count,
            R.fraction.category_list_collections_item_aspect_ratio,
            0
    ),
    SQUARES_LAYOUT_INFO(
            R.layout.category_list_item_squares,
            R.integer.category_list_squares_span_count,
            R.fraction.category_list_squares_preferred_item_count,
            R.fraction.category_list_squares_item_aspect_ratio,
            1
    ),
    ;

    public final int layoutResId;
    public final int spanCountResId;
    public final int preferredItemCountResId;
    public final int itemAspectRatioResId;
    /**
     * A literal int rather than a resource id, so it does not change with configuration and needs
     * no Resources lookup.
     */
    public final int orientation;

    /**
     * The annotated parameters are resource ids, but orientation carries no annotation because it
     * is a raw value.
     */
    CategoryListHomeSectionItemLayoutInfo(
            @LayoutRes int layoutResId,
            @IntegerRes int spanCountResId,
            @FractionRes int preferredItemCountResId,
            @FractionRes int itemAspectRatioResId,
            int orientation) {
        this.layoutResId = layoutResId;
        this.spanCountResId = spanCountResId;
        this.preferredItemCountResId = preferredItemCountResId;
        this.itemAspectRatioResId = itemAspectRatioResId;
        this.orientation = orientation;
    }
}
