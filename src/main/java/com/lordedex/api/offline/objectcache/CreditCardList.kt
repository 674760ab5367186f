/*
 * A concrete list class for credit cards, which lets the credit card cache name a single class for
 * its contents. It starts empty by default, and each override just forwards to the ArrayList
 * behaviour.
 */
package com.lordedex.api.offline.objectcache

import com.lordedex.api.impl.responses.CreditCard

class CreditCardList(cards: List<CreditCard> = emptyList()) : ArrayList<CreditCard>(cards){

    override fun contains(element: CreditCard): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: CreditCard): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: CreditCard): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): CreditCard {
        return super.removeAt(index)
    }

    override fun remove(element: CreditCard): Boolean {
        return super.remove(element)
    }

}
