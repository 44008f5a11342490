/*
 * An object that can hand back a value standing for itself.
 */
package convertible;

public interface Convertible {
    Object toValue();
}
