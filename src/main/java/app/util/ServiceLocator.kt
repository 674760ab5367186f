package app.util

/**
 * Holds one lazily created instance of a service, made by [creator] on the first [getInstance] call.
 */
open class ServiceLocator<T, A, B>(private val creator: (A, B?) -> T) {

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A, extra: B? = null): T = instance ?: synchronized(this) {
        instance ?: creator(arg, extra).also { instance = it }
    }

    companion object {
        fun <T, A> get(locator: ServiceLocator<T, A, *>, arg: A): T = locator.getInstance(arg)
    }
}
