/*
 * Builds the 261-byte request frames used to read from the device: a handshake, hot-key pages,
 * item records and sales records. Each builder writes a header and its parameters into a zeroed
 * frame. It then sums bytes 0 to 258 modulo 256 and stores the checksum in bytes 259 and 260.
 * Indexes go in low byte first, taken from the big-endian intToByteArray. byteArrayToInt does the
 * reverse, reading four big-endian bytes back into an int.
 */
package com.rt.plu;

import com.rt.plu.utils.DateTimeUtils;
import com.rt.plu.utils.FuncUtils;
import com.rt.plu.utils.TonyUtils;

public class PluReadUtils {
    /**
     * Example: {0x01,0x02,0x03,0x04} gives 0x01020304. The masks and the unsigned shift keep the
     * sign bits of the lower bytes out of the upper ones.
     */
    public static int byteArrayToInt(byte[] res) {
        // 一个byte数据左移24位变成0xaa000000，再右移8位变成0x00aa0000

        int targets = (res[3] & 0xff) | ((res[2] << 8) & 0xff00) // | 表示按位或
                | ((res[1] << 24) >>> 8) | (res[0] << 24);
        return targets;
    }

    /***
     * 步骤0：握手
     * @return
     */
    public static byte[] handShakeMsg() {
        byte[] bytes = new byte[261];
        bytes[0] = (byte) 0x0E;
        bytes[1] = (byte) 0x01;
        bytes[2] = (byte) 0x00;
        // Bytes 3 to 6 are fixed. The date-time BCD from getDateTimeBCD follows at byte 7 and must
        // end before byte 259.
        byte[] key = {-119,-17,-115,-98};
        bytes[3] = key[0];
        bytes[4] = key[1];
        bytes[5] = key[2];
        bytes[6] = key[3];

        byte[] callId = DateTimeUtils.getDateTimeBCD();

        for(int i = 0; i < callId.length; i++) {
            bytes[i+7] = callId[i];
        }

        int sum = 0;
        for(int i = 0 ; i < bytes.length -2; i++) {
            sum = sum + bytes[i];
            // Masking after each add keeps the sum within 0-255 even when bytes are negative; for
            // example, 250 + (byte)0x0A gives 4. Because of this, bytes[260] always ends up 0.
            sum = sum & 0x000000FF;
        }

        byte[] sumBuff = intToByteArray(sum);

        bytes[259] = sumBuff[3];
        bytes[260] = sumBuff[2];

        return bytes;
    }

    public static byte[] intToByteArray(int a){
        return new byte[]{
                (byte)((a >> 24) & 0xFF),
                (byte)((a >> 16) & 0xFF),
                (byte)((a >> 8) & 0xFF),
                (byte)(a & 0xFF),
        };
    }


    /***
     * 步骤1：获取按键数据
     * @return
     */
    public static byte[] requestHotkey(int page) { //这里的page表示翻页时的页，page=1时读取的是84-168的key code
        byte[] bytes = new byte[261];
        short index = 3;
        byte[] len = TonyUtils.int2byteTwo(index);
        bytes[0] = (byte) 0x0E;
        bytes[1] = len[0];
        bytes[2] = len[1];
        // The offset is 1016 plus the page. parseHotkeylist must be given the same page to number
        // the keys correctly.
        byte[] offset = TonyUtils.int2byteTwo(1016+page);
        bytes[3] = offset[0];
        bytes[4] = offset[1];

        int sum = 0;
        for(int i = 0 ; i < bytes.length -2; i++) {
            sum = sum + bytes[i];
            sum = sum & 0x000000FF;
        }
        byte[] sumBuff = FuncUtils.intToLowByteArray(sum);

        bytes[259] = sumBuff[0];
        bytes[260] = sumBuff[1];

        return bytes;
    }

    /***
     * 步骤2.:获取plu信息
     * @param index
     * @return
     */
    public static byte[] requestPluInfo(int index){
        if(index < 0) {
            index = 0;
        }
        byte[] start = intToByteArray(index);
        byte[] olddata = new byte[261];
        olddata[0] = 0x0E;
        olddata[1] = 0x03;
        olddata[2] = 0x00;

        // Low byte first: index 300 (0x012C) puts 0x2C in byte 3 and 0x01 in byte 4. Bits above
        // the low 16 are dropped.
        olddata[3] = start[3];
        olddata[4] = start[2];
        olddata[5] = (byte) 0x80;
        olddata[6] = 0x00;
        olddata[7] = 0x00;

        int sum = 0;
        for(int i = 0 ; i < olddata.length -2; i++) {
            sum = sum + olddata[i];
            sum = sum & 0x000000FF;
        }
        byte[] sumBuff = intToByteArray(sum);

        olddata[259] = sumBuff[3];
        olddata[260] = sumBuff[2];


        return olddata;
    }

    /***
     * 步骤3：获取销售报表
     * @return
     */
    public static byte[] requestSaleReport(int index) {
        if(index < 0) {
            index = 0;
        }

        byte[] start = intToByteArray(index);
        byte[] olddata = new byte[261];

        // parseSaleReports accepts only replies that start with this same 0x88.
        olddata[0] = (byte)0x88;
        olddata[1] = start[3];
        olddata[2] = start[2];
        olddata[3] = 0;
        olddata[4] = 0;

        int sum = 0;
        for(int i = 0 ; i < olddata.length -2; i++) {
            sum = sum + olddata[i];
            sum = sum & 0x000000FF;
        }
        byte[] sumBuff = intToByteArray(sum);

        olddata[259] = sumBuff[3];
        olddata[260] = sumBuff[2];

        return olddata;
    }
}
