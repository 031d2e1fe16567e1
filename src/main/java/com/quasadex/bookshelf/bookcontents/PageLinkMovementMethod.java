/*
 * Makes a tap on a PageLinkSpan call onClick and a press held longer than 500 ms call onLinkRect
 * with the word's screen rectangle. ACTION_DOWN selects the span, records it and the press time in
 * pressedSpan and pressTime, and posts a delayed runnable that calls handleLongPress. ACTION_UP
 * cancels that runnable and chooses between click and long press unless the runnable already ran.
 * Other actions, and a down or up that lands on no span, go to LinkMovementMethod. getInstance
 * hands out a single instance, so every TextView using it shares this press state.
 */
package com.quasadex.bookshelf.bookcontents;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class PageLinkMovementMethod extends LinkMovementMethod {

    private static PageLinkMovementMethod instance;
    private PageLinkSpan pressedSpan;
    private long pressTime;
    private Runnable longPressRunnable;

    public PageLinkMovementMethod() {
        // Starts as a no-op runnable, so removeCallbacks before any press has nothing to remove.
        this.longPressRunnable = (Runnable) (new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Converts a span's layout range to screen coordinates: left and right come from the
     * horizontal positions of its start and end, top and bottom from its first and last lines, all
     * shifted by the widget's screen location. For a widget at (100, 300) and a word from x 20 to
     * 80 on a line from 40 to 90, the result is (120, 340, 180, 390).
     */
    private final Rect spanBounds(TextView widget, Spannable buffer, PageLinkSpan span) {
        Layout layout = widget.getLayout();
        int spanStart = buffer.getSpanStart(span);
        int spanEnd = buffer.getSpanEnd(span);
        int startLine = layout.getLineForOffset(spanStart);
        int endLine = layout.getLineForOffset(spanEnd);
        float left = layout.getPrimaryHorizontal(spanStart);
        float right = layout.getPrimaryHorizontal(spanEnd);
        int top = layout.getLineTop(startLine);
        int bottom = layout.getLineBottom(endLine);
        int[] screenXY = new int[2];
        widget.getLocationOnScreen(screenXY);
        int offsetX = screenXY[0];
        int offsetY = screenXY[1];
        return new Rect((int) left + offsetX, top + offsetY, (int) right + offsetX, bottom + offsetY);
    }

    // Runs when a press lasts 500 ms: the span still pressed reports its screen bounds; otherwise
    // it counts as a click.
    private final void handleLongPress(PageLinkSpan[] links, TextView widget, Spannable buffer) {
        if (links[0] == this.pressedSpan && this.pressTime != 0L) {
            Rect bounds = this.spanBounds(widget, buffer, links[0]);
            links[0].onLinkRect(widget, bounds);
        } else {
            links[0].onClick(widget);
        }

        this.pressedSpan = null;
        this.pressTime = 0L;
        Selection.removeSelection(buffer);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts the touch point to layout coordinates by removing padding and adding
            // scroll. A touch at (50, 70) with padding 16 left and 24 top and no scroll maps to
            // (34, 46).
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, (float) x);
            // Only the first span covering the touched character offset is used.
            PageLinkSpan[] links = (PageLinkSpan[]) buffer.getSpans(offset, offset, PageLinkSpan.class);
            if (links.length == 0) {
                widget.removeCallbacks(this.longPressRunnable);
                Selection.removeSelection(buffer);
            } else {

                if (action == MotionEvent.ACTION_UP) {
                    widget.removeCallbacks(this.longPressRunnable);
                    // pressTime is reset to 0 once the delayed long press has already fired
                    if (this.pressTime != 0L) {
                        // A release on the same span after more than 500 ms counts as a long
                        // press, which covers a runnable that has not run yet. Any other release
                        // clicks the span under the finger. For example, a down at 1000 ms and an
                        // up at 1300 ms is a click.
                        if (links[0] == this.pressedSpan && System.currentTimeMillis() - this.pressTime > 500L) {
                            Rect bounds = this.spanBounds(widget, buffer, links[0]);
                            links[0].onLinkRect(widget, bounds);
                        } else {
                            links[0].onClick(widget);
                        }
                    }

                    this.pressedSpan = null;
                    this.pressTime = 0L;
                    Selection.removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    int spanStart = buffer.getSpanStart(links[0]);
                    int spanEnd = buffer.getSpanEnd(links[0]);
                    // Selects the word while it is pressed; the selection is removed when the
                    // press ends.
                    Selection.setSelection(buffer, spanStart, spanEnd);
                    this.pressedSpan = links[0];
                    this.pressTime = System.currentTimeMillis();
                    // Each press gets a new runnable that captures this press's spans, widget and
                    // buffer.
                    this.longPressRunnable = (Runnable) (new Runnable() {
                        @Override
                        public void run() {
                            handleLongPress(links, widget, buffer);
                        }
                    });
                    Runnable pending = this.longPressRunnable;
                    widget.postDelayed(pending, 500L);
                } else {
                    widget.removeCallbacks(this.longPressRunnable);
                }

                // Returning without calling super keeps LinkMovementMethod from running its own
                // click handling on the same span.
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new PageLinkMovementMethod();
        }

        return instance;
    }
}
