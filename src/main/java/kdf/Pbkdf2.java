/*
 * Derives a key from a password with PBKDF2. derive converts the characters to bytes and keys the
 * PRF with them. deriveKey then concatenates computeBlock outputs until the requested length is
 * reached. Unless a PRF is injected, a MacEngine named by the config is created, kept in the field
 * and rekeyed on each derive call.
 */
package kdf;

import util.ByteConverter;

public class Pbkdf2 {
    private Prf prf;
    private KdfParams config;

    public Pbkdf2(KdfParams config) {
        this(config, null);
    }

    public Pbkdf2(KdfParams config, Prf prf) {
        this.config = config;
        this.prf = prf;
    }

    /**
     * @param prf     pseudo-random function (PRF) to use
     * @param salt    shall be treated as an octet string
     * @param c       iteration count; positive integer
     * @param pLenght output length; positive integer
     * @return derived key octet string
     */
    private byte[] deriveKey(Prf prf, byte[] salt, int c, int pLenght) {
        // A null salt is treated as empty. With hLen 32 and a length of 40, l = 2 and r = 8, so 64
        // bytes are computed and the first 40 are returned.
        if (salt == null) {
            salt = new byte[0];
        }
        int hLen = prf.getMacLength();
        int l = blockCount(pLenght, hLen);
        int r = pLenght - (l - 1) * hLen;
        byte[] buffer = new byte[l * hLen];
        int off = 0;
        for (int i = 1; i <= l; i++) {
            computeBlock(buffer, off, prf, salt, c, i);
            off += hLen;
        }
        if (r < hLen) {
            byte[] result = new byte[pLenght];
            System.arraycopy(buffer, 0, result, 0, pLenght);
            return result;
        }
        return buffer;
    }

    private void computeBlock(byte[] out, int off, Prf prf, byte[] salt, int c, int i) {
        int hLen = prf.getMacLength();
        byte[] block = new byte[hLen];
        byte[] u = new byte[salt.length + 4];
        System.arraycopy(salt, 0, u, 0, salt.length);
        writeInt(u, salt.length, i);
        // U1 is the PRF of the salt followed by big-endian i, and each later U is the PRF of the
        // previous one. The block is the XOR of all c values, so c = 0 gives a block of zeros.
        for (int j = 0; j < c; j++) {
            u = prf.doFinal(u);
            xorInto(block, u);
        }
        System.arraycopy(block, 0, out, off, hLen);
    }

    private void initPrf(byte[] key) {
        if (this.prf == null) {
            prf = new MacEngine(this.config.getPrfName());
        }
        prf.init(key);
    }

    private int blockCount(int k, int blockSize) {
        boolean mod = k % blockSize > 0;
        return (k / blockSize) + (mod ? 1 : 0);
    }

    private void xorInto(byte[] target, byte[] other) {
        for (int i = 0; i < target.length; i++) {
            target[i] ^= other[i];
        }
    }

    /**
     * Writes i big-endian; the byte casts keep the low 8 bits of each quotient, so i = 258 writes
     * 0, 0, 1, 2.
     */
    protected void writeInt(byte[] buf, int off, int i) {
        buf[off] = (byte) (i / (256 * 256 * 256));
        buf[off + 1] = (byte) (i / (256 * 256));
        buf[off + 2] = (byte) (i / 256);
        buf[off + 3] = (byte) (i);
    }

    public byte[] derive(char[] passwd, int outputBytesLength, boolean is8Bits) {

        // Throws NullPointerException for a null password before any conversion.
        passwd.getClass();

        byte[] pass = ByteConverter.toBytes(passwd, is8Bits);

        initPrf(pass);
        // Zero requests exactly one MAC-length block.
        int outputLength = outputBytesLength == 0 ? prf.getMacLength() : outputBytesLength;

        return deriveKey(prf, config.getSalt(), config.getIterations(), outputLength);
    }
}
