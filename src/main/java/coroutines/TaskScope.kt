package coroutines

/** Mirrors kotlinx.coroutines' CoroutineScope: where a ripple's work is started. */
fun interface TaskScope {
    fun launch(task: Runnable)
}
