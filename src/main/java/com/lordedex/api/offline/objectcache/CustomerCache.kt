/*
 * Binds the generic Cacheable base to the customer response type.
 */
package com.lordedex.api.offline.objectcache

import android.content.Context
import com.lordedex.api.impl.responses.Customer

open class CustomerCache(context: Context) : Cacheable<Customer>(context, Customer::class.java)
