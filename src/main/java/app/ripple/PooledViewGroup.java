/*
 * Lends a small pool of PooledView children to PoolItem objects and takes them back. obtain reuses
 * the item's bound view, then a recycled view, then grows the children, then takes the child at
 * nextIndex from whatever item holds it. release detaches an item and puts its view on the
 * recycled list. ViewPool holds the item/view binding that both paths read and update. The group
 * measures itself as zero size.
 */
package app.ripple;

import android.content.Context;
import android.view.ViewGroup;

import androidx.compose.ui.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PooledViewGroup extends ViewGroup {
    /**
     * nextIndex wraps to 0 after reaching maxViews - 1, which stops growth at five children.
     */
    private final int maxViews = 5;
    /**
     * Every child in creation order; nextIndex points into this list.
     */
    private final List activeViews = new ArrayList();
    /**
     * Views that can be handed out without taking them from another item. The constructor puts its
     * first view in both lists.
     */
    private final List recycledViews = new ArrayList();
    private int nextIndex;
    private final ViewPool viewPool = new ViewPool();

    public PooledViewGroup(Context context) {
        super(context);

        setClipChildren(false);
        PooledView initialView = new PooledView(context);
        addView(initialView);
        activeViews.add(initialView);
        recycledViews.add(initialView);
        nextIndex = 1;
        // The tag asks Compose's layout inspector to hide this group.
        setTag(R.id.hide_in_inspector_tag, Boolean.TRUE);
    }

    /**
     * The item is always detached. Its view is reset, unbound and recycled only if the item had
     * one.
     */
    public final void release(PoolItem item) {
        item.detach();
        PooledView view = viewPool.viewFor(item);
        if (view != null) {
            view.reset();
            viewPool.unbind(item);
            // The view stays a child and stays in activeViews.
            recycledViews.add(view);
        }
    }

    /**
     * Reports 0 x 0, so the group takes no space in its parent.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * An item that already has a view gets the same view back and the pool is left unchanged.
     */
    public final PooledView obtain(PoolItem item) {
        PooledView view = viewPool.viewFor(item);
        if (view != null)
            return view;
        // Recycled views are taken last-in first-out and do not move nextIndex.
        view = (PooledView) CollectionsKt.removeLastOrNull(recycledViews);
        if (view == null) {
            // Example: the first obtain takes the constructor's recycled view. Later calls find
            // nextIndex 1, 2, 3, 4 past the last index and create four children, and nextIndex
            // then wraps to 0. From then on, activeViews[0], [1] and so on are reused in turn.
            if (nextIndex > CollectionsKt.getLastIndex(activeViews)) {
                PooledView v = new PooledView(getContext());
                addView(v);
                activeViews.add(v);
                view = v;
            } else {
                view = (PooledView) activeViews.get(nextIndex);
                // The chosen view may still belong to another item. That item is detached and
                // unbound before the view is reset.
                PoolItem expendable = viewPool.itemFor(view);
                if (expendable != null) {
                    expendable.detach();
                    viewPool.unbind(expendable);
                    view.reset();
                }
            }
            if (nextIndex < maxViews - 1)
                nextIndex++;
            else
                nextIndex = 0;
        }

        viewPool.bind(item, view);
        return view;
    }
}
