/*
 * Computes an HMAC-SHA1 of a string or byte array under a string key, as lowercase hex, and
 * returns null on any failure. The string overload encodes its content as UTF-8 and passes it to
 * the byte overload, which runs the Mac and hands the 20-byte digest to encodeHex.
 */
package com.taobao.update.datasource;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {

  private static final char[] DIGITS = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };
  private static final String HMAC_SHA1 = "HmacSHA1";

  public static String getHmac(String content, String secret) {
    try {
      byte[] data = content.getBytes("utf-8");
      return getHmac(data, secret);
    } catch (Exception e) {
      return null;
    }
  }

  public static String getHmac(byte[] data, String secret) {
    if (data == null || TextUtils.isEmpty(secret)) {
      return null;
    }

    char[] result;
    try {
      Mac mac = Mac.getInstance(HMAC_SHA1);
      SecretKeySpec signingKey = new SecretKeySpec(secret.getBytes("utf-8"), HMAC_SHA1);
      mac.init(signingKey);
      byte[] rawHmac = mac.doFinal(data);
      result = encodeHex(rawHmac);
      if (result == null) {
        return null;
      }
    } catch (Exception e) {
      return null;
    }
    return new String(result);
  }

  private static char[] encodeHex(byte[] data) {
    int l = data.length;
    char[] out = new char[l << 1];
    int i = 0;

    for (int j = 0; i < l; ++i) {
      // Masking before the shift keeps the sign-extended byte in 0..15, so byte 0xAF gives 'a'
      // then 'f', and 20 digest bytes become 40 chars.
      out[j++] = DIGITS[(240 & data[i]) >>> 4];
      out[j++] = DIGITS[15 & data[i]];
    }

    return out;
  }
}
