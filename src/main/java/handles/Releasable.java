/*
 * Something that holds a resource which release() frees.
 */
package handles;

public interface Releasable {
    void release();
}
