/*
 * Subtitle parser type with no state, chosen by MIME type alone.
 */
package subrip;

import subtitle.SubtitleParser;

public final class SubripSubtitleParser implements SubtitleParser {
}
