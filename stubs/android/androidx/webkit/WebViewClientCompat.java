// Stand-in for androidx.webkit's WebViewClientCompat (library not served here): the platform WebViewClient.
package androidx.webkit;

import android.webkit.WebViewClient;

public class WebViewClientCompat extends WebViewClient {
}
