package app.log2;

import util.BitBuffer;
import cn.valririo.www.util.StringUtil2;

public class GpiFrameHeader {
    /*
     * Frame header, 4 bytes:
     * byte 0: status
     * byte 1: sequence
     * byte 2: flag bits, from the highest bit down:
     *         enableBit, stateBit, levelBit, alarmBit, then the 4 reserved bits
     * byte 3: message type
     */

    public byte messageType;
    public String reserved = "0000";
    public String alarmBit = "0";
    public String levelBit = "0";
    public String stateBit = "0";
    public String enableBit = "0";
    public byte sequence = 1;
    public byte status = 0;

    /**
     * Binary to byte conversion
     *
     * @param binary byte as a binary string
     * @return Byte value of the binary string
     */
    public static byte parseBinary(String binary) {
        byte result = 0;
        int power = 0;
        for (int i = binary.length() - 1; i >= 0; i--) {
            char pow = binary.charAt(i);
            // Any character other than a digit throws here, which toBytes swallows, leaving all
            // four bytes zero.
            double d = Byte.parseByte(pow + "") * Math.pow(2, power);
            // Values above 127 wrap, so "10010000" yields -112.
            result = (byte) (int) (result + d);
            power++;
        }
        return result;
    }

    /**
     * Translate byte value to the binary string of the byte
     *
     * @param value Byte value
     * @return Binary string representative of the byte
     */
    private String toBinaryByte(byte value) {
        String bin = Integer.toBinaryString(value | 256);
        return bin.substring(bin.length() - 8);
    }

    /**
     * Parse frame header into byte values
     *
     * @return Header byte values
     */
    public byte[] toBytes() {
        byte[] data = new byte[4];
        try {
            // Each bit field must be exactly one character and reserved four, or the header byte
            // shifts.
            byte bitsAsByte = parseBinary(enableBit + stateBit + levelBit + alarmBit + reserved);
            data[0] = status;
            data[1] = sequence;
            data[2] = bitsAsByte;
            data[3] = messageType;
        } catch (Exception ex) {
            // ignore
        }
        return data;
    }

    /**
     * Parse frame header into single int value
     *
     * @return Int value of the header
     */
    public int toInt() {
        var buffer = BitBuffer.wrap(toBytes());
        buffer.seek(0);
        // Byte 0 (status) lands in the top eight bits of the result.
        return buffer.readInt(32);
    }

    /**
     * Parse frame header from bytes
     *
     * @param headerBytes Header byte values
     */
    public GpiFrameHeader(byte[] headerBytes) {
        // A short array stops partway; fields already read keep their new values, later ones keep
        // defaults.
        try {
            messageType = headerBytes[3];
            // Masking with 256 in toBinaryByte keeps eight digits even for negative bytes, so 0x90
            // gives "10010000".
            String binaryFlags = StringUtil2.padLeft(toBinaryByte(headerBytes[2]), 8);
            // Characters 4 to 8 are the low nibble, matching the order toBytes writes them in.
            String newReserved = binaryFlags.substring(4, 8);
            String newAlarmBit = binaryFlags.substring(3, 4);
            String newLevelBit = binaryFlags.substring(2, 3);
            String newStateBit = binaryFlags.substring(1, 2);
            String newEnableBit = binaryFlags.substring(0, 1);
            reserved = newReserved;
            alarmBit = newAlarmBit;
            levelBit = newLevelBit;
            stateBit = newStateBit;
            enableBit = newEnableBit;
            sequence = headerBytes[1];
            status = headerBytes[0];
        } catch (Exception ex) {
            // ignore
        }
    }

    public GpiFrameHeader() {
        // Marks a header not read from bytes.
        messageType = -1;
    }
}
