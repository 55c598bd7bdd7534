/*
 * Converts byte arrays to text: toHex and toHexLimited produce space-separated two-digit lowercase
 * hex, toDefaultString and toUtf8String decode with the platform charset or UTF-8, and
 * readIntLittleEndian reads a four-byte int.
 */
package app.ai.parse;

import java.io.UnsupportedEncodingException;

public class HexCodec
{
  public static synchronized String toHex(byte[] bytes)
  {
    return toHexLimited(bytes, bytes.length);
  }

  /**
   * Each byte is masked to 0..255 and zero-padded, so {0x0A, 0xFF} gives "0a ff". Output stops
   * after limit bytes or once the text passes 10000 characters, and null or empty input yields
   * null.
   */
  public static synchronized String toHexLimited(byte[] bytes, int limit) {
    StringBuilder sb = new StringBuilder("");
    String temp = "";
    if ((bytes != null) && (bytes.length > 0)) {
      for (int i = 0; (i < bytes.length) && (i < limit); i++) {
        temp = Integer.toHexString(bytes[i] & 0xFF);
        if (i > 0) sb.append(" ");
        if (temp.length() < 2) {
          sb.append(0);
        }
        sb.append(temp);
        if (sb.length() > 10000)
          break;
      }
      return sb.toString();
    }
    return null;
  }

  public static synchronized String toDefaultString(byte[] bytes) {
    if (bytes == null) return null;
    return new String(bytes);
  }

  public static synchronized String toUtf8String(byte[] bytes)
  {
    if (bytes == null) return null;
    String result = "";
    try {
      result = new String(bytes, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return result;
  }

  // reads the first four bytes as a little-endian int
  public static int readIntLittleEndian(byte[] b) {
    // For {0x01, 0x02, 0x00, 0x00} the result is 0x0201, which is 513.
    int iOutcome = b[0] & 0xff | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16;
    return (b[3] & 0xff) << 24 | iOutcome;
  }
}
