/*
 * Handle that just keeps the spec and the options it was made from. The options may be null, as
 * they are for the default handle.
 */
package spec;

import handles.Handle;

public final class SpecHandle implements Handle {
    public final HandleSpec spec;
    public final HandleOptions options;

    public SpecHandle(final HandleSpec spec, final HandleOptions options) {
        this.spec = spec;
        this.options = options;
    }
}
