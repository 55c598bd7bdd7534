package com.galvedex.library;

import android.app.Instrumentation;

public class ByteUtil {

    private ByteUtil() {
        super();
        System.out.println("ByteUtil Constructor");
    }

    public static char BytesToChar(byte[] bytes, int offset) {
        char ch = 0;
        int val;

        if ((bytes.length - offset) >= 2) {
            if (bytes[offset + 1] > 0)
                val = bytes[offset + 1];
            else
                val = bytes[offset + 1] + 256;

            ch = (char) (val << 8);

            val = bytes[offset + 0];
            if (val >= 0)
                ch = (char) (ch + val);
            else
                ch = (char) (ch + val + 256);
        }

        return ch;
    }

    public static double BytesToDouble(byte[] bytes, int offset) {
        double dvalue = 0;
        long lvalue = 0;

        if ((bytes.length - offset) >= 8) {
            lvalue = lvalue | (long) bytes[offset + 0] & 0xFF;
            lvalue = lvalue | ((long) bytes[offset + 1] << 8) & 0xFFFF;
            lvalue = lvalue | ((long) bytes[offset + 2] << 16) & 0xFFFFFF;
            lvalue = lvalue | ((long) bytes[offset + 3] << 24) & 0xFFFFFFFFL;
            lvalue = lvalue | ((long) bytes[offset + 4] << 32) & 0xFFFFFFFFFFL;
            lvalue = lvalue | ((long) bytes[offset + 5] << 40) & 0xFFFFFFFFFFFFL;
            lvalue = lvalue | ((long) bytes[offset + 6] << 48) & 0xFFFFFFFFFFFFFFL;
            lvalue = lvalue | ((long) bytes[offset + 7] << 56);

            dvalue = Double.longBitsToDouble(lvalue);
        }

        return dvalue;
    }

    public static float BytesToFloat(byte[] bytes, int offset) {
        float fvalue = 0;
        int ivalue = 0;

        if ((bytes.length - offset) >= 4) {
            ivalue = ivalue | ((int) (bytes[offset + 0]) & 0xFF);
            ivalue = ivalue | (((int) (bytes[offset + 1]) << 8) & 0xFFFF);
            ivalue = ivalue | (((int) (bytes[offset + 2]) << 16) & 0xFFFFFF);
            ivalue = ivalue | (((int) (bytes[offset + 3]) << 24));

            fvalue = Float.intBitsToFloat(ivalue);
        }

        return fvalue;
    }

    public static int BytesToInt(byte[] bytes, int offset) {
        int value = 0;
        if ((bytes.length - offset) >= 4) {
            value = value | (bytes[offset + 3] & 0xFF) << 24;
            value = value | (bytes[offset + 2] & 0xFF) << 16;
            value = value | (bytes[offset + 1] & 0xFF) << 8;
            value = value | (bytes[offset + 0] & 0xFF) << 0;
        }
        return value;
    }

    public static long BytesToLong(byte[] bytes, int offset) {
        long lvalue = 0;

        if ((bytes.length - offset) >= 8) {
            lvalue = lvalue | ((long) bytes[offset + 0] & 0xFF);
            lvalue = lvalue | ((long) bytes[offset + 1] << 8) & 0xFFFF;
            lvalue = lvalue | ((long) bytes[offset + 2] << 16) & 0xFFFFFF;
            lvalue = lvalue | ((long) bytes[offset + 3] << 24) & 0xFFFFFFFFL;
            lvalue = lvalue | ((long) bytes[offset + 4] << 32) & 0xFFFFFFFFFFL;
            lvalue = lvalue | ((long) bytes[offset + 5] << 40) & 0xFFFFFFFFFFFFL;
            lvalue = lvalue | ((long) bytes[offset + 6] << 48) & 0xFFFFFFFFFFFFFFL;
            lvalue = lvalue | ((long) bytes[offset + 7] << 56);
        }

        return lvalue;
    }

    public static short BytesToShort(byte[] bytes, int offset) {
        short value = 0;

        if ((bytes.length - offset) >= 2) {
            value = (short) (value | ((int) (bytes[offset + 1]) << 8));
            value = (short) (value | (bytes[offset + 0] & 0xFF));
        }

        return value;
    }

    public static void CharToBytes(byte[] bytes, char ch, int offset) {
        int size, temp;
        temp = ch;
        size = 2;

        if ((bytes.length - offset) >= size) {
            for (int i = 0; i < size; i++) {
                bytes[offset + i] = new Integer(temp & 0xff).byteValue();
                temp = temp >>= 8;
            }
        }
    }

