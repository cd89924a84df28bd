package app.util

import java.util.Collections

/** A thread-safe list; a caller that iterates items() holds its lock, the list itself. */
class LogIdStore<T> {
    private val items: MutableList<T> = Collections.synchronizedList(mutableListOf())

    fun add(item: T) {
        items.add(item)
    }

    fun remove(item: T) {
        // By identity: two registered maps can be equal, e.g. both empty.
        synchronized(items) { items.indexOfFirst { it === item }.takeIf { it >= 0 }?.let { items.removeAt(it) } }
    }

    /**
     * This hands out the store's own list rather than a copy, so changes made through it reach the
     * store.
     */
    fun items(): MutableList<T> = items
}
