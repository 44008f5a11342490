/*
 * Stores a value and an error side by side; whether the task succeeded is decided by the error
 * alone.
 */
package tasks;

/**
 * A finished task: its value, or the error it failed with.
 */
public final class TaskResult {
    private final Object value;
    private final Exception error;

    public TaskResult(final Object value, final Exception error) {
        this.value = value;
        this.error = error;
    }

    /**
     * A null error counts as success even when value is null too.
     */
    public boolean succeeded() {
        return error == null;
    }

    public Object value() {
        return value;
    }

    public Exception error() {
        return error;
    }
}
