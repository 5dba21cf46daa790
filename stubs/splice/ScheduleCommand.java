// Stand-in for ExoPlayer's scte35.SpliceScheduleCommand (splice_schedule, command type 4).
package splice;

import android.os.Parcel;

import java.util.Collections;
import java.util.List;

/**
 * Unlike ExoPlayer's, this class has no CREATOR, so its parcel cannot be read back through it.
 */
public final class ScheduleCommand extends SpliceCommand {
    public final List<ScheduleEvent> events;

    public ScheduleCommand(List<ScheduleEvent> events) {
        this.events = Collections.unmodifiableList(events);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(events.size());
        for (ScheduleEvent event : events) {
            event.writeToParcel(dest);
        }
    }
}
