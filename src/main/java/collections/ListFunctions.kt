package collections

/** Mirrors kotlin.collections' removeLastOrNull and lastIndex for Java callers. */
object ListFunctions {
    @JvmStatic
    fun <T> removeLastOrNull(list: MutableList<T>): T? = if (list.isEmpty()) null else list.removeAt(list.size - 1)

    @JvmStatic
    fun lastIndex(list: List<*>) = list.size - 1
}
