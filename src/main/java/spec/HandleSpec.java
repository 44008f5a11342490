/*
 * Spec type with no fields; DEFAULT is one shared instance, so callers can recognise it by
 * identity.
 */
package spec;

public final class HandleSpec {
    public static final HandleSpec DEFAULT = new HandleSpec();
}
