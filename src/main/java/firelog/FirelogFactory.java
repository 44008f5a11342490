/*
 * Holds a kind tag, and every call to build creates a new FirelogTransport around the given
 * options.
 */
package firelog;

public final class FirelogFactory {
    public final int kind;

    public FirelogFactory(final int kind) {
        this.kind = kind;
    }

    public FirelogTransport build(final FirelogOptions options) {
        return new FirelogTransport(options);
    }
}
