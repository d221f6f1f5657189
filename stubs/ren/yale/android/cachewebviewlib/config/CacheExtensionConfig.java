/*
 * Replacement for the WebView cache library (ren.yale.android.cachewebviewlib, not served by any
 * registry here): only the members the app calls. Resources whose extension the config lists are
 * served from the cache folder, fetched and stored on a miss.
 */
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CacheExtensionConfig {
    /**
     * Starts empty, unlike the library's, which has preset extensions.
     */
    private final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public boolean canCache(String extension) {
        return extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