    public static void DoubleToBytes(byte[] bytes, double value, int offset) {
        long lvalue;
        int size;

        if ((bytes.length - offset) >= 8) {
            size = 8;
            lvalue = Double.doubleToLongBits(value);
            for (int i = 0; i < size; i++) {
                bytes[offset + i] = new Long(lvalue).byteValue();
                lvalue >>= 8;
            }
        }
    }

    public static void FloatToBytes(byte[] bytes, float value, int offset) {
        int ivalue;
        int size;

        if ((bytes.length - offset) >= 4) {
            size = 4;
            ivalue = Float.floatToIntBits(value);
            for (int i = 0; i < size; i++) {
                bytes[offset + i] = new Integer(ivalue).byteValue();
                ivalue >>= 8;
            }
        }
    }

    public static void IntToBytes(byte[] bytes, int value, int offset) {
        if ((bytes.length - offset) >= 4) {
            bytes[offset + 3] = (byte) (value >> 24);
            bytes[offset + 2] = (byte) (value >> 16);
            bytes[offset + 1] = (byte) (value >> 8);
            bytes[offset + 0] = (byte) (value >> 0);
        }
    }

    public static void LongToBytes(byte[] bytes, long value, int offset) {
        if ((bytes.length - offset) >= 8) {
            bytes[offset + 7] = (byte) (value >> 56);
            bytes[offset + 6] = (byte) (value >> 48);
            bytes[offset + 5] = (byte) (value >> 40);
            bytes[offset + 4] = (byte) (value >> 32);
            bytes[offset + 3] = (byte) (value >> 24);
            bytes[offset + 2] = (byte) (value >> 16);
            bytes[offset + 1] = (byte) (value >> 8);
            bytes[offset + 0] = (byte) (value >> 0);
        }
    }

    public static void ShortToBytes(byte[] bytes, short value, int offset) {
        if ((bytes.length - offset) >= 2) {
            bytes[offset + 1] = (byte) (value >> 8);
            bytes[offset + 0] = (byte) (value >> 0);
        }
    }

    public static String byteArraytoString(byte[] paramArray, int nLen, int start) {
        String strVal = null;

        byte bSrc[] = new byte[nLen];
        System.arraycopy(paramArray, start, bSrc, 0, nLen);
        strVal = new String(bSrc);

        return strVal;
    }

    public static String byteToCharString(byte b) {
        return new StringBuffer().append((char) b).toString();
    }

    public static String byteToHexString(byte b) {
        return new StringBuffer().append("0123456789ABCDEF".charAt((b >> 4) & 0x0F))
                .append("0123456789ABCDEF".charAt(b & 0x0F)).toString();
    }

