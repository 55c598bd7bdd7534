/*
 * Decodes a log message body into fields: BaseMessage.setData stores the body and calls parseBody,
 * which reads one leading byte into antId and then a run of one-byte tags. Each tag is followed by
 * a fixed-width value, or for tag 0x05 by a 16-bit length and that many bytes. toString reports
 * the decoded fields; readerSerialNumber is never assigned here, so it prints as null.
 */
package app.log2;

import util.BitBuffer;

/**
 *
 * 日志基类。
 *
 */
public class LogBaseGbSafeParam extends BaseMessage {

    private int antId;
    private int safeParam;
    private int tagIdentifier;
    private int random;
    private int token2;
    private LengthPrefixedString encipheredData;
    private String readerSerialNumber;

    public LogBaseGbSafeParam() {
    }

    @Override
    public void parseBody() {
        // A null or empty body leaves every field at its default.
        if (data != null && data.length > 0) {
            BitBuffer bitBuffer = BitBuffer.wrap(data);
            bitBuffer.setPosition(0);
            antId = bitBuffer.readInt(8);
            // The loop runs until the bit position reaches the end of the body in whole bytes. A
            // tag not listed reads no value, so the byte after it is taken as the next tag.
            while (bitBuffer.getPosition() / 8 < data.length) {
                switch (bitBuffer.readInt(8)) {
                    case 0x01:
                        safeParam = bitBuffer.readInt(48);
                        break;
                    case 0x02:
                        tagIdentifier = bitBuffer.readInt(64);
                        break;
                    case 0x03:
                        random = bitBuffer.readInt(32);
                        break;
                    case 0x04:
                        token2 = bitBuffer.readInt(64);
                        break;
                    case 0x05:
                        int infoLength = bitBuffer.readInt(16);
                        byte[] tHeaderBuf = new byte[infoLength];
                        // A zero length reads nothing and leaves encipheredData as it was.
                        if (infoLength > 0) {
                            bitBuffer.readBytes(tHeaderBuf);
                            encipheredData = new LengthPrefixedString(tHeaderBuf);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "LogBaseGbSafeParam{" +
                "antId=" + antId +
                ", safeParam=" + safeParam +
                ", tagIdentifier=" + tagIdentifier +
                ", random=" + random +
                ", token2=" + token2 +
                ", encipheredData=" + encipheredData +
                ", readerSerialNumber='" + readerSerialNumber + '\'' +
                '}';
    }
}
