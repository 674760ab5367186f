package app.viewmodel

/**
 * Holds a model posted through a view state so that it is handled once: [data] gives it the first
 * time and null after, when the live data delivers the same state again.
 */
class ModelHolder<out T>(private val model: T) {
    private var handled = false

    val data: T?
        get() = if (handled) null else model.also { handled = true }
}
