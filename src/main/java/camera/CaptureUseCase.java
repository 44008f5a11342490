/*
 * Subclass of CameraUseCase with no members, told apart from the others only by its type.
 */
package camera;

public class CaptureUseCase extends CameraUseCase {
}