    public static String bytearrayToHexString(byte[] src, int count) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < count; i++) {
            sb.append("0123456789ABCDEF".charAt(((byte) ((src[i] & 0xf0) >> 4))));
            sb.append("0123456789ABCDEF".charAt((byte) (src[i] & 0x0f)));
        }
        return sb.toString();
    }

    public static String bytearrayToHexStringNoSpace(byte[] src, int count) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < count; i++) {
            sb.append("0123456789ABCDEF".charAt(((byte) ((src[i] & 0xf0) >> 4))));
            sb.append("0123456789ABCDEF".charAt((byte) (src[i] & 0x0f)));
        }
        return sb.toString();
    }

    public static String bytearrayToHexStringWithSpace(byte[] src, int count) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < count; i++) {
            sb.append("0123456789ABCDEF".charAt(((byte) ((src[i] & 0xf0) >> 4))));
            sb.append("0123456789ABCDEF".charAt((byte) (src[i] & 0x0f)));
            sb.append(" ");
        }
        return sb.toString();
    }

    public static String bytesToString(byte[] data) {
        StringBuffer buf = new StringBuffer("");
        char c;
        for (byte aData : data) {
            c = (char) (aData & 0xff);
            if (c == 0x00)
                break;
            buf.append(c);
        }
        return buf.toString();
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    // Length of the data up to and including the first CR LF pair.
    public static int checkLenth(byte[] data) {
        int i = 0;

        while (data[i] != 0x0D || data[i + 1] != 0x0A) {
            i++;
        }
        return i + 2;
    }

    // Bitwise CRC-16 with polynomial 0x1021.
    public static int crc_cal_by_bit(byte[] ptr, int len) {
        int crc = 0;
        int i;
        int pos = 0;

        while (len-- != 0) {
            for (i = 0x80; i != 0; i /= 2) {
                crc *= 2;

                if ((crc & 0x10000) != 0)
                    crc = crc ^ 0x11021;

                if ((ptr[pos] & i) != 0)
                    crc = crc ^ 0x1021;
            }
            pos++;
        }
        return crc;
    }

    public static short decodeOutputBytes(byte[] in) {
        short len = 0;
        byte[] len_byte = new byte[2];
        System.arraycopy(in, 0, len_byte, 0, 2);
        len = BytesToShort(len_byte, 0);
        System.arraycopy(in, 2, in, 0, len);
        return len;
    }

    public static void encodeOutputBytes(byte[] out, short len) {
        if (out.length >= len + 2) {
            System.arraycopy(out, 0, out, 2, len);

            byte[] len_byte = new byte[2];
            ShortToBytes(len_byte, len, 0);
            System.arraycopy(len_byte, 0, out, 0, len_byte.length);
        }
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static int keyReport(int key) {
        int keycode = 0;
        String keychar = null;
        switch (key) {
            case 0x02:
                keycode = 140;
                break;
            case 0x03:
                keycode = 141;
                break;
            case 0x04:
                keycode = 142;
                break;
            case 0x05:
                keycode = 4;
                break;
            case 0x1B:
                keycode = 67;
                break;
            case 0x0D:
                keycode = 66;
                break;
            case 0x20:
                keycode = 62;
                break;
            case 0x21:
                keychar = "!";
                keycode = 65;
                break;
            case 0x22:
                keychar = "\"";
                keycode = 65;
                break;
            case 0x23:
                keycode = 18;
                break;
            case 0x24:
                keychar = "$";
                keycode = 65;
                break;
            case 0x25:
                keychar = "%";
                keycode = 65;
                break;
            case 0x26:
                keychar = "&";
                keycode = 65;
                break;
            case 0x27:
                keychar = "`";
                keycode = 65;
                break;
            case 0x28:
                keychar = "(";
                keycode = 65;
                break;
            case 0x29:
                keychar = ")";
                keycode = 65;
                break;
            case 0x2A:
                keycode = 17;
                break;
            case 0x2B:
                keycode = 81;
                break;
            case 0x2C:
                keycode = 55;
                break;
            case 0x2D:
                keycode = 69;
                break;
            case 0x2E:
                keycode = 56;
                break;
            case 0x2F:
                keycode = 76;
                break;
            case 0x30:
                keycode = 7;
                break;
            case 0x31:
                keycode = 8;
                break;
            case 0x32:
                keycode = 9;
                break;
            case 0x33:
                keycode = 10;
                break;
            case 0x34:
                keycode = 11;
                break;
            case 0x35:
                keycode = 12;
                break;
            case 0x36:
                keycode = 13;
                break;
            case 0x37:
                keycode = 14;
                break;
            case 0x38:
                keycode = 15;
                break;
            case 0x39:
                keycode = 16;
                break;
            case 0x3A:
                keychar = ":";
                keycode = 65;
                break;
            case 0x3B:
                keycode = 74;
                break;
            case 0x3C:
                keychar = "<";
                keycode = 65;
                break;
            case 0x3D:
                keycode = 70;
                break;
            case 0x3E:
                keychar = ">";
                keycode = 65;
                break;
            case 0x3F:
                keychar = "?";
                keycode = 65;
                break;
            case 0x40:
                keycode = 77;
                break;
            case 0x41:
                keychar = "";
                keycode = 65;
                break;
            case 0x42:
                keychar = "";
                keycode = 66;
                break;
            case 0x43:
                keychar = "";
                keycode = 67;
                break;
            case 0x44:
                keychar = "";
                keycode = 68;
                break;
            case 0x45:
                keychar = "";
                keycode = 69;
                break;
            case 0x46:
                keychar = "";
                keycode = 70;
                break;
            case 0x47:
                keychar = "";
                keycode = 71;
                break;
            case 0x48:
                keychar = "";
                keycode = 72;
                break;
            case 0x49:
                keychar = "";
                keycode = 73;
                break;
            case 0x4A:
                keychar = "";
                keycode = 74;
                break;
            case 0x4B:
                keychar = "";
                keycode = 75;
                break;
            case 0x4C:
                keychar = "";
                keycode = 76;
                break;
            case 0x4D:
                keychar = "";
                keycode = 77;
                break;
            case 0x4E:
                keychar = "";
                keycode = 78;
                break;
            case 0x4F:
                keychar = "";
                keycode = 79;
                break;
            case 0x50:
                keychar = "";
                keycode = 80;
                break;
            case 0x51:
                keychar = "";
                keycode = 81;
                break;
            case 0x52:
                keychar = "";
                keycode = 82;
                break;
            case 0x53:
                keychar = "";
                keycode = 83;
                break;
            case 0x54:
                keychar = "";
                keycode = 84;
                break;
            case 0x55:
                keychar = "";
                keycode = 85;
                break;
            case 0x56:
                keychar = "";
                keycode = 86;
                break;
            case 0x57:
                keychar = "";
                keycode = 87;
                break;
            case 0x58:
                keychar = "";
                keycode = 88;
                break;
            case 0x59:
                keychar = "";
                keycode = 89;
                break;
            case 0x5A:
                keychar = "";
                keycode = 90;
                break;
            case 0x5B:
                keycode = 71;
                break;
            case 0x5C:
                keycode = 73;
                break;
            case 0x5D:
                keycode = 72;
                break;
            case 0x61:
                keycode = 29;
                break;
            case 0x62:
                keycode = 30;
                break;
            case 0x63:
                keycode = 31;
                break;
            case 0x64:
                keycode = 32;
                break;
            case 0x65:
                keycode = 33;
                break;
            case 0x66:
                keycode = 34;
                break;
            case 0x67:
                keycode = 35;
                break;
            case 0x68:
                keycode = 36;
                break;
            case 0x69:
                keycode = 37;
                break;
            case 0x6A:
                keycode = 38;
                break;
            case 0x6B:
                keycode = 39;
                break;
            case 0x6C:
                keycode = 40;
                break;
            case 0x6D:
                keycode = 41;
                break;
            case 0x6E:
                keycode = 42;
                break;
            case 0x6F:
                keycode = 43;
                break;
            case 0x70:
                keycode = 44;
                break;
            case 0x71:
                keycode = 45;
                break;
            case 0x72:
                keycode = 46;
                break;
            case 0x73:
                keycode = 47;
                break;
            case 0x74:
                keycode = 48;
                break;
            case 0x75:
                keycode = 49;
                break;
            case 0x76:
                keycode = 50;
                break;
            case 0x77:
                keycode = 51;
                break;
            case 0x78:
                keycode = 52;
                break;
            case 0x79:
                keycode = 53;
                break;
            case 0x7A:
                keycode = 54;
                break;
            case (byte) 0xB2:
                keycode = 19;
                break;
            case (byte) 0xB8:
                keycode = 20;
                break;
            case (byte) 0xB4:
                keycode = 21;
                break;
            case (byte) 0xB6:
                keycode = 22;
                break;
            case (byte) 0xB3:
                keycode = 131;
                break;
            case (byte) 0xB9:
                keycode = 82;
                break;
            case (byte) 0xB7:
                keycode = 78;
                break;
            default:
                break;
        }
        try {
            Instrumentation m_Instrumentation = new Instrumentation();
            // Only the character cases are typed as text; everything else is sent as a key event.
            if (keychar != null && 65 <= keycode && keycode <= 90)
                m_Instrumentation.sendStringSync(keychar);
            else
                m_Instrumentation.sendKeyDownUpSync(keycode);
        } catch (Exception e) {
        }
        return 0;
    }

    public static void memset(byte[] a, int len) {
        for (int i = 0; i < len; i++)
            a[i] = 0;
    }

    public static byte[] stringToBytes(String data) {
        return data.getBytes();
    }

    public static int toHL(int val) {
        byte[] b = new byte[4];
        b[3] = (byte) (val & 0xFF);
        b[2] = (byte) ((val >> 8) & 0xFF);
        b[1] = (byte) ((val >> 16) & 0xFF);
        b[0] = (byte) ((val >> 24) & 0xFF);
        return BytesToInt(b, 0);
    }

    public static long toHL(long val) {
        byte[] b = new byte[8];
        b[7] = (byte) (val & 0xFF);
        b[6] = (byte) ((val >> 8) & 0xFF);
        b[5] = (byte) ((val >> 16) & 0xFF);
        b[4] = (byte) ((val >> 24) & 0xFF);
        b[3] = (byte) ((val >> 32) & 0xFF);
        b[2] = (byte) ((val >> 40) & 0xFF);
        b[1] = (byte) ((val >> 48) & 0xFF);
        b[0] = (byte) ((val >> 56) & 0xFF);
        return BytesToLong(b, 0);
    }

    public static short toHL(short val) {
        byte[] b = new byte[2];
        b[1] = (byte) (val & 0xFF);
        b[0] = (byte) ((val >> 8) & 0xFF);
        return BytesToShort(b, 0);
    }

    public static int toLH(int val) {
        byte[] b = {};
        return BytesToInt(b, 0);
    }

    public static long toLH(long val) {
        byte[] b = {};
        return BytesToLong(b, 0);
    }

    public static short toLH(short val) {
        byte[] b = {};
        return BytesToShort(b, 0);
    }
}
