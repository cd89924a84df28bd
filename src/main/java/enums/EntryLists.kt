package enums

/** Mirrors kotlin.enums.EnumEntries: an enum's constants as a read-only list. */
class EntryList<E : Enum<E>> internal constructor(private val entries: Array<E>) : AbstractList<E>() {
    override val size: Int
        get() = entries.size

    override fun get(index: Int): E = entries[index]
}

object EntryLists {
    /** Copies the constants, so the list does not change with the array it came from. */
    @JvmStatic
    fun <E : Enum<E>> of(values: Array<E>) = EntryList(values.copyOf())
}
