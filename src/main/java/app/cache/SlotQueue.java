/*
 * Keeps a list of StateSlot entries, a map index, one Timeline.Period instance and the current
 * Timeline, which starts as Timeline.EMPTY; head is refreshed from the first list entry.
 */
package app.cache;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.android.exoplayer2.Timeline;

public final class SlotQueue {
    public StateSlot head;
    public StateSlot pending;
    public boolean ready;
    public final ArrayList items = new ArrayList();
    public final HashMap index = new HashMap();
    public final Timeline.Period pool = new Timeline.Period();
    public Timeline currentState = Timeline.EMPTY;

    /**
     * Leaves head unchanged when the list is empty, so head can still hold an entry no longer in
     * the list.
     */
    public final void updateHead() {
        ArrayList arrayList = this.items;
        if (!arrayList.isEmpty()) {
            this.head = (StateSlot) arrayList.get(0);
        }
    }
}
