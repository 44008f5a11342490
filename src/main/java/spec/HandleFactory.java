/*
 * Makes handles from a spec and options, or hands out a default handle.
 */
package spec;

import handles.Handle;

public interface HandleFactory {
    Handle newHandle(HandleSpec spec, HandleOptions options);

    Handle defaultHandle();
}
