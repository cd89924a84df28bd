package app.serializer

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer

/** Finds the serializer of a class with the given type arguments. */
internal interface SerializerLookup {
    fun serializerFor(key: KClass<*>, types: List<KType>): Result<KSerializer<Any?>?>
}

/** One class's lookups, by their type arguments. */
internal class TypeCache {
    /**
     * Values are Results, so a failed lookup is stored the same way as a found one.
     */
    val serializers = ConcurrentHashMap<List<TypeReferenceWrapper>, Result<KSerializer<Any?>?>>()
}

/** A type as a key: equal when classifier, arguments and nullability are. */
internal class TypeReferenceWrapper(private val type: KType) {
    override fun equals(other: Any?) = other is TypeReferenceWrapper &&
        type.classifier == other.type.classifier &&
        type.isMarkedNullable == other.type.isMarkedNullable &&
        type.arguments.map { it.type?.let(::TypeReferenceWrapper) } == other.type.arguments.map { it.type?.let(::TypeReferenceWrapper) }

    /**
     * Only the classifier and nullability are hashed, not the arguments. So List<Int> and
     * List<String> share a bucket but stay unequal, while equal wrappers always hash alike.
     */
    override fun hashCode() = 31 * (type.classifier?.hashCode() ?: 0) + type.isMarkedNullable.hashCode()
}
