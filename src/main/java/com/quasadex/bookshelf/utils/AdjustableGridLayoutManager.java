/*
 * Grid layout manager that gives every child the same width and height, worked out from the space
 * between the paddings, a preferred count of items per row, the spacing between items and an
 * aspect ratio. Each params object it creates or checks passes through applyItemSize.
 * checkLayoutParams compares a child's size with a reference params object that is sized again on
 * every check. Because of this, a change made through the setters reaches existing children the
 * next time their params are checked, not when the setter is called.
 */
package com.quasadex.bookshelf.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AdjustableGridLayoutManager extends GridLayoutManager {

    /**
     * Reference params that checkLayoutParams sizes again on each call and compares each child's
     * params against.
     */
    private final RecyclerView.LayoutParams layoutParams = generateDefaultLayoutParams();

    private float preferredItemCount = 1.f;
    private float itemAspectRatio = 1.f;
    private boolean fitPreferredCount;
    private int itemSpacing;

    /**
     * When fitPreferredCount is set, the count is capped by getMaxItemCount, so fewer items can
     * stretch to fill the row.
     */
    private float getEffectiveItemCount() {
        return fitPreferredCount ? Math.min(preferredItemCount, getMaxItemCount()) : preferredItemCount;
    }

    /**
     * When t2() returns 0, the result is i0() divided by c3(), rounded up, for example 7 and 3
     * give 3. Otherwise it is i0() itself.
     */
    private int getMaxItemCount() {
        return t2() == 0 ?
            (int) Math.ceil(1.f * i0() / c3()) :
            i0();
    }

    /**
     * Height follows the preferred count and width follows the effective count, so the two can
     * differ. Example: 1000 px of space, spacing 20, preferred 2.5, ratio 0.5 gives height (1000 -
     * 20) / 2.5 = 392, then 392 / 0.5 = 784, and width 392.
     */
    private RecyclerView.LayoutParams applyItemSize(RecyclerView.LayoutParams lp) {
        int effectiveMaxItemCountInRow = (int) preferredItemCount;
        float effectiveItemCountInRow = getEffectiveItemCount();

        int totalSpaceForItems = u0() - getPaddingStart() - getPaddingEnd();
        int itemHeight = (int) ((int) ((totalSpaceForItems - itemSpacing * (effectiveMaxItemCountInRow - 1)) / preferredItemCount) / itemAspectRatio);
        int itemWidth = (int) ((totalSpaceForItems - itemSpacing * ((int) effectiveItemCountInRow - 1)) / effectiveItemCountInRow);

        if (lp.width != itemWidth || lp.height != itemHeight) {
            lp.width = itemWidth;
            lp.height = itemHeight;
        }

        return lp;
    }

    public AdjustableGridLayoutManager(Context context, int preferredItemCount, int orientation) {
        super(context, preferredItemCount, orientation, false);
    }

    public void setItemAspectRatio(float itemAspectRatio) {
        if (itemAspectRatio <= 0) {
            throw new IllegalArgumentException("itemAspectRatio must be greater than 0");
        }

        this.itemAspectRatio = itemAspectRatio;
    }

    public void setItemSpacing(int itemSpacing) {
        if (itemSpacing <= 0) {
            throw new IllegalArgumentException("itemSpacing must be greater than 0");
        }

        this.itemSpacing = itemSpacing;
    }

    public void setPreferredItemCount(float preferredItemCount) {
        if (preferredItemCount < 1) {
            throw new IllegalArgumentException("preferredItemCount must be greater or equal to 1");
        }

        this.preferredItemCount = preferredItemCount;
    }

    /**
     * A false result makes RecyclerView replace the child's params through generateLayoutParams,
     * which resizes the child to the current item size.
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        applyItemSize(layoutParams);

        return super.checkLayoutParams(lp)
                && (lp.width == layoutParams.width)
                && (lp.height == layoutParams.height);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return applyItemSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return applyItemSize(super.generateLayoutParams(c, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return applyItemSize(super.generateLayoutParams(lp));
    }
}
