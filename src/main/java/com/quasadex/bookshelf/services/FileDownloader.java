/*
 * Downloads a URL into a file, reporting percentage progress, and can create an empty marker file
 * afterwards. downloadFile returns false when the download throws an IOException. A failure while
 * creating the marker is recorded with Crashlytics but still returns true.
 */
package com.quasadex.bookshelf.services;

import com.quasadex.bookshelf.utils.ThreadUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class FileDownloader {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public static boolean downloadFile(String url, File dst, File markerFile, ProgressListener progressListener) {
        // The download below does blocking network I/O.
        ThreadUtils.assertNotMainThread();

        try {
            // dst must have a parent directory; a null parent raises a NullPointerException, which
            // the IOException handler does not catch.
            dst.getParentFile().mkdirs();
            downloadToFile(new URL(url), dst, progressListener);

            if (markerFile == null) {
                return true;
            }

            // The marker is created only after the download finished without an exception.
            try {
                markerFile.getParentFile().mkdirs();
                markerFile.createNewFile();
            } catch (Exception ex) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
            }

            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Opens an uncached connection with a 10 s connect timeout and a 120 s read timeout. It
     * streams the body in 4 KB chunks and reports progress before writing each chunk.
     */
    private static void downloadToFile(URL url, File toFile, ProgressListener progressListener) throws IOException {
        final HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
        try {
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(120 * 1000);
            urlConnection.connect();

            final InputStream inStream = new BufferedInputStream(urlConnection.getInputStream());

            try (final FileOutputStream fileOutputStream = new FileOutputStream(toFile)) {
                byte[] buffer = new byte[4096];
                int len;
                int totalLen = 0;
                // getContentLength gives -1 when the length is unknown. That case and zero are
                // both rejected, since progress is a share of this value. By this point the output
                // file has already been opened, so it exists empty.
                int contentLen = urlConnection.getContentLength();
                if (contentLen <= 0) {
                    throw new IOException("Invalid content length for url: " + url);
                }

                while ((len = inStream.read(buffer)) > 0) {
                    totalLen += len;

                    // Computed in long to avoid int overflow. Example: 2,048 of 8,192 bytes gives
                    // 100 × 2,048 / 8,192 = 25.
                    progressListener.onProgress((int)(100L * totalLen / contentLen));

                    fileOutputStream.write(buffer, 0, len);
                }

                fileOutputStream.flush();
            }

        } finally {
            // The connection is released whether the copy succeeded or threw.
            urlConnection.disconnect();
        }
    }
}
