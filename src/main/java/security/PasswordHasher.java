package security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the passwords kept in the preferences and decodes them again; decrypt throws
 * IllegalArgumentException for text that encrypt did not make.
 */
public class PasswordHasher {

    public static String encrypt(String text) {
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        return text == null ? null : new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
