/*
 * Text view that shows at most maxLines of its text, cut at a word-free ellipsis point and ended
 * with a bold dark-green " [...]" marker. A click toggles between the cut text and the full text.
 * setText stores the full text and resets to the collapsed state. Cutting needs a measured width,
 * so when the view has none yet, the full text is shown until the first onMeasure that has a width
 * computes the cut version. Internal updates call super.setText so that fullText is not
 * overwritten.
 */
package com.quasadex.bookshelf.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import b2.i0_2;

import com.WisdomEdition.Quasadex.Bookshelf.R;
import com.quasadex.bookshelf.Styleable;

public class ExpandableTextView extends AppCompatTextView {
    private CharSequence fullText;
    private CharSequence displayedText;
    private final SpannableStringBuilder truncatedBuilder = new SpannableStringBuilder();
    private final SpannableString ellipsisSpan = new SpannableString(" [...]");

    private boolean expanded;

    private final int maxLines;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context,attrs, 0);
    }

    /**
     * The text is swapped only when the parent is a ViewGroup; otherwise only the flag flips.
     */
    private void toggleExpanded(View v) {
        expanded = !expanded;

        if (getParent() instanceof ViewGroup) {
            i0_2.a((ViewGroup) getParent());
            super.setText(expanded ? fullText : displayedText, BufferType.NORMAL);
        }
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The spans cover indexes 0 to 6, which is the whole length of the marker.
        ellipsisSpan.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(
                                getContext(),
                                R.color.dark_green
                        )
                ),
                0,
                6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        ellipsisSpan.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // Defaults to 3 lines when no attributes are given or index 0 of the styleable is unset.
        int maxLines = 3;
        if (attrs != null) {
            TypedArray arr = this.getContext().obtainStyledAttributes(attrs, Styleable.ExpandableTextView);
            maxLines = arr.getInt(0, 3);

            arr.recycle();
        }

        this.maxLines = maxLines;

        this.setOnClickListener(this::toggleExpanded);
    }

    /**
     * Treats maxLines lines as one long line of maxLines times the width. If ellipsize returns the
     * text unchanged, the text fits and is shown whole.
     */
    private void updateDisplayText() {
        float effectiveWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float expandedWidth = maxLines * effectiveWidth;
        CharSequence firstAttempt = TextUtils.ellipsize(
                fullText,
                getPaint(),
                expandedWidth,
                TextUtils.TruncateAt.END
        );

        // The whole text fits within maxLines
        if (firstAttempt.toString().equals(fullText.toString())) {
            this.displayedText = fullText;
        } else {
            // Reserves room for two markers per line. Example: width 300, marker 40 and 3 lines
            // give (300 - 80) * 3 = 660 px for the kept text.
            expandedWidth = (effectiveWidth - getPaint().measureText(" [...]") * 2) * maxLines;
            CharSequence secondAttempt = TextUtils.ellipsize(
                    fullText,
                    getPaint(),
                    expandedWidth,
                    TextUtils.TruncateAt.END
            );
            // The cut falls at the ellipsis character that ellipsize inserts. If none is found,
            // the index is -1, which becomes 0, so only the marker is shown.
            int breakPoint = Math.max(0, secondAttempt.toString().lastIndexOf('\u2026'));

            // The one builder is reused, so each update replaces the previous cut text.
            truncatedBuilder.clear();
            truncatedBuilder.append(fullText, 0, breakPoint);
            truncatedBuilder.append(ellipsisSpan);

            this.displayedText = truncatedBuilder;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A null displayedText means the cut is still pending. super.onMeasure has run by this
        // point, so the measured width is known.
        if (displayedText == null && getMeasuredWidth() != 0) {
            updateDisplayText();
            super.setText(expanded ? fullText : displayedText, BufferType.NORMAL);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.fullText = text == null ? "" : text;
        this.displayedText = null;
        this.expanded = false;
        if (getLayoutParams() != null) {
            // Resets the height so the view can resize to the new text.
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (getMeasuredWidth() != 0) {
            updateDisplayText();
            super.setText(displayedText, BufferType.NORMAL);
        } else {
            super.setText(fullText, BufferType.NORMAL);
        }
    }
}
