/*
 * Adds a getDefaultInstance extension on AppComponent.Holder that returns
 * AppInstance.getInstance().
 */
package app.extensions

fun AppComponent.Holder.getDefaultInstance() = AppInstance.getInstance()
