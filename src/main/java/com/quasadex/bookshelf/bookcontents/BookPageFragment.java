/*
 * Shows one page of a book as scrollable text in which every word is both a clickable span and a
 * highlightable span, kept in step with the EpubBookContentsViewModel shared through the parent
 * fragment. The page index comes from the fragment arguments. When the content list arrives,
 * showPage rebuilds the text and the span lookup tables, and later highlighted-segment updates use
 * those tables to light the spans of one WordEntry. Word taps, long presses, background taps and
 * scrolling are reported to the parent EpubBookContentsFragment. Visibility, playback state, text
 * scale and theme arrive through the other observers registered in onCreateView.
 */
package com.quasadex.bookshelf.bookcontents;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import animation.VisibilityAnimations;

import com.quasadex.bookshelf.R;
import com.quasadex.bookshelf.utils.FontLoader;
import com.quasadex.bookshelf.utils.HighlightSpan;
import com.quasadex.bookshelf.utils.ScreenOrientation;

import app.book.MediaText;
import app.book.WordEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import s0.a_2;

public class BookPageFragment extends Fragment {

    ScrollView scrollView;
    private EpubBookContentsViewModel viewModel;
    private AppCompatTextView textView;
    private RelativeLayout contentLayout;
    /**
     * Kept in a field so that onDestroyView can remove this same listener instance from the view
     * tree observer.
     */
    ViewTreeObserver.OnScrollChangedListener scrollListener = () -> {
        notifyParentPageChanged();
    };

    /**
     * Spans currently drawn as highlighted, so that unhighlightAll can switch off exactly these
     * and no others.
     */
    private final List highlights = new ArrayList();
    /**
     * Maps each WordEntry to every HighlightSpan built for it; bindPage fills it and
     * showHighlights reads it.
     */
    private final HashMap spanListsByItem = new HashMap();
    /**
     * Maps each lower-cased word to its HighlightSpans, so that "The" and "the" share one list.
     */
    private final HashMap spanListsByText = new HashMap();

    /**
     * Lights only the given entry's spans by switching off the earlier highlights first. An entry
     * with no spans on this page leaves the current highlights unchanged. refreshText redraws the
     * view so the new span state shows.
     */
    private void showHighlights(WordEntry item) {
        List spans = (List)spanListsByItem.get(item);
        if(spans != null) {
            unhighlightAll();
            Iterator it = spans.iterator();

            while(it.hasNext()) {
                HighlightSpan span = (HighlightSpan)it.next();
                span.setHighlighted(true);
                highlights.add(span);
            }

            refreshText();
        }

    }

    /**
     * The tables are emptied before rebuilding because bindPage registers fresh spans for the new
     * text. A null list leaves the page as it is.
     */
    private void showPage(List content) {
        if(content != null) {
            highlights.clear();
            spanListsByItem.clear();
            spanListsByText.clear();

            // Reads the index stored by newInstance, so both places must use the same "page-index"
            // key.
            int pageIndex = this.requireArguments().getInt("page-index");
            MediaText page = (MediaText)content.get(pageIndex);

            bindPage(page);
        }

    }

    /**
     * Does nothing while the fragment has no activity, because the resources and context used
     * below need one.
     */
    private void bindPage(MediaText page) {
        if (getActivity() != null) {
            CharSequence text = this.trimWhitespace(this.buildPageText(page.getMediaInfo()));
            // Falls back to the page's own text when the built word text is empty after trimming,
            // for example when the page has no word entries.
            if(text.length() == 0) {
                text = page.getText();
            }

            textView.setText(text, TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(PageLinkMovementMethod.getInstance());
            // A colour of 0 is fully transparent, so the selection that PageLinkMovementMethod
            // sets over a pressed word is not painted.
            textView.setHighlightColor(0);
            textView.setTypeface(FontLoader.loadTypeface(requireContext(), "Roboto-Regular"));

            boolean isWideScreen = getResources().getBoolean(R.bool.a_moderate_wide_grid_and_modal_layout);
            boolean isPortraitHand = ScreenOrientation.Instance.isPortrait(requireActivity());

            // Horizontal padding uses the screen margin in portrait. In landscape it uses the pane
            // margin on wide layouts and the small padding otherwise. Vertical padding depends
            // only on the wide-layout flag.
            int paddingH = isPortraitHand
                    ? R.dimen.a_screen_horiz_margin
                    : isWideScreen ? R.dimen.a_pane_small_margin : R.dimen.a_padding_small;
            paddingH = getResources().getDimensionPixelSize(paddingH);

            int paddingV = isWideScreen ? R.dimen.a_screen_vert_margin : R.dimen.a_screen_portrait_vert_margin;
            paddingV = getResources().getDimensionPixelSize(paddingV);
            contentLayout.setPadding(paddingH, paddingV, paddingH, paddingV);
        }
    }

    /**
     * Trims in place and returns the same builder. For "  ab ", startIndex stops at 2, which
     * leaves "ab ". endIndex then stops at 1, and delete(2, 3) leaves "ab". An empty or
     * all-whitespace builder ends empty, with endIndex at -1.
     */
    private SpannableStringBuilder trimWhitespace(SpannableStringBuilder builder) {
        int startIndex;
        for(startIndex = 0; startIndex < builder.length() && Character.isWhitespace(builder.charAt(startIndex)); ++startIndex) {
        }

        builder.delete(0, startIndex);

        int endIndex;
        for(endIndex = builder.length() - 1; endIndex >= 0 && Character.isWhitespace(builder.charAt(endIndex)); --endIndex) {
        }

        builder.delete(endIndex + 1, builder.length());
        return builder;
    }

    /**
     * Builds the page text word by word and attaches a highlight span and a link span to each
     * word's exact character range. The two colours are read once per page.
     */
    private SpannableStringBuilder buildPageText(List items) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int backgroundColor = a_2.c(requireContext(), R.color.a_text_background_disabled);
        int normalForeground = a_2.c(requireContext(), R.color.a_boss);
        int currentIndex = 0;

        // Words are joined by single spaces; currentIndex tracks where the next word starts.
        for (WordEntry item : (List<WordEntry>) items) {
            builder.append(item.getWord());
            int spanStart = currentIndex;
            this.applyHighlightSpan(item, backgroundColor, backgroundColor, 0, normalForeground, 0, 255, builder, spanStart);
            boolean lastWord = items.indexOf(item) == items.size() - 1;
            int wordLen = item.getWord().length();
            // For "The" followed by "cat", "The" covers 0 to 3, currentIndex becomes 4 to skip the
            // space, and "cat" covers 4 to 7 with no trailing space.
            currentIndex += wordLen + (lastWord ? 0 : 1);
            builder.append(lastWord ? "" : " ");
        }

        return builder;
    }

