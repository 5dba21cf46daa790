// Stand-in for ExoPlayer's scte35.SpliceScheduleCommand.ComponentSplice.
package splice;

/**
 * Unlike ExoPlayer's, it has no parcel methods; ScheduleEvent writes its fields.
 */
public final class ScheduleComponent {
    public final int componentTag;
    public final long utcSpliceTime;

    public ScheduleComponent(int componentTag, long utcSpliceTime) {
        this.componentTag = componentTag;
        this.utcSpliceTime = utcSpliceTime;
    }
}
