/*
 * A final name and value pair that MapUtils.mapOf turns into map entries.
 */
package tuple;

public final class NamedSetting {
    public final String name;
    public final Object value;

    public NamedSetting(final String name, final Object value) {
        this.name = name;
        this.value = value;
    }
}
