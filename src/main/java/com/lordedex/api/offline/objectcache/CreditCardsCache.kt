/*
 * Binds the generic Cacheable base to the credit card list class.
 */
package com.lordedex.api.offline.objectcache

import android.content.Context

class CreditCardsCache(context: Context):Cacheable<CreditCardList>(context, CreditCardList::class.java)
