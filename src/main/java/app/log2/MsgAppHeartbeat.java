/*
 * Carries one 32-bit heartbeat value. prepareBody writes it as a four-byte body, and parseBody
 * reads it back and marks the result code 0.
 */
package app.log2;

import util.BitBuffer;

/**
 * 心跳消息。
 */
public class MsgAppHeartbeat extends BaseMessage {
    /**
     * 心跳参数。
     */
    private long heartbeatParam = 0;

    public MsgAppHeartbeat() {
        header = new GpiFrameHeader();
        header.reserved = "0001"; //预留
        header.messageType = 0x12; //消息类型为16进制12
        dataLength = 0;
    }

    /**
     * 解析消息的心跳参数。
     */
    @Override
    public void parseBody(){
        BitBuffer bitBuffer = BitBuffer.wrap(data);
        bitBuffer.setPosition(0);
        // Read unsigned into a long, so values above 0x7FFFFFFF stay positive.
        heartbeatParam = bitBuffer.readUnsignedLong(32);
        setResultCode((byte) 0x00);

    }

    @Override
    public void prepareBody() {
        try {
            BitBuffer byteBuffer = BitBuffer.create();
            // Writes exactly 32 bits, so data and dataLength end up as 4 bytes.
            byteBuffer.writeLong(heartbeatParam, 32);
            data = byteBuffer.toByteArray();
            // If a step here throws, the exception is swallowed and data and dataLength keep their
            // previous values.
            dataLength = data.length;
        } catch (Exception ex) {

        }
    }

    @Override
    public String toString() {
        return "MsgAppHeartbeat{" +
                "param=" + heartbeatParam +
                '}';
    }
}
