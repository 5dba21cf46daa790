package app.cache;

import java.util.ArrayList;
import java.util.HashMap;

import player.core.PlayerState;
import player.core.SlotPool;

public final class SlotQueue {
    public StateSlot head;
    public StateSlot pending;
    public boolean ready;
    public final ArrayList items = new ArrayList();
    public final HashMap index = new HashMap();
    public final SlotPool pool = new SlotPool();
    public PlayerState currentState = PlayerState.EMPTY;

    /**
     * Leaves head unchanged when items is empty, so it can still hold an earlier slot.
     */
    public final void updateHead() {
        ArrayList arrayList = this.items;
        if (!arrayList.isEmpty()) {
            this.head = (StateSlot) arrayList.get(0);
        }
    }
}
