/*
 * Receives a Failure and returns whatever result it maps it to.
 */
package failure;

public interface FailureHandler {
    Object handle(Failure failure);
}
