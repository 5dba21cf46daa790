// Stand-in for the project's copy of ExoPlayer's ParserException (thrown for malformed media
// headers by player.core.Util.checkVorbisHeader and AppUtils.readWavHeader). It is the real
// com.google.android.exoplayer2.ParserException (an IOException) with the old (String) constructor.
package player.core;

import com.google.android.exoplayer2.C;

public class ParserException extends com.google.android.exoplayer2.ParserException {

    public ParserException(String message) {
        super(message, /* cause= */ null, /* contentIsMalformed= */ true, C.DATA_TYPE_MEDIA);
    }
}