    /**
     * The HighlightSpan covers exactly the word's characters from start. registerClickableSpan
     * then puts a PageLinkSpan on the same range and files the HighlightSpan for later lookup.
     */
    private void applyHighlightSpan(WordEntry item, int bgNormal, int bgHighlight, int fgAlphaNormal, int fgAlphaHighlight, int outlineAlphaNormal, int outlineAlphaHighlight, SpannableStringBuilder builder, int start) {
        HighlightSpan span = new HighlightSpan(bgNormal, bgHighlight, fgAlphaNormal, fgAlphaHighlight, outlineAlphaNormal, outlineAlphaHighlight);
        builder.setSpan(span, start, start + item.getWord().length(), 0);
        this.registerClickableSpan(item, span, builder, start);
    }
    private void registerClickableSpan(WordEntry item, HighlightSpan span, SpannableStringBuilder builder, int start) {
        PageLinkSpan linkSpan = new PageLinkSpan() {
            @Override
            public void onClick(View widget) {
                Fragment parent = BookPageFragment.this.requireParentFragment();
                if (parent instanceof EpubBookContentsFragment) {
                    ((EpubBookContentsFragment)parent).onPageInteraction();
                }

            }

            @Override
            public void onLinkRect(View widget, Rect bounds) {
                Fragment parent = BookPageFragment.this.requireParentFragment();
                if (parent instanceof EpubBookContentsFragment) {
                    ((EpubBookContentsFragment)parent).onWordLongPressed(item.getWord(), bounds);
                }

            }
        };
        builder.setSpan(linkSpan, start, start + item.getWord().length(), 17);
        List spanList = (List)spanListsByItem.get(item);
        // Lists are created on first use for each key, so a key seen again adds to the same list.
        if (spanList == null) {
            spanList = new ArrayList();
            spanListsByItem.put(item, spanList);
        }

        spanList.add(span);
        String key = item.getWord().toLowerCase();
        List textSpans = (List)spanListsByText.get(key);
        if (textSpans == null) {
            textSpans = new ArrayList();
            spanListsByText.put(key, textSpans);
        }

        textSpans.add(span);
    }

    /**
     * The tap reaches the view model only when the value read through getPendingPause().f() is
     * null or false. The parent is told of the interaction either way.
     */
    private void onContentClicked(View v) {
        if (viewModel.getPendingPause().f() == null || !(Boolean) viewModel.getPendingPause().f()) {
            viewModel.onTap();
        }

        Fragment parent = requireParentFragment();
        if (parent instanceof EpubBookContentsFragment) {
            ((EpubBookContentsFragment)parent).onPageInteraction();
        }

    }

    private void notifyParentPageChanged() {
        // The scroll listener can fire while the fragment is detached; this check keeps
        // requireParentFragment from throwing then.
        if (isAdded()) {
            Fragment parent = requireParentFragment();
            if (parent instanceof EpubBookContentsFragment) {
                ((EpubBookContentsFragment) parent).onPageInteraction();
            }

        }
    }

    private void onCurrentItemChanged(WordEntry item) {
        // A null item means nothing is highlighted, so every lit span is switched off.
        if (item != null) {
            showHighlights(item);
        } else {
            clearHighlights();
        }

    }

