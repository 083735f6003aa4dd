/*
 * A mutable pair: the phrase compared with recognized speech and the URL it leads to.
 */
package vallelin.sdk.model;

import java.io.Serializable;

/**
 * A voice action of an ad: the phrase the listener says and the URL it leads to.
 */
public final class AdAction implements Serializable {
    public String phrase;
    public String url;
}
