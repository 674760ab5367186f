package app.collections

/**
 * Base entry set for maps; membership and removal go through the abstract entry methods.
 */
abstract class AbstractMapEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {
    /**
     * Implements [Collection.contains] by calling [containsMapEntry].
     *
     * @param obj the [Map.Entry] object to match.
     * @return `true` if the `Entry` is found in the map.
     */

    final override operator fun contains(obj: E): Boolean {
        return containsMapEntry(obj)
    }

    /**
     * Determines if the backing map contains the entry specified.
     *
     * @param entry the [Map.Entry] to search for.
     * @return `true` if `entry` is found in the map.
     */
    abstract fun containsMapEntry(entry: Map.Entry<K, V>): Boolean

    /**
     * Implements [MutableCollection.remove] by calling [removeMapEntry].
     *
     * @param obj the [Map.Entry] object to match.
     * @return `true` if the `Entry` was found and removed from the map.
     */

    final override fun remove(obj: E): Boolean {
        return removeMapEntry(obj)
    }

    /**
     * Removes the entry specified from the backing map.
     *
     * @param entry the [Map.Entry] to remove.
     * @return `true` if the `Entry` was found and removed from the map.
     */
    abstract fun removeMapEntry(entry: Map.Entry<*, *>?): Boolean
}
