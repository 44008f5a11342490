/*
 * Subtitle parser that only keeps the initialization-data list it was built with, the same
 * reference, which may be null.
 */
package ssa;

import subtitle.SubtitleParser;

import java.util.List;

public final class SsaSubtitleParser implements SubtitleParser {
    public final List initializationData;

    public SsaSubtitleParser(final List initializationData) {
        this.initializationData = initializationData;
    }
}
