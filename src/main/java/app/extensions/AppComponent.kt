package app.extensions

/** A component of the app; its Holder is where a caller reaches one from. */
interface AppComponent {
    interface Holder
}

/** The app-wide component. */
object AppInstance : AppComponent {
    @JvmStatic
    fun getInstance(): AppComponent = this
}
