/*
 * Fixed-after-construction record pairing a Timeline and a MediaPeriodId with an integer position;
 * the constructor takes the position first, then the timeline, then the target.
 */
package app.cache;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaPeriodId;

public final class StateSlot {
    public final MediaPeriodId target;
    public final Timeline state;
    public final int position;

    public StateSlot(int i, Timeline playerState, MediaPeriodId slotTarget) {
        this.target = slotTarget;
        this.state = playerState;
        this.position = i;
    }
}
