/*
 * Keeps a two-way mapping between pool items and their views, so lookups work from either side.
 * bind writes both maps. unbind uses the item's entry to find the view key and clears both.
 */
package app.ripple;

import java.util.LinkedHashMap;
import java.util.Map;

final class ViewPool {
    private final Map viewByItem;
    private final Map itemByView;

    public ViewPool() {
        viewByItem = new LinkedHashMap();
        itemByView = new LinkedHashMap();
    }

    public final void bind(PoolItem item, PooledView view) {
        viewByItem.put(item, view);
        itemByView.put(view, item);
    }

    public final void unbind(PoolItem item) {
        PooledView slot = (PooledView) viewByItem.get(item);
        if (slot != null) {
            itemByView.remove(slot);
        }
        // Unbinding an unknown item changes nothing.
        viewByItem.remove(item);
    }

    public final PooledView viewFor(PoolItem item) {
        return (PooledView) viewByItem.get(item);
    }

    public final PoolItem itemFor(PooledView slot) {
        return (PoolItem) itemByView.get(slot);
    }
}
