package app.util

import java.util.Collections

/** A thread-safe list; a caller that iterates items() holds its lock, the list itself. */
class LogIdStore<T> {
    private val items: MutableList<T> = Collections.synchronizedList(mutableListOf())

    fun add(item: T) {
        items.add(item)
    }

    fun remove(item: T) {
        items.remove(item)
    }

    fun items(): MutableList<T> = items
}
