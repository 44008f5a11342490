/*
 * Base type for camera use cases; it has no state, and subclasses differ only by type.
 */
package camera;

public class CameraUseCase {
}
