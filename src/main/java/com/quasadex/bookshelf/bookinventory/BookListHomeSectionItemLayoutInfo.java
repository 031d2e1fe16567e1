/*
 * Each constant bundles four Android resource ids describing how one style of book list section
 * lays out its items: the item layout, an integer span count, and two fraction resources for the
 * preferred number of visible items and the item aspect ratio. The fields hold ids, not values, so
 * a caller resolves them against the current Resources, which lets the actual numbers vary by
 * configuration.
 */
package com.quasadex.bookshelf.bookinventory;

import androidx.annotation.FractionRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;

import com.WisdomEdition.Quasadex.Bookshelf.R;

public enum BookListHomeSectionItemLayoutInfo {
    /**
     * Featured, featured carousel and normal sections all inflate the same item layout and differ
     * only in their sizing resources.
     */
    FEATURED_LAYOUT_INFO(
            R.layout.book_list_item_normal,
            R.integer.book_list_featured_span_count,
            R.fraction.book_list_featured_preferred_item_count,
            R.fraction.book_list_featured_item_aspect_ratio
    ),
    FEATURED_CAROUSEL_LAYOUT_INFO(
            R.layout.book_list_item_normal,
            R.integer.book_list_featured_carousel_span_count,
            R.fraction.book_list_featured_carousel_preferred_item_count,
            R.fraction.book_list_featured_carousel_item_aspect_ratio
    ),
    /**
     * The only constant that inflates the grid item layout instead of the normal one.
     */
    GRID_LAYOUT_INFO(
            R.layout.book_list_item_grid,
            R.integer.book_list_grid_span_count,
            R.fraction.book_list_gird_preferred_item_count,
            R.fraction.book_list_gird_item_aspect_ratio
    ),
    NORMAL_LAYOUT_INFO(
            R.layout.book_list_item_normal,
            R.integer.book_list_normal_span_count,
            R.fraction.book_list_normal_preferred_item_count,
            R.fraction.book_list_normal_item_aspect_ratio
    ),
    ;

    /**
     * Holds a resource id, so it must be resolved through Resources before use and never read as a
     * size or count itself.
     */
    public final int layoutResId;
    public final int spanCountResId;
    public final int preferredItemCountResId;
    public final int itemAspectRatioResId;

    /**
     * The resource-type annotations let lint reject an id of the wrong kind, such as a layout id
     * passed where an integer id is expected.
     */
    BookListHomeSectionItemLayoutInfo(
            @LayoutRes int layoutResId,
            @IntegerRes int spanCountResId,
            @FractionRes int preferredItemCountResId,
            @FractionRes int itemAspectRatioResId
    ) {
        this.layoutResId = layoutResId;
        this.spanCountResId = spanCountResId;
        this.preferredItemCountResId = preferredItemCountResId;
        this.itemAspectRatioResId = itemAspectRatioResId;
    }
}
