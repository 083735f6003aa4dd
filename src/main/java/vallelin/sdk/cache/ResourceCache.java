/*
 * Maps each URL to a file in one directory, named from the URL's hash and its last path segment,
 * and downloads the resource there on the first fetch. Later fetches of that URL return the
 * existing file without any network access.
 */
package vallelin.sdk.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Keeps ad resources as files in one folder, fetching each URL once.
 */
public final class ResourceCache implements Serializable {
    private final File dir;

    ResourceCache(File dir) {
        this.dir = dir;
    }

    /**
     * @return the file that holds the URL's resource, whether fetched yet or not.
     */
    public File file(String url) {
        // The name is the hex of url.hashCode(), then "_", then the last segment, so any URL
        // ending in "/b.mp3" gets a name of the form "<hex>_b.mp3".
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + new File(url).getName());
    }

    /**
     * @return the resource's file, fetched first when it is not cached.
     */
    public synchronized File fetch(String url) throws IOException {
        // The method is synchronized, so only one fetch runs at a time per cache, and two threads
        // asking for the same URL download it only once.
        File file = file(url);
        if (!file.exists()) {
            // The download goes to a ".part" file that is renamed afterwards, so exists() is true
            // only after a complete copy. A failed download leaves no final file, and the next
            // fetch tries again.
            File part = new File(dir, file.getName() + ".part");
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
