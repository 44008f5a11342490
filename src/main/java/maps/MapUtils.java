/*
 * Builds an insertion-ordered map from an array of NamedSetting pairs; the class only offers this
 * static helper.
 */
package maps;

import tuple.NamedSetting;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    // The names mapped to their values, in the order given.
    public static Map<String, Object> mapOf(final NamedSetting[] settings) {
        final Map<String, Object> map = new LinkedHashMap<>();
        for (final NamedSetting setting : settings) {
            // A repeated name keeps its first position but takes the last value, because
            // LinkedHashMap.put doesn't reorder existing keys.
            map.put(setting.name, setting.value);
        }
        return map;
    }
}
