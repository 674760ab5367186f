package util

/** Makes one instance of a vendor provider, on first use, from its two arguments. */
open class SingletonHolder<T, A, B>(creator: (A, B) -> T) {
    private var creator: ((A, B) -> T)? = creator
    @Volatile
    private var instance: T? = null

    fun create(arg0: A, arg1: B): T = instance ?: synchronized(this) {
        instance ?: creator!!(arg0, arg1).also {
            instance = it
            creator = null
        }
    }
}
