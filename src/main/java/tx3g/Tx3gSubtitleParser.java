/*
 * Subtitle parser that only keeps the initialization-data list it was built with, the same
 * reference, which may be null.
 */
package tx3g;

import subtitle.SubtitleParser;

import java.util.List;

public final class Tx3gSubtitleParser implements SubtitleParser {
    public final List initializationData;

    public Tx3gSubtitleParser(final List initializationData) {
        this.initializationData = initializationData;
    }
}
