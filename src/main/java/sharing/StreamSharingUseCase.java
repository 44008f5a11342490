/*
 * Subclass of CameraUseCase with no members, told apart only by its type.
 */
package sharing;

import camera.CameraUseCase;

public class StreamSharingUseCase extends CameraUseCase {
}
