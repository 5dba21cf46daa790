// Stand-in for Glide 3's GifBitmapWrapper (renamed "model.LoadResult"): either the raw (bitmap)
// resource or the other (gif) data of one decode.
package model;

public class LoadResult {
    public final resource.Resource rawResource;
    public final Object data;

    public LoadResult(resource.Resource rawResource, Object data) {
        this.rawResource = rawResource;
        this.data = data;
    }
}
