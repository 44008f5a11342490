/*
 * Static holder for the app's recorded start time. readTimestamp reads it from the system wall
 * clock in milliseconds.
 */
package startup;

/**
 * The startup time, recorded once. lock makes the check and the write one step; stateLock guards
 * started and startTime.
 */
public final class StartupClock {
    public static final Object lock = new Object();
    public static final Object stateLock = new Object();
    /**
     * Stays false until the first recording; after that, startTime keeps its first value.
     */
    public static boolean started;
    public static long startTime;

    private StartupClock() {
    }

    public static long readTimestamp() {
        return System.currentTimeMillis();
    }
}
