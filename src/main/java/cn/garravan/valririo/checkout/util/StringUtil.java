/*
 * Turns text into the lower-case hex form of its MD5 digest, reading the text as UTF-8 and writing
 * two hex digits for each digest byte.
 */
package cn.garravan.valririo.checkout.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	/** Lower-case hex MD5 of the UTF-8 bytes of the text. */
	public static String stringToMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The shift and the mask keep each nibble in 0..15 even for negative bytes, so a
				// byte of -1 gives "ff" and not a sign-extended value.
				builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
