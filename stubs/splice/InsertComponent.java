// Stand-in for ExoPlayer's scte35.SpliceInsertCommand.ComponentSplice.
package splice;

/**
 * Unlike ExoPlayer's ComponentSplice, it has no parcel methods; InsertCommand writes its fields
 * itself.
 */
public final class InsertComponent {
    public final int componentTag;
    public final long componentSplicePts;
    public final long componentSplicePlaybackPositionUs;

    public InsertComponent(int componentTag, long componentSplicePts, long componentSplicePlaybackPositionUs) {
        this.componentTag = componentTag;
        this.componentSplicePts = componentSplicePts;
        this.componentSplicePlaybackPositionUs = componentSplicePlaybackPositionUs;
    }
}
