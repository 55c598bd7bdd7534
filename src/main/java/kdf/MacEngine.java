/*
 * Adapts a javax.crypto Mac to Prf and adds buffered input. update collects bytes in a 4 KB
 * buffer, which is fed to the Mac in 16-byte slices when it would overflow or when a finish method
 * runs. init must run first.
 */
package kdf;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacEngine implements Prf {

    private Mac mac;
    private String algorithm;
    private int macLength;
    private ByteArrayOutputStream buffer;

    public MacEngine(String algorithm) {
        this.algorithm = algorithm;
        this.buffer = new ByteArrayOutputStream(1024 * 4);
        try {
            this.mac = Mac.getInstance(algorithm);
            this.macLength = this.mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Feeds all buffered bytes except the last reserve bytes to the Mac, then clears the whole
     * buffer. For example, 40 bytes with reserve 0 go in as slices of 16, 16 and 8.
     */
    private void updateBlocks(int reserve) {
        int blockSize = 16;
        byte[] input = this.buffer.toByteArray();
        for (int offset = 0, remaining = input.length - reserve; offset < remaining; ) {
            int next = offset + blockSize <= remaining ? blockSize : remaining - offset;
            mac.update(input, offset, next);
            offset += blockSize;
        }
        buffer.reset();
    }

    @Override
    public void init(byte[] k) {
        try {

            // An HMAC key is zero-padded to the block size, so a single zero byte acts as the empty key.
            mac.init(new SecretKeySpec(k.length == 0 ? new byte[1] : k, algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] doFinal(byte[] in) {
        // Buffered update bytes are fed first, so they come before in within the MAC input.
        if (buffer.size() > 0) {
            updateBlocks(0);
        }
        return this.mac.doFinal(in);
    }

    public byte[] finishAfter(int reserve) {
        if (buffer.size() > 0) {
            updateBlocks(reserve);
        }
        return this.mac.doFinal();
    }

    public void update(byte[] buf, int off, int len) {
        try {
            // A single write larger than 4096 bytes is still buffered whole.
            if (buffer.size() + len > 1024 * 4) {
                updateBlocks(0);
            }
            buffer.write(buf, off, len);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getMacLength() {
        return macLength;
    }

    public byte[] finish() {
        return finishAfter(0);
    }
}