    private void updateVisibility(Boolean isVisible) {
        // A null value counts as hidden.
        if (isVisible != null && isVisible) {
            showContent();
        } else {
            hideContent();
        }

    }

    private void onDismissRequested(Boolean isPlaying) {
        // Playback reporting false clears the highlights; true leaves the current highlight in
        // place.
        if (!isPlaying) {
            clearHighlights();
        }

    }

    private void applyTheme(Integer themeResId) {
        // A null theme is ignored. The ground colour attribute is resolved inside a wrapper built
        // with the given theme, so the background follows that theme rather than the activity's.
        if (themeResId != null) {
            ContextThemeWrapper themedContext = new ContextThemeWrapper(requireContext(), themeResId);
            TypedValue value = new TypedValue();
            themedContext.getTheme().resolveAttribute(R.attr.a_scolor_ground, value, true);
            contentLayout.setBackgroundColor(a_2.c(themedContext, value.resourceId));
        }

    }

    private void applyTextScale(Float scale) {
        // Scales the pixel size from resources and sets the line height to 1.5 times the result.
        // For example, 48 px at scale 1.25 gives 60 px text and a 90 px line height. Unit 0 in
        // setTextSize is TypedValue.COMPLEX_UNIT_PX, matching getDimensionPixelSize.
        if (scale != null) {
            boolean isWideScreen = getResources().getBoolean(R.bool.a_moderate_wide_grid_and_modal_layout);
            int textSizeDp = isWideScreen ? R.dimen.a_text_size_large_wide : R.dimen.a_text_size_medium;
            int desiredTextSize = getResources().getDimensionPixelSize(textSizeDp);
            int scaledTextSize = (int)((float)desiredTextSize * scale);
            textView.setTextSize(0, (float)scaledTextSize);
            float lineTension = 1.5F;
            textView.setLineHeight((int)((float)scaledTextSize * lineTension));
        }

    }

    public static BookPageFragment newInstance(int pageIndex) {
        BookPageFragment f = new BookPageFragment();
        Bundle arguments = new Bundle();
        // Stored in the arguments so that a re-created fragment still knows its page.
        arguments.putInt("page-index", pageIndex);
        f.setArguments(arguments);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to the parent fragment, so every page fragment under the same
        // parent gets the same instance.
        viewModel = (EpubBookContentsViewModel) (new ViewModelProvider(requireParentFragment())).get(EpubBookContentsViewModel.class);
        View rootView = inflater.inflate(R.layout.fragment_book_page, container, false);
        scrollView = rootView.findViewById(R.id.scroll_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        contentLayout = rootView.findViewById(R.id.content_layout);
        textView = rootView.findViewById(R.id.text_view);
        // Handles clicks on the content layout itself, as opposed to the word spans, which report
        // through PageLinkSpan.
        contentLayout.setOnClickListener(this::onContentClicked);
        // Observers are bound to the view lifecycle, so they stop at onDestroyView, when the view
        // fields are cleared.
        viewModel.getChaptersLiveData().observe(getViewLifecycleOwner(), value -> showPage((List) value));
        viewModel.getHighlightedSegmentLive().observe(getViewLifecycleOwner(), value -> onCurrentItemChanged((WordEntry) value));
        viewModel.getControlsVisible().observe(getViewLifecycleOwner(), value -> updateVisibility((Boolean) value));
        viewModel.getPlayingLive().observe(getViewLifecycleOwner(), value -> onDismissRequested((Boolean) value));
        viewModel.getTextScale().observe(getViewLifecycleOwner(), value -> applyTextScale((Float) value));
        viewModel.getThemeStyle().observe(getViewLifecycleOwner(), value -> applyTheme((Integer) value));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the span tables and view references so no spans or views outlive the view, and
        // detaches the scroll listener so it stops firing.
        highlights.clear();
        spanListsByItem.clear();
        spanListsByText.clear();
        contentLayout = null;
        textView = null;
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }

        super.onDestroyView();
    }

    private void showContent() {
        // Fades in when resumed; otherwise it sets visibility and alpha directly, so the layout
        // ends fully visible either way.
        if (isResumed()) {
            VisibilityAnimations.show(contentLayout);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.setAlpha(1.0f);
        }

    }

    private void hideContent() {
        // Fades out when resumed; otherwise it sets GONE at once, so the layout takes no space.
        if (isResumed()) {
            VisibilityAnimations.hide(contentLayout);
        } else {
            contentLayout.setVisibility(View.GONE);
        }

    }

    private void refreshText() {
        // textView is null after onDestroyView.
        if (textView != null) {
            textView.invalidate();
        }

    }

    private void clearHighlights() {
        unhighlightAll();
        refreshText();
    }

    private void unhighlightAll() {
        Iterator it = highlights.iterator();

        while(it.hasNext()) {
            HighlightSpan h = (HighlightSpan)it.next();
            h.setHighlighted(false);
        }

        // Emptied after the loop so the next showHighlights starts from nothing lit.
        highlights.clear();
    }
}
