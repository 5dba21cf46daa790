// Stand-in for a library interface merged into app.extractor.IndexedExtractorsFactory by the
// shrinker; none of its members survived in the app, so nothing is declared.
package source;

public interface ExtractorSource {
}
