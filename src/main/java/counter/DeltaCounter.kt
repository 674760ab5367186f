/*
 * Holds a mutable integer count that is adjusted by deltas or overwritten.
 */
package counter

data class DeltaCounter(private var count: Int = 0) {

    fun getCount(): Int = count

    fun add(delta: Int) {
        count += delta
    }

    fun setCount(count: Int) {
        this.count = count
    }
}
