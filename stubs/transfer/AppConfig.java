// Stand-in for the Taobao DLoader per-piece transfer record handed to DownloadCallback when a
// piece has been written completely; it carries the finished piece.
package transfer;

import download.DownloadPiece;

public class AppConfig {
    public DownloadPiece piece;

    public AppConfig(DownloadPiece piece) {
        this.piece = piece;
    }
}
