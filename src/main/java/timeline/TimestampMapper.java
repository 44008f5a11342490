/*
 * Converts one long timestamp into another.
 */
package timeline;

public interface TimestampMapper {
    long mapTimestamp(long timestamp);
}
