package com.lordedex.api.data.network.inmemorycache

/** A [LinkedHashSet] in which adding an element that is already there moves it to the end. */
class ReorderingLinkedHashSet<E> : LinkedHashSet<E>() {
    override fun add(element: E): Boolean {
        val wasThere = remove(element)
        super.add(element)
        return !wasThere
    }
}
