/*
 * Runs after a task finishes and turns its TaskResult into a value, or into an IOException.
 */
package tasks;

import java.io.IOException;

public interface TaskContinuation {
    Object then(TaskResult result) throws IOException;
}
