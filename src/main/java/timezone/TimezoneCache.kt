package timezone

import android.content.Context
import com.lordedex.api.offline.objectcache.Cacheable

/** Time zone ids already looked up with Google's Time Zone API, by "latitude,longitude". */
class TimezoneCacheValue(map: Map<String, String>) : HashMap<String, String>(map) {
    constructor() : this(HashMap())
}

/** Keeps the looked-up time zone ids across app starts. */
class TimezoneCache(context: Context) : Cacheable<TimezoneCacheValue>(context, TimezoneCacheValue::class.java)
