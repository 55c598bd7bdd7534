/*
 * Package-private contract for a keyed function: output length, keying and one-shot computation.
 */
package kdf;

interface Prf {

    int getMacLength();

    void init(byte[] k);

    byte[] doFinal(byte[] in);

}
