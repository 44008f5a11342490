/*
 * Subtitle parser type with no state, chosen by MIME type alone.
 */
package ttml;

import subtitle.SubtitleParser;

public final class TtmlSubtitleParser implements SubtitleParser {
}
