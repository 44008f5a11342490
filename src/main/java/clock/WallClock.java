/*
 * Clock interface that reads the current time in milliseconds and marks a start point.
 */
package clock;

public interface WallClock {
    long currentTimeMillis();

    void recordStart();
}
