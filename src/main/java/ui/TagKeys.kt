package ui

import com.meltalio.coolclockwidget.R

/** View tag keys; a key must be a resource id. */
object TagKeys {
    const val RIPPLE_CONTAINER = R.id.ripple_container
}
