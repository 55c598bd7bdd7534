/*
 * Restores text from an encoded string using a key taken from whoever calls decrypt: that caller's
 * class name followed by its method name. Each getter from getA to getG passes a fixed argument
 * straight to decrypt, so each one's key comes from its own name, and renaming or moving a getter
 * changes what it returns.
 */
package com.pellator.hf;

/**
 * 解密类
 */
public class Hf {
    public static String getA() {
        return decrypt("");
    }

    public static String getB() {
        return decrypt("");
    }

    public static String getC() {
        return decrypt("");
    }

    public static String getD() {
        return decrypt("");
    }

    public static String getE() {
        return decrypt("");
    }

    public static String getF() {
        return decrypt("");
    }

    public static String getG() {
        return decrypt("");
    }

    // the key is built from the calling class and method names
    public static String decrypt(String enStr) {
        final RuntimeException exception = new RuntimeException();
        // Index 0 of the trace is decrypt itself, so index 1 is its direct caller; calling decrypt
        // through an extra helper method would change the key.
        StackTraceElement previous = exception.getStackTrace()[1];

        final String seed = new StringBuffer(previous.getMethodName())
                .insert(0, previous.getClassName())
                .toString();

        int seedLen = seed.length();
        int seedIndex = seedLen -1;
        final int enStrLen = enStr.length();
        char[] deChars = new char[enStrLen];

        // The input is walked from its last character to its first, two characters per seed
        // character: the later one is XORed with 0x01 and the earlier with 0x67. The seed index
        // then steps back and wraps to the seed's end after 0. For example, with a seed of length
        // 3 and input of length 5, indices 4 and 3 use seed[2], indices 2 and 1 use seed[1], and
        // index 0 uses seed[0].
        int i = enStrLen - 1;

        while (i >= 0) {
            deChars[i] = (char) (enStr.charAt(i) ^ seed.charAt(seedIndex) ^ 0x01);
            i--;
            if (i >= 0) {
                deChars[i] = (char) (enStr.charAt(i) ^ seed.charAt(seedIndex) ^ 0x67);
                i--;
                // The seed index moves only after a full pair, so an odd-length input leaves its
                // first character on the same seed character as the pair before it.
                if (seedIndex < 1) {
                    seedIndex = seedLen - 1;
                } else {
                    seedIndex--;
                }
            }
        }
        return new String(deChars);
    }
}
