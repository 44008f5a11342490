/*
 * The kinds a camera use case can be classified as, with UNDEFINED for a use case that matches
 * none of them.
 */
package usecase;

public enum CaptureKind {
    PREVIEW,
    IMAGE_CAPTURE,
    IMAGE_ANALYSIS,
    VIDEO_CAPTURE,
    STREAM_SHARING,
    UNDEFINED
}
