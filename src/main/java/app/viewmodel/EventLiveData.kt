/*
 * Delivers each set or posted value as a one-shot event. The value is wrapped in an unhandled
 * EventData inside a private MutableLiveData, and every observer is attached to that inner
 * LiveData instead of to this one. Lifecycle observers get a value only while it is unhandled.
 * Forever observers get every wrapped value, whether handled or not.
 */
package app.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class EventLiveData<T> : LiveData<T>() {

    private val eventData = MutableLiveData<EventData<T>>()

    /**
     * Maps each forever observer to its wrapper on eventData so removeObserver can detach it;
     * registering the same observer twice keeps only the newer wrapper in the map.
     */
    private val foreverWrappers = HashMap<Observer<in T>, Observer<EventData<T>>>()

    private class EventData<T> (private val eventHandled: Boolean, val data: T) {

        val handled: Boolean
            get() = eventHandled

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EventData<*>) return false
            if (eventHandled != other.eventHandled) return false
            if (data != other.data) return false
            return true
        }

        override fun hashCode(): Int {
            val result = (if (eventHandled) 1 else 0) * 31
            return result + (data?.hashCode() ?: 0)
        }

        override fun toString(): String {
            return "EventData(eventHandled=$eventHandled, data=$data)"
        }

    }

    private fun dispatchUnhandled (observer: Observer<in T>, eventLiveData: EventLiveData<T>, data: EventData<T>?) {
        data?.run {
            if (!handled) {
                observer.onChanged(this.data)
                // Replacing the value with a handled copy stops it from being delivered again when
                // a lifecycle observer re-activates or a new one subscribes.
                eventLiveData.eventData.value = EventData(true, this.data)
            }

        }
    }

    private fun dispatch (observer: Observer<in T>, data: EventData<T>?) {
        data?.run {
            observer.onChanged(this.data)
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        eventData.observe(owner, Observer { dispatchUnhandled (observer, this, it) })
    }

    override fun observeForever(observer: Observer<in T>) {
        val wrapper = Observer<EventData<T>> { dispatch (observer, it) }
        foreverWrappers[observer] = wrapper
        eventData.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        foreverWrappers.remove(observer)?.let { eventData.removeObserver(it) }
        super.removeObserver(observer)
    }

    public override fun postValue(value: T) {
        eventData.postValue(EventData(false, value))
    }

    public override fun setValue(value: T) {
        eventData.value = EventData(false, value)
    }
}
