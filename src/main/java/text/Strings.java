/*
 * Static string helper class; the private constructor keeps it from being instantiated.
 */
package text;

public final class Strings {
    private Strings() {
    }

    // A null on either side reads "null".
    public static String concat(final String first, final String second) {
        return first + second;
    }
}
