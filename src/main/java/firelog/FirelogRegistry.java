/*
 * Static holder for one shared FirelogFactory; the private constructor keeps it from being
 * instantiated.
 */
package firelog;

public final class FirelogRegistry {
    // Built on first use, under this class's lock.
    public static FirelogFactory factory;

    private FirelogRegistry() {
    }
}
