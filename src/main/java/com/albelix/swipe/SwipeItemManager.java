/*
 * Links a RecyclerSwipeAdapter's rows to swipe state by position. bindView finds the row's
 * SwipeLayout and gives it one Tracker listener for its lifetime. It then records the position the
 * row now shows and opens or closes the row without animation, according to openPositions.
 * Trackers keep openPositions in step as layouts open and close, and closeItem and closeAllItems
 * animate layouts shut.
 */
package com.albelix.swipe;

import android.view.View;

import com.albelix.swipe.adapters.RecyclerSwipeAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps which adapter position is swiped open (one at a time: opening a row closes the others)
 * and gives recycled rows the state of the position they are bound to.
 */
public class SwipeItemManager {
    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<Integer> openPositions = new HashSet<>();
    /**
     * One Tracker per SwipeLayout instance, so a recycled row gets its listener once rather than
     * on each bind.
     */
    private final Map<SwipeLayout, Tracker> layouts = new HashMap<>();

    public SwipeItemManager(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void bindView(View view, int position) {
        SwipeLayout layout = (SwipeLayout) view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (layout == null) {
            // Rows without the adapter's SwipeLayout id are left alone.
            return;
        }
        Tracker tracker = layouts.get(layout);
        if (tracker == null) {
            tracker = new Tracker();
            layout.addSwipeListener(tracker);
            layouts.put(layout, tracker);
        }
        // Rebinding moves the tracker to the new position, so later callbacks update the right
        // entry.
        tracker.position = position;
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    public void closeItem(int position) {
        openPositions.remove(position);
        for (Map.Entry<SwipeLayout, Tracker> entry : layouts.entrySet()) {
            if (entry.getValue().position == position) {
                entry.getKey().close(true);
            }
        }
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : layouts.keySet()) {
            layout.close(true);
        }
    }

    private class Tracker implements SwipeLayout.SwipeListener {
        int position;

        @Override
        public void onOpen(SwipeLayout layout) {
            // Clearing first keeps at most one open position; the other open layouts are then
            // animated shut.
            openPositions.clear();
            openPositions.add(position);
            for (SwipeLayout other : layouts.keySet()) {
                if (other != layout && other.isOpen()) {
                    other.close(true);
                }
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }
}
