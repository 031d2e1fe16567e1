/*
 * View that draws its normal content clipped to a pie wedge. The wedge starts at twelve o'clock
 * and sweeps clockwise by progress times 360 degrees. A progress below 0, or of 1 and above, draws
 * with no clip. The initial progress comes from index 0 of the styled attributes, and defaults to
 * 0.
 */
package com.quasadex.bookshelf.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quasadex.bookshelf.Styleable;

public class PieClipProgressBar extends View {

    private final RectF bounds = new RectF();
    private final Path clipPath = new Path();

    private float progress;

    public PieClipProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // At 0, the wedge has no area, so nothing shows. At 0.25, the sweep is 90 degrees, so the
        // top-right quarter shows.
        if (progress >= 0 && progress < 1) {
            clipPath.reset();
            clipPath.moveTo(bounds.centerX(), bounds.centerY());
            clipPath.arcTo(bounds, -90, progress * 360);
            clipPath.close();

            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
        // Undoes the clip so it does not affect drawing after this view.
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Circle around the whole view, so the pie also covers the corners
        float diameter = (float) Math.sqrt(w * w + h * h);
        // The circle's diameter is the view's diagonal. For a 30 by 40 view it is 50, and the
        // offset of -10 and -5 centres the circle on the view.
        bounds.set(0, 0, diameter, diameter);
        bounds.offset((w - diameter) / 2, (h - diameter) / 2);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public PieClipProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray arr = this.getContext().obtainStyledAttributes(attrs, Styleable.PieClipProgressBar);
            this.progress = arr.getFloat(0, 0);

            arr.recycle();
        }
    }
}
