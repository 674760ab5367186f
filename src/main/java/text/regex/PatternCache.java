package text.regex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PatternCache {
    private LruCache<String, Pattern> cache;


    /**
     * Create an instance of a pattern cache with a given size
     *
     * @param size Maximum elements the cache can hold.
     */
    public PatternCache(final int size) {
        cache = new LruCache<String, Pattern>(size);
    }


    /**
     * Gets a pattern for a given pattern regex string
     *
     * @param pattern Pattern regex string
     * @return Pattern object for regex string
     */
    public Pattern getPattern(String pattern) {
        Pattern found = cache.get(pattern);

        if (found == null) {
            found = Pattern.compile(pattern);
            cache.put(pattern, found);
        }

        return found;
    }


    /**
     * {@link java.util.LinkedHashMap} with an eviction maxSize.
     */
    private static class LruCache<K, V> {
        private int maxSize;
        private LinkedHashMap<K, V> map;


        public LruCache(final int maxSize) {
            this.maxSize = maxSize;

            // access-ordered map that drops the least recently used entry once maxSize is exceeded
            map = new LinkedHashMap<K, V>(maxSize * 4 / 3 + 1, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                    return size() > LruCache.this.maxSize;
                }
            };
        }


        public synchronized V get(K key) {
            return map.get(key);
        }


        public synchronized void put(K key, V value) {
            map.put(key, value);
        }
    }
}
