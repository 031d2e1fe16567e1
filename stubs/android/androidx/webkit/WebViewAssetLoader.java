// Stand-in for androidx.webkit's WebViewAssetLoader (library not served here): maps https://<domain>/<path>/ URLs to path handlers.
package androidx.webkit;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class WebViewAssetLoader {
    public interface PathHandler {
        WebResourceResponse handle(String path);
    }

    /** Serves files of the app's assets folder. */
    public static final class AssetsPathHandler implements PathHandler {
        private final Context context;

        public AssetsPathHandler(Context context) {
            this.context = context;
        }

        @Override
        public WebResourceResponse handle(String path) {
            try {
                InputStream stream = context.getAssets().open(path);
                String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (path.endsWith(".js")) mimeType = "text/javascript";
                if (path.endsWith(".html")) mimeType = "text/html";
                return new WebResourceResponse(mimeType != null ? mimeType : "application/octet-stream", null, stream);
            } catch (IOException e) {
                return new WebResourceResponse(null, null, null);
            }
        }
    }

    public static final class Builder {
        private String domain = "appassets.androidplatform.net";
        private final List<String> paths = new ArrayList<>();
        private final List<PathHandler> handlers = new ArrayList<>();

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * Any path is kept as given; androidx.webkit's Builder throws IllegalArgumentException
         * unless the path starts and ends with a slash.
         */
        public Builder addPathHandler(String path, PathHandler handler) {
            paths.add(path);
            handlers.add(handler);
            return this;
        }

        public WebViewAssetLoader build() {
            return new WebViewAssetLoader(domain, paths, handlers);
        }
    }

    private final String domain;
    private final List<String> paths;
    private final List<PathHandler> handlers;

    private WebViewAssetLoader(String domain, List<String> paths, List<PathHandler> handlers) {
        this.domain = domain;
        this.paths = paths;
        this.handlers = handlers;
    }

    /** The response of the first handler whose path prefix matches, or null for other URLs. */
    public WebResourceResponse shouldInterceptRequest(Uri url) {
        // Only https is served; the library also serves http once Builder.setHttpAllowed(true) is
        // set, and this stub has no such setter.
        if (!"https".equals(url.getScheme()) || !domain.equals(url.getAuthority())) return null;
        String urlPath = url.getPath();
        if (urlPath == null) return null;
        for (int i = 0; i < paths.size(); i++) {
            String prefix = paths.get(i);
            if (urlPath.startsWith(prefix)) {
                return handlers.get(i).handle(urlPath.substring(prefix.length()));
            }
        }
        return null;
    }
}
