/*
 * Crypto fields for one sample, created by SDK level: CryptoInfo from API 16, its pattern holder
 * from API 24, otherwise null. The clear-byte counts, encrypted-byte counts and iv start out null.
 */
package app.codec;

import android.media.MediaCodec;

import com.google.android.exoplayer2.util.Util;

public final class SampleCryptoData {
    public final MediaCodec.CryptoInfo cryptoInfo;
    public final CryptoInfoHolder cryptoInfoHolder;
    public int[] numBytesOfClearData;
    public int[] numBytesOfEncryptedData;
    public byte[] iv;

    public SampleCryptoData() {
        cryptoInfo = Util.SDK_INT >= 16 ? new MediaCodec.CryptoInfo() : null;
        cryptoInfoHolder = Util.SDK_INT >= 24 ? new CryptoInfoHolder(this.cryptoInfo) : null;
    }
}
