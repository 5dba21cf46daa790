// Stand-in for an obfuscated ExoPlayer interface merged into app.extractor.IndexedExtractorsFactory
// by the shrinker; none of its members survived in the app, so nothing is declared.
package com.google.android.exoplayer2.util;

public interface n_2 {
}
