/*
 * Packs and unpacks fields of any bit width, most significant bit first, using one cursor shared
 * by reads and writes. Writes grow the backing array and raise the limit, reads stop at the limit,
 * and toByteArray returns whole bytes up to the limit. A buffer from wrap reads the caller's array
 * directly; one from create starts empty.
 */
package util;

import java.util.Arrays;

/** A byte array read and written bit by bit, most significant bit first (reader protocol frames). */
public class BitBuffer {
    private byte[] buf;
    private int position;
    private int limit;

    private BitBuffer(byte[] buf, int limit) {
        this.buf = buf;
        this.limit = limit;
    }

    public static BitBuffer create() {
        return new BitBuffer(new byte[16], 0);
    }

    public static BitBuffer wrap(byte[] data) {
        return new BitBuffer(data, data.length * 8);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void seek(int position) {
        this.position = position;
    }

    public long readLong(int bits) {
        // Example: with limit 16 and position 12, reading 8 bits would reach bit 20, so it throws
        // before the cursor moves.
        if (position + bits > limit) throw new IndexOutOfBoundsException("bit " + (position + bits) + " > " + limit);
        long value = 0;
        for (int i = 0; i < bits; i++, position++)
            value = (value << 1) | ((buf[position >> 3] >> (7 - (position & 7))) & 1);
        return value;
    }

    public long readUnsignedLong(int bits) {
        return readLong(bits);
    }

    public int readInt(int bits) {
        return (int) readLong(bits);
    }

    public int readSignedInt(int bits) {
        // Shifting left, then arithmetic right, by 64-bits copies the field's top bit upward, so a
        // 4-bit field 1111 reads as -1.
        return (int) (readLong(bits) << (64 - bits) >> (64 - bits));
    }

    public byte readByte(int bits) {
        return (byte) readLong(bits);
    }

    public byte[] readBytes(byte[] dst) {
        for (int i = 0; i < dst.length; i++) dst[i] = readByte(8);
        return dst;
    }

    public void writeLong(long value, int bits) {
        for (int i = bits - 1; i >= 0; i--, position++) {
            // When the next bit falls past the end, the array grows to twice its size plus 16, so
            // 16 bytes become 48.
            if ((position >> 3) >= buf.length) buf = Arrays.copyOf(buf, buf.length * 2 + 16);
            int mask = 0x80 >> (position & 7);
            if (((value >> i) & 1) != 0) buf[position >> 3] |= mask;
            else buf[position >> 3] &= ~mask;
        }
        // The limit never shrinks, so seeking back and overwriting still keeps the later bits in
        // toByteArray.
        limit = Math.max(limit, position);
    }

    public void writeInt(int value, int bits) {
        writeLong(value, bits);
    }

    public void writeByte(byte value) {
        writeLong(value, 8);
    }

    public void writeBytes(byte[] src) {
        for (byte b : src) writeByte(b);
    }

    public byte[] toByteArray() {
        // The bit count is rounded up to whole bytes: 12 bits give 2 bytes.
        return Arrays.copyOf(buf, (limit + 7) / 8);
    }
}
