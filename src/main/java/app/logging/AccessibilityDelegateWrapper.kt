/*
 * Sends each AccessibilityDelegateCompat callback to the wrapped delegate when there is one, and
 * otherwise to the base implementation. onInitializeAccessibilityNodeInfo also runs the supplied
 * lambda afterwards. This keeps a view's existing accessibility behaviour while letting the caller
 * adjust its node info.
 */
package app.logging

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat

/**
 * Wraps [delegate] and invokes [initializeAccessibilityNodeInfo] in its implementation of
 * [AccessibilityDelegateCompat.onInitializeAccessibilityNodeInfo].
 */
class AccessibilityDelegateWrapper(
    private val delegate: AccessibilityDelegateCompat?,
    private val initializeAccessibilityNodeInfo: (View, AccessibilityNodeInfoCompat) -> Unit
) : AccessibilityDelegateCompat() {

    override fun dispatchPopulateAccessibilityEvent(view: View, event: AccessibilityEvent): Boolean {
        // The delegate's Boolean is never null, so the base method runs only when there is no
        // delegate.
        return delegate?.dispatchPopulateAccessibilityEvent(view, event)
            ?: super.dispatchPopulateAccessibilityEvent(view, event)
    }

    override fun getAccessibilityNodeProvider(view: View): AccessibilityNodeProviderCompat? {
        // This result is nullable, so the base provider is also used when the delegate returns
        // null.
        return delegate?.getAccessibilityNodeProvider(view) ?: super.getAccessibilityNodeProvider(view)
    }

    override fun onInitializeAccessibilityEvent(view: View, event: AccessibilityEvent) {
        // The delegate call yields Unit, so the elvis branch runs only when the delegate is null.
        delegate?.onInitializeAccessibilityEvent(view, event) ?: super.onInitializeAccessibilityEvent(view, event)
    }

    override fun onInitializeAccessibilityNodeInfo(view: View, info: AccessibilityNodeInfoCompat) {
        delegate?.onInitializeAccessibilityNodeInfo(view, info) ?: super.onInitializeAccessibilityNodeInfo(view, info)
        // Runs after the default fill-in, so values set here override those from the delegate.
        initializeAccessibilityNodeInfo(view, info)
    }

    override fun onPopulateAccessibilityEvent(view: View, event: AccessibilityEvent) {
        delegate?.onPopulateAccessibilityEvent(view, event) ?: super.onPopulateAccessibilityEvent(view, event)
    }

    override fun onRequestSendAccessibilityEvent(
        host: ViewGroup,
        child: View,
        event: AccessibilityEvent
    ): Boolean {
        return delegate?.onRequestSendAccessibilityEvent(host, child, event) ?: super.onRequestSendAccessibilityEvent(
            host,
            child,
            event
        )
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        return delegate?.performAccessibilityAction(host, action, args) ?: super.performAccessibilityAction(host, action, args)
    }

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        delegate?.sendAccessibilityEvent(host, eventType) ?: super.sendAccessibilityEvent(host, eventType)
    }

    override fun sendAccessibilityEventUnchecked(host: View, event: AccessibilityEvent) {
        delegate?.sendAccessibilityEventUnchecked(host, event) ?: super.sendAccessibilityEventUnchecked(host, event)
    }
}
