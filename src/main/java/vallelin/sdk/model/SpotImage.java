/*
 * An immutable holder of the image file's path, which AdLayout decodes with BitmapFactory.
 */
package vallelin.sdk.model;

import java.io.Serializable;

/**
 * The ad's image: a file in the ad's resource cache.
 */
public final class SpotImage implements Serializable {
    public final String path;

    public SpotImage(String path) {
        this.path = path;
    }
}
