/*
 * Returns a copy of a map reordered by ascending value. The entries are copied into a list, sorted
 * with a comparator on values, and reinserted into a LinkedHashMap so that iteration follows the
 * sorted order. The input map is not modified.
 */
package app.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MapUtil {

    /**
     * Sort a {@link java.util.Map} according to the values and return a new map.
     */
    public static <K, V extends Comparable<V>> Map<K, V> sortByValue(Map<K, V> map) {

        Set<Entry<K, V>> entries = map.entrySet();

        List<Entry<K, V>> list = new LinkedList<>(entries);

        // Collections.sort is stable, so entries with equal values keep the input map's iteration
        // order. For example, {a=3, b=1, c=2} becomes {b=1, c=2, a=3}.
        Collections.sort(list, new EntryValueComparator<K, V>());

        Map<K, V> result = new LinkedHashMap<K, V>();

        for (Entry<K, V> sortedEntry : list) {
            result.put(sortedEntry.getKey(), sortedEntry.getValue());
        }

        return result;

    }

    private static final class EntryValueComparator<K, V extends Comparable<V>> implements Comparator<Entry<K, V>> {
        @Override
        public int compare(Entry<K, V> e1, Entry<K, V> e2) {
            // Calls compareTo on the first value, so values must be non-null.
            return e1.getValue().compareTo(e2.getValue());
        }
    }

}
