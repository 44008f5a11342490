/*
 * Checked exception that carries only a message and is handed to FailureHandler.
 */
package failure;

public class Failure extends Exception {
    public Failure(final String message) {
        super(message);
    }
}
