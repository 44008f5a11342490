/*
 * Subtitle parser that only records the kind it was created with.
 */
package mp4vtt;

import subtitle.SubtitleParser;

public final class Mp4VttSubtitleParser implements SubtitleParser {
    public final int kind;

    public Mp4VttSubtitleParser(final int kind) {
        this.kind = kind;
    }
}
