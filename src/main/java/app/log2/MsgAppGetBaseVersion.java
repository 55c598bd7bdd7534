/*
 * Builds a request with message type 0x1 and an empty body. Decodes a reply body of four bytes
 * into a dotted version string.
 */
package app.log2;

import util.BitBuffer;

/**
 * 获取基带模块版本。
 *
 */
public class MsgAppGetBaseVersion extends BaseMessage {
    private String baseVersions;

    public MsgAppGetBaseVersion() {
        try {
            header = new GpiFrameHeader();
            header.reserved = "0001"; //预留
            header.messageType = 0x1; //消息类型
            dataLength = 0;
        }catch (Exception ex){
        }
    }


    @Override
    public void parseBody() {
        if (this.data != null && this.data.length > 0) {
            BitBuffer bitBuffer = BitBuffer.wrap(data);
            bitBuffer.setPosition(0);

            baseVersions = bitBuffer.readInt(8)+"."
                    + bitBuffer.readInt(8)+"."
                    + bitBuffer.readInt(8)+"."
                    + bitBuffer.readInt(8);
            // The result code becomes 0 only when a body was present. Otherwise it stays at the
            // 0xff default.
            setResultCode((byte) 0x00);
        }
    }

    @Override
    public void prepareBody() {

    }

    @Override
    public String toString() {
        return "MsgAppGetBaseVersion{" +
                "baseVersions='" + baseVersions + '\'' +
                '}';
    }
}
