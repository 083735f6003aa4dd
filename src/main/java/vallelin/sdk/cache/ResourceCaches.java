/*
 * Public factory for ResourceCache, whose constructor is package-private. Each call makes a new
 * cache over the given directory.
 */
package vallelin.sdk.cache;

import java.io.File;

/**
 * Makes resource caches.
 */
public final class ResourceCaches {
    private ResourceCaches() {
    }

    public static ResourceCache forDirectory(File dir) {
        return new ResourceCache(dir);
    }
}
