/*
 * Options type with no fields, passed alongside a HandleSpec.
 */
package spec;

public final class HandleOptions {
}
