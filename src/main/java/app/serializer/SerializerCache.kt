package app.serializer

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer

/**
 * Caches the outcome of [compute] per class and list of type arguments.
 * A failed lookup is cached as well and returned as a failed [Result].
 */
internal class SerializerCache(
    private val compute: (key: KClass<*>, types: List<KType>) -> KSerializer<Any?>?
) : SerializerLookup {

    /**
     * Keyed by the Java class rather than the KClass, so every KClass instance for the same class
     * shares one entry.
     */
    private val cache = ConcurrentHashMap<Class<*>, TypeCache>()

    override fun serializerFor(
        key: KClass<*>,
        types: List<KType>
    ): Result<KSerializer<Any?>?> {
        val typeCache = cache.getOrPut(key.java) {
            TypeCache()
        }

        // Types are wrapped before use as a key; a failure from compute is stored too, so a
        // failing lookup is not retried.
        val serializerCachedData = typeCache.serializers.getOrPut(
            types.map { TypeReferenceWrapper(it) }
        ) {
            runCatching { compute(key, types) }
        }

        return serializerCachedData
    }

}
