/*
 * Builds a message whose header has reserved bits 0001 and message type 0, and whose body is not
 * yet known. parseBody then reads the body bytes in order: port, level, and a
 * seconds-plus-microseconds timestamp.
 */
package app.log2;

import java.util.Date;
import java.util.TimeZone;

import util.BitBuffer;
import util.TimeUtil;

public class LogAppGpiStart extends BaseMessage {
    /**
     * The message body holds:
     * GPI port       8 bits
     * GPI port level 8 bits
     * System time    32 bits of seconds, then 32 bits of microseconds
     */
    private int gpiPort;
    private int gpiPortLevel;
    private Date systemTime = new Date();
    private String readerSerialNumber;


    @Override
    public void parseBody() {
        // With no body bytes, every field keeps its default, and systemTime stays at the time the
        // object was created.
        if (data != null && data.length > 0) {
            BitBuffer bb = BitBuffer.wrap(data);
            bb.seek(0);
            gpiPort = bb.readInt(8);
            gpiPortLevel = bb.readInt(8);
            long seconds = bb.readLong(32);
            long microseconds = bb.readLong(32);
            // The time is converted to milliseconds, so 10 seconds and 2500 microseconds give
            // 10002 ms; any part below a millisecond is dropped.
            systemTime = TimeUtil.toDate(seconds * 1000 + microseconds / 1000, TimeZone.getDefault());
        }
    }

    @Override
    public void prepareBody() {
        super.prepareBody();
    }

    public LogAppGpiStart() {
        try {
            header = new GpiFrameHeader();
            // The reserved bits fill the low four bits of the header's flag byte, after the
            // enable, state, level and alarm bits.
            header.reserved = "0001";
            header.messageType = 0;
            dataLength = 0;
        } catch (Exception ex) {
            // ignore
        }
    }

    @Override
    public String toString() {
        return "LogAppGpiStart{" +
                "gpiPort=" + gpiPort +
                ", gpiPortLevel=" + gpiPortLevel +
                ", systemTime=" + systemTime +
                ", readerSerialNumber='" + readerSerialNumber + '\'' +
                '}';
    }
}
