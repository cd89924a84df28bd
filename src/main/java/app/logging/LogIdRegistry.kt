package app.logging

import app.util.LogIdStore

/**
 * Keeps the registered maps of [LogId]s to their [Token]s.
 */
class LogIdRegistry {

    private val logIds = LogIdStore<MutableMap<LogId, Token>>()

    /**
     * Registers the given [logIds] map.
     */
    fun registerLogIds(logIds: MutableMap<LogId, Token>) {
        this.logIds.add(logIds)
    }

    /**
     * Returns the [LogId] instance equal to the given [logId], if it was previously registered,
     * or `null`.
     */
    fun findLogId(logId: LogId): LogId? {
        // Iterate over a snapshot taken under the store's lock
        val registered = synchronized(this.logIds.items()) { this.logIds.items().toList() }
        // Returns the key stored in the map, not the argument, even though the two are equal.
        return registered
            .firstOrNull { it.containsKey(logId) }
            ?.keys
            ?.firstOrNull { it == logId }
    }

    /**
     * Removes the given [LogId] from the first registered map containing it. If that map becomes
     * empty, invokes [emptyTokenCallback] with it and unregisters it.
     */
    fun removeLogId(logId: LogId, emptyTokenCallback: (MutableMap<LogId, Token>) -> Unit) {
        val registered = synchronized(this.logIds.items()) { this.logIds.items().toList() }
        // Only the first map holding logId loses it, and any other map keeps its entry. The
        // callback sees the emptied map before it is unregistered.
        registered
            .find { it.remove(logId) != null }
            ?.takeIf { it.isEmpty() }
            ?.let { emptied ->
                emptyTokenCallback(emptied)
                logIds.remove(emptied)
            }
    }
}
