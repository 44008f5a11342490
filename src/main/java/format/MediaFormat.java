/*
 * Holds a MIME type and an initialization-data list, both stored as given and possibly null.
 * Subtitle parser factories choose a parser by the MIME type.
 */
package format;

import java.util.List;

public final class MediaFormat {
    public final String mimeType;
    public final List initializationData;

    public MediaFormat(final String mimeType, final List initializationData) {
        this.mimeType = mimeType;
        this.initializationData = initializationData;
    }
}
