/*
 * ClickableSpan adding onLinkRect, which PageLinkMovementMethod calls with the word's screen
 * bounds on a long press.
 */
package com.quasadex.bookshelf.bookcontents;

import android.graphics.Rect;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class PageLinkSpan extends ClickableSpan {
    public abstract void onLinkRect(View widget, Rect bounds);
}
