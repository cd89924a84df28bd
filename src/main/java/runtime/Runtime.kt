package runtime

import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Mirrors androidx.compose.runtime.Composer: the groups and remembered slots of a composition. */
interface GroupComposer {
    fun startGroup(key: Int)

    fun endGroup()

    fun changed(value: Any?): Boolean

    fun rememberedValue(): Any?

    fun updateRememberedValue(value: Any?)

    companion object {
        private val Empty = Any()

        /** What rememberedValue gives for a slot that holds nothing yet. */
        fun empty(): Any = Empty
    }
}

/** Mirrors androidx.compose.runtime.State. */
interface StateHolder {
    val value: Any?
}

private class MutableStateHolder(override var value: Any?) : StateHolder

object StateFunctions {
    /** Mirrors rememberUpdatedState: one holder per slot, whose value is the latest one given. */
    @JvmStatic
    fun rememberUpdated(value: Any?, composer: GroupComposer, changed: Int): StateHolder {
        var holder = composer.rememberedValue()
        if (holder === GroupComposer.empty()) {
            holder = MutableStateHolder(value)
            composer.updateRememberedValue(holder)
        }
        return (holder as MutableStateHolder).also { it.value = value }
    }
}

/** The Compose runtime's composition tracing. */
object Tracing {
    @JvmStatic
    fun isTracing() = isTraceInProgress()

    @JvmStatic
    fun traceStart(key: Int, dirty1: Int, dirty2: Int, info: String) = traceEventStart(key, dirty1, dirty2, info)

    @JvmStatic
    fun traceEnd() = traceEventEnd()
}
