/*
 * Single-method conversion from one untyped value to another.
 */
package convert;

public interface Converter {
    Object convert(Object o);
}
