/*
 * Decodes a tag-read log body: a tag-type byte, a 16-bit length and that many ID bytes, an antenna
 * byte, then one-byte tags each followed by a fixed-width value. BaseMessage.setData triggers
 * parseBody. The ID bytes become a hex string and, for tag type 0, also a text form through
 * unpackSixBit. Fields whose tag never appears keep their defaults.
 */
package app.log2;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;
import util.BitBuffer;
import util.ByteCodec;
import util.TimeUtil;

/**
 *
 * 日志基类。
 *
 */
public class LogBaseTLInfo extends BaseMessage {

    private int tagType;
    private String epc;
    private byte[] bEpc;
    private String tid;
    private int antId;
    private int rssi;
    private int childAntId;
    private String strUtc;
    private Long frequencyPoint;
    private int phase;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int rssidBm;
    private String readerSerialNumber;

    public LogBaseTLInfo() {
    }

    // 将6位编码的数据解码为ASCII字符串
    private String unpackSixBit(byte[] aData) {
        String target = "";

        BitBuffer buffer = BitBuffer.wrap(aData);
        // For a 12-byte input (96 bits) the array holds 96/6-1 = 15 characters. Ten 6-bit groups
        // fill indexes 0 to 9. The 4 bits at position 60 are skipped. Five more groups then land
        // at indexes 70/6-1 = 10 through 94/6-1 = 14, and the last 2 bits are left unread.
        byte[] items = new byte[aData.length * 8 / 6 - 1];
        for (int i = 0; i + 6 <= aData.length * 8; ) {
            if (buffer.getPosition() == 60 || buffer.getPosition() == 124) {
                buffer.readByte(4);
                i = i + 4;
                continue;
            }

            byte bTemp = buffer.readByte(6);
            // Each 6-bit value from 0 to 63 is shifted by 0x20, giving a character from 0x20 to
            // 0x5F.
            items[buffer.getPosition() / 6 - 1] = (byte) (bTemp + 0x20);
            i = i + 6;
        }

        target = new String(items,StandardCharsets.US_ASCII);
        return target;
    }

    @Override
    public void parseBody() {

        if (data!=null && data.length>0) {
            BitBuffer bitBuffer = BitBuffer.wrap(data);
            bitBuffer.setPosition(0);
            tagType = bitBuffer.readInt(8);
            int infoLength = bitBuffer.readInt(16);
            bEpc = new byte[infoLength];
            bEpc = bitBuffer.readBytes(bEpc);
            // A zero length gives an empty array, so epc and tid stay null.
            if (bEpc.length > 0) {
                epc = ByteCodec.toHex(bEpc);

                if (tagType == 0) {
                    tid = unpackSixBit(bEpc);
                }
            }
            antId = bitBuffer.readInt(8);
            // Reads until the end of the body in whole bytes. A tag not listed reads no value, so
            // the following byte is treated as the next tag.
            while (bitBuffer.getPosition() / 8 < data.length) {
                switch (bitBuffer.readInt(8)) {
                    case 0x01:
                        rssi = bitBuffer.readInt(8);
                        break;
                    case 0x06:
                        childAntId = bitBuffer.readInt(8);
                        break;
                    case 0x07:
                        long sec = bitBuffer.readLong(32);
                        long mil = bitBuffer.readLong(32);
                        // Example: sec = 10 and mil = 500000 give 10*1000 + 500000/1000 = 10500
                        // ms, which is then formatted with the pattern from dateFormat in the
                        // default time zone.
                        long ms = sec * 1000 + mil / 1000;
                        strUtc = dateFormat.format(TimeUtil.toDate(ms, TimeZone.getDefault()));
                        break;
                    case 0x08:
                        // Read as unsigned 32 bits into a Long, so values above 0x7FFFFFFF stay
                        // positive.
                        frequencyPoint = bitBuffer.readUnsignedLong(32);
                        break;
                    case 0x09:
                        phase = bitBuffer.readInt(8);
                        break;                    
                    case 0x14:
                        // Read as signed 16 bits, so 0xFFB0 gives -80 while 0x0050 gives 80.
                        rssidBm = bitBuffer.readSignedInt(16);
                        break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "LogBaseTLInfo{" +
                "tagType=" + tagType +
                ", epc='" + epc + '\'' +
                ", bEpc=" + Arrays.toString(bEpc) +
                ", tid='" + tid + '\'' +
                ", antId=" + antId +
                ", rssi=" + rssi +
                ", childAntId=" + childAntId +
                ", strUtc='" + strUtc + '\'' +
                ", frequencyPoint=" + frequencyPoint +
                ", phase=" + phase +
                ", dateFormat=" + dateFormat +
                ", rssidBm=" + rssidBm +
                ", readerSerialNumber='" + readerSerialNumber + '\'' +
                '}';
    }

    /**
     * 准备消息包体，配置参数。
     *
     */
    @Override
    public void prepareBody() {
        super.prepareBody();
    }
}
