// Stand-in for the library's default implementation behind app.track.Defaults.DEFAULT (like
// ExoPlayer's MetadataDecoderFactory.DEFAULT); app.track.Defaults declares no members, so the
// default instance has nothing more to implement.
package defaults;

public final class StandardDefaults implements app.track.Defaults {
}
