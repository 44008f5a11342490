/*
 * Subtitle parser type with no state, chosen by MIME type alone.
 */
package webvtt;

import subtitle.SubtitleParser;

public final class WebVttSubtitleParser implements SubtitleParser {
}
