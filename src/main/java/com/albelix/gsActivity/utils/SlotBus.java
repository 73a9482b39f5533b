/*
 * Process-wide singleton, created eagerly, that shares slot data between users of this class: one
 * public selected slot and a map from integer id to slot.
 */
package com.albelix.gsActivity.utils;

import com.albelix.gsActivity.entity.GSSlot;

import java.util.HashMap;
import java.util.Map;

public class SlotBus {
    private static SlotBus singleton = new SlotBus();


    public static SlotBus getInstance() {
        return singleton;
    }

    public GSSlot selectedSlot;
    private Map<Integer, GSSlot> slotPackets = new HashMap<Integer, GSSlot>();

    /**
     * Returns null for an id that was never set.
     */
    public GSSlot getSlotFor(int id) {
        return slotPackets.get(id);
    }

    /**
     * A second call with the same id replaces the earlier slot.
     */
    public void setSlot(int id, GSSlot slot) {
        slotPackets.put(id, slot);
    }

}
