package util;

import com.galvedex.library.ByteUtil;

public final class CipherUtil {
    private CipherUtil() {
    }

    /** CRC-16 (polynomial 0x1021) of data; written from its callers; the tree shows no rule for the frame checksum variant. */
    public static short checksum(byte[] data) {
        return (short) ByteUtil.crc_cal_by_bit(data, data.length);
    }
}
