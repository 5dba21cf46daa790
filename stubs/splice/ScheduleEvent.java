// Stand-in for ExoPlayer's scte35.SpliceScheduleCommand.Event.
package splice;

import android.os.Parcel;

import java.util.List;

public final class ScheduleEvent {
    public final long spliceEventId;
    public final boolean spliceEventCancelIndicator;
    public final boolean outOfNetworkIndicator;
    public final boolean programSpliceFlag;
    public final List<ScheduleComponent> componentSpliceList;
    public final long utcSpliceTime;
    public final boolean autoReturn;
    public final long breakDurationUs;
    public final int uniqueProgramId;
    public final int availNum;
    public final int availsExpected;

    public ScheduleEvent(long spliceEventId, boolean spliceEventCancelIndicator,
            boolean outOfNetworkIndicator, boolean programSpliceFlag,
            List<ScheduleComponent> componentSpliceList, long utcSpliceTime, boolean autoReturn,
            long breakDurationUs, int uniqueProgramId, int availNum, int availsExpected) {
        this.spliceEventId = spliceEventId;
        this.spliceEventCancelIndicator = spliceEventCancelIndicator;
        this.outOfNetworkIndicator = outOfNetworkIndicator;
        this.programSpliceFlag = programSpliceFlag;
        // The list is kept as passed, not wrapped unmodifiable as ExoPlayer does, so later changes
        // to the caller's list show up here and in the parcel.
        this.componentSpliceList = componentSpliceList;
        this.utcSpliceTime = utcSpliceTime;
        this.autoReturn = autoReturn;
        this.breakDurationUs = breakDurationUs;
        this.uniqueProgramId = uniqueProgramId;
        this.availNum = availNum;
        this.availsExpected = availsExpected;
    }

    /**
     * Same field order as ExoPlayer's Event, but this class has no matching reader.
     */
    void writeToParcel(Parcel dest) {
        dest.writeLong(spliceEventId);
        dest.writeByte((byte) (spliceEventCancelIndicator ? 1 : 0));
        dest.writeByte((byte) (outOfNetworkIndicator ? 1 : 0));
        dest.writeByte((byte) (programSpliceFlag ? 1 : 0));
        dest.writeInt(componentSpliceList.size());
        for (ScheduleComponent component : componentSpliceList) {
            dest.writeInt(component.componentTag);
            dest.writeLong(component.utcSpliceTime);
        }
        dest.writeLong(utcSpliceTime);
        dest.writeByte((byte) (autoReturn ? 1 : 0));
        dest.writeLong(breakDurationUs);
        dest.writeInt(uniqueProgramId);
        dest.writeInt(availNum);
        dest.writeInt(availsExpected);
    }
}
