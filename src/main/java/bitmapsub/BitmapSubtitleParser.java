/*
 * Subtitle parser that keeps either a numeric kind or the format's initialization data; each
 * constructor sets one of them and leaves the other at 0 or null.
 */
package bitmapsub;

import subtitle.SubtitleParser;

import java.util.List;

public final class BitmapSubtitleParser implements SubtitleParser {
    public final int kind;
    public final List initializationData;

    public BitmapSubtitleParser(final int kind) {
        this.kind = kind;
        this.initializationData = null;
    }

    public BitmapSubtitleParser(final List initializationData) {
        this.kind = 0;
        this.initializationData = initializationData;
    }
}
