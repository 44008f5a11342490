/*
 * For a MediaFormat, decides whether it is supported, how its cues replace each other, and which
 * parser to create.
 */
package subtitle;

import format.MediaFormat;

public interface SubtitleParserFactory {
    boolean supportsFormat(MediaFormat format);

    int cueReplacementBehavior(MediaFormat format);

    SubtitleParser createParser(MediaFormat format);
}
