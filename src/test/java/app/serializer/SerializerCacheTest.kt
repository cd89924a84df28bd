/*
 * Checks that SerializerCache calls its factory once for each class and type-argument list and
 * keeps the result, failures included, as a Result.
 */
package app.serializer

import kotlin.reflect.typeOf
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SerializerCacheTest {
    @Test
    fun eachLookupIsComputedOnceAndAFailureIsNotRetried() {
        val asked = mutableListOf<String>()
        val cache = SerializerCache { key, types ->
            asked += "${key.simpleName} ${types.size}"
            @Suppress("UNCHECKED_CAST")
            if (types.isEmpty()) String.serializer() as KSerializer<Any?> else error("no serializer")
        }
        val first = cache.serializerFor(String::class, emptyList())
        assertSame(first.getOrThrow(), cache.serializerFor(String::class, emptyList()).getOrThrow())
        // A failed lookup is stored as a failure, and asking again returns it without calling the
        // factory.
        assertTrue(cache.serializerFor(List::class, listOf(typeOf<Int>())).isFailure)
        assertTrue(cache.serializerFor(List::class, listOf(typeOf<Int>())).isFailure)
        // Different type arguments make a new key, so List<String> reaches the factory and adds
        // the second "List 1".
        cache.serializerFor(List::class, listOf(typeOf<String>()))
        assertEquals(listOf("String 0", "List 1", "List 1"), asked)
    }
}
