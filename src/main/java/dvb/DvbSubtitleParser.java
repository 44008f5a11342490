/*
 * Subtitle parser that only keeps the initialization-data list it was built with, the same
 * reference, which may be null.
 */
package dvb;

import subtitle.SubtitleParser;

import java.util.List;

public final class DvbSubtitleParser implements SubtitleParser {
    public final List initializationData;

    public DvbSubtitleParser(final List initializationData) {
        this.initializationData = initializationData;
    }
}
