/*
 * Shows a web page in a WebView inside a back-stack fragment. The URL comes from the "url"
 * argument, then from a "web-content" WebContent argument, then falls back to about:blank. Cache
 * and all cookies are cleared before the page loads, and the load waits for the cookie-removal
 * callback. Links that DeepLinkService handles are not loaded; they trigger a back press and set a
 * flag, so that press pops the fragment instead of walking WebView history.
 */
package com.quasadex.bookshelf.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.WisdomEdition.Quasadex.Bookshelf.R;
import app.backstack.BackStackFragment;
import com.quasadex.bookshelf.stats.StatsServiceEvent;
import com.quasadex.bookshelf.stats.StatsService;
import com.quasadex.shared.services.DeepLinkService;

public class WebContentFragment extends BackStackFragment {

    /**
     * Set in onCreateView, then destroyed and nulled in onDestroyView.
     */
    private @Nullable WebView webView;

    /**
     * Set when a link was handed to DeepLinkService. The next onBackPressed consumes it and skips
     * WebView history.
     */
    private boolean deepLinkRedirecting = false;

    /**
     * The cookie callback can arrive after the fragment is removed or detached, so the load is
     * skipped then. The success flag is not consulted.
     */
    private void loadUrlIfAttached(String url, Boolean success) {
        if (isAdded() && !isRemoving() && !isDetached()) {
            webView.loadUrl(url);
        }
    }

    @NonNull
    private static WindowInsetsCompat applySystemBarInsets(@NonNull final View view, @NonNull final WindowInsetsCompat windowInsets) {
        final int originalPaddingBottom = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        final WindowInsetsCompat windowInsetsCompat = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 0, 0, originalPaddingBottom))
                .build();
        ViewCompat.onApplyWindowInsets(view, windowInsetsCompat);
        return windowInsetsCompat;
    }

    /**
     * This stores only "url", so onStart logs no stats event for fragments created here.
     */
    public static WebContentFragment newInstance(String url) {
        WebContentFragment fragment = new WebContentFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * All four FAQ variants report the same navigation event.
     */
    public enum WebContent {
        FAQ_EN("https://bookshelf.example/about/contact", StatsServiceEvent.NAVIGATION_FAQ),
        FAQ_NO("https://bookshelf.example/no/kontakt-oss", StatsServiceEvent.NAVIGATION_FAQ),
        FAQ_DK("https://bookshelf.example/dk/kontakt-os", StatsServiceEvent.NAVIGATION_FAQ),
        FAQ_SV("https://bookshelf.example/se/kontakta-oss", StatsServiceEvent.NAVIGATION_FAQ),
        PRIVACY_POLICY("https://bookshelf.example/privacy-policy",
                StatsServiceEvent.NAVIGATION_PRIVACY_POLICY),
        TERMS_AND_CONDITIONS("https://bookshelf.example/terms-conditions",
                StatsServiceEvent.NAVIGATION_TERMS_AND_CONDITIONS);

        public final String url;
        public final StatsServiceEvent statsServiceEvent;

        WebContent(String url, StatsServiceEvent statsServiceEvent) {
            this.url = url;
            this.statsServiceEvent = statsServiceEvent;
        }
    }

    @Override
    public boolean onBackPressed() {
        // After a deep-link redirect, history is skipped and the flag is cleared, so later presses
        // behave normally again.
        if (deepLinkRedirecting) {
            deepLinkRedirecting = false;
            return super.onBackPressed();
        }

        // Returning true marks the press as handled by stepping back in the page history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_content, container, false);

        view.findViewById(R.id.back_button).setOnClickListener(this::onBackClicked);

        webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The String overload serves older platforms and the WebResourceRequest overload
                // below serves newer ones. Both apply the same rule. Returning true stops the
                // WebView from loading the URL.
                if (DeepLinkService.INSTANCE.handleUrl(url)) {
                    deepLinkRedirecting = true;
                    // The flag is set before the back press, so that when the press reaches
                    // onBackPressed it pops the fragment.
                    requireActivity().onBackPressed();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (DeepLinkService.INSTANCE.handleUrl(request.getUrl().toString())) {
                    deepLinkRedirecting = true;
                    requireActivity().onBackPressed();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView page, String url) {
                // view here is the inflated fragment view captured from onCreateView, not the
                // WebView.
                view.findViewById(R.id.progress_indicator).setVisibility(View.GONE);
            }
        });

        // Fallback order: the "url" string, then the WebContent's url, then about:blank.
        String url = requireArguments().getString("url", null);
        if (url == null) {
            WebContent webContent = (WebContent) requireArguments().getSerializable("web-content");
            if (webContent != null) {
                url = webContent.url;
            } else {
                url = "about:blank";
            }
        }

        // Passing true also clears cached files on disk, not just memory.
        webView.clearCache(true);

        // The lambda below needs an effectively final copy of url.
        String finalUrl = url;
        // The page loads only after all cookies are removed, so it starts without cookies from
        // earlier sessions.
        CookieManager.getInstance().removeAllCookies(success -> loadUrlIfAttached(finalUrl, success));

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> applySystemBarInsets(v, windowInsets));

        // Request the insets again after every layout pass
        view.getViewTreeObserver().addOnGlobalLayoutListener(view::requestApplyInsets);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only fragments with a "web-content" argument log an event. It runs on every start, so
        // returning to the fragment logs again.
        WebContent webContent = (WebContent) requireArguments().getSerializable("web-content");
        if (webContent != null) {
            StatsService.logEvent(webContent.statsServiceEvent);
        }
    }

    /**
     * The on-screen back button takes the same activity back path as the system back key.
     */
    private void onBackClicked(View v) {
        requireActivity().onBackPressed();
    }
}
