/*
 * Transport that keeps the options it was built from.
 */
package firelog;

public final class FirelogTransport {
    public final FirelogOptions options;

    public FirelogTransport(final FirelogOptions options) {
        this.options = options;
    }
}
