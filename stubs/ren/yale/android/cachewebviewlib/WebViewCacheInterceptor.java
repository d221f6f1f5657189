/*
 * Replacement for the WebView cache library (ren.yale.android.cachewebviewlib, not served by any
 * registry here): only the members the app calls. Resources whose extension the config lists are
 * served from the cache folder, fetched and stored on a miss.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private final Builder builder;

    WebViewCacheInterceptor(Builder builder) {
        this.builder = builder;
        builder.cachePath.mkdirs();
    }

    WebResourceResponse intercept(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!("http".equals(scheme) || "https".equals(scheme)) || extension.isEmpty()
                || !builder.extensionConfig.canCache(extension)) {
            return null;
        }
        File file = new File(builder.cachePath, Integer.toHexString(url.hashCode()) + "_" + uri.getLastPathSegment());
        try {
            if (!file.exists() && !fetch(url, file)) {
                return null;
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, null, new FileInputStream(file));
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    private boolean fetch(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout((int) builder.connectTimeoutSecond * 1000);
        connection.setReadTimeout((int) builder.readTimeoutSecond * 1000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            part.renameTo(file);
            trim();
            return true;
        } finally {
            connection.disconnect();
        }
    }

    /** 超出缓存大小时先删最旧的文件 */
    private void trim() {
        File[] files = builder.cachePath.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length - 1 && total > builder.cacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static class Builder {
        File cachePath;
        long connectTimeoutSecond = 20;
        long readTimeoutSecond = 20;
        long cacheSize = 100 * 1024 * 1024;
        /**
         * The config made here starts with no extensions, so no request is cached until
         * addExtension is called on it; the library's own CacheExtensionConfig starts with a
         * default list of static types such as js, css and png.
         */
        CacheExtensionConfig extensionConfig = new CacheExtensionConfig();

        public Builder(Context context) {
            cachePath = new File(context.getCacheDir(), "CacheWebViewCache");
        }

        public Builder setCachePath(File file) {
            cachePath = file;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            readTimeoutSecond = seconds;
            return this;
        }

        public Builder setCacheSize(long bytes) {
            cacheSize = bytes;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            extensionConfig = config;
            return this;
        }
    }
}
