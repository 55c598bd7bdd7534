/*
 * Requests baseband settings with message type 0xc and an empty body, then decodes the reply. The
 * reply holds four fixed bytes, followed by optional one-byte tags 0x05 to 0x0b, each carrying one
 * byte. Every field starts at Integer.MAX_VALUE, so a field still equal to it after parsing was
 * absent from the reply.
 */
package app.log2;

import util.BitBuffer;

/**
 * 获取基带参数。
 *
 */
public class MsgBaseGetBaseband extends BaseMessage {
    private int baseSpeed;
    private int qValue;
    private int session;
    private int inventoryFlag;
    private int tari;
    private int dr;
    private int rtCal;
    private int trCal;
    private int pw;
    private int modulationDepth;
    private int miller;

    public MsgBaseGetBaseband() {
        baseSpeed = Integer.MAX_VALUE;
        qValue = Integer.MAX_VALUE;
        session = Integer.MAX_VALUE;
        inventoryFlag = Integer.MAX_VALUE;
        tari = Integer.MAX_VALUE;
        dr = Integer.MAX_VALUE;
        rtCal = Integer.MAX_VALUE;
        trCal = Integer.MAX_VALUE;
        pw = Integer.MAX_VALUE;
        modulationDepth = Integer.MAX_VALUE;
        miller = Integer.MAX_VALUE;
        try {
            header = new GpiFrameHeader();
            header.reserved = "0010"; //预留
            header.messageType = 0xc; //消息类型
            dataLength = 0;
        }catch (Exception ex){
        }
    }

    @Override
    public void parseBody() {
        if (data!=null && data.length>0) {
            BitBuffer bitBuffer = BitBuffer.wrap(data);
            bitBuffer.setPosition(0);
            // Example: body 03 04 01 00 05 02 sets baseSpeed 3, qValue 4, session 1 and
            // inventoryFlag 0. The 05 tag then sets tari to 2, and the other six fields stay at
            // Integer.MAX_VALUE.
            baseSpeed = bitBuffer.readInt(8);
            qValue = bitBuffer.readInt(8);
            session = bitBuffer.readInt(8);
            inventoryFlag = bitBuffer.readInt(8);
            // Reads until the end of the body in whole bytes. A tag not listed reads no value, so
            // the byte after it is read as the next tag.
            while (bitBuffer.getPosition() / 8 < data.length) {
                switch (bitBuffer.readInt(8)) {
                    case 0x05:
                        tari = bitBuffer.readInt(8);
                        break;
                    case 0x06:
                        dr = bitBuffer.readInt(8);
                        break;
                    case 0x07:
                        rtCal = bitBuffer.readInt(8);
                        break;
                    case 0x08:
                        trCal = bitBuffer.readInt(8);
                        break;
                    case 0x09:
                        pw = bitBuffer.readInt(8);
                        break;
                    case 0x0a:
                        modulationDepth = bitBuffer.readInt(8);
                        break;
                    case 0x0b:
                        miller = bitBuffer.readInt(8);
                        break;

                }
            }
            // Reached only for a non-empty body. An empty reply keeps the 0xff result code and
            // leaves every field at Integer.MAX_VALUE.
            setResultCode((byte) 0x00);
        }
    }

    /**
     * Left empty, so the request carries no body and dataLength stays at the 0 set in the
     * constructor.
     */
    @Override
    public void prepareBody() {

    }

    public int getQValue() {
        return qValue;
    }

    @Override
    public String toString() {
        return "MsgBaseGetBaseband{" +
                "baseSpeed=" + baseSpeed +
                ", qValue=" + qValue +
                ", session=" + session +
                ", inventoryFlag=" + inventoryFlag +
                ", Tari=" + tari +
                ", DR=" + dr +
                ", RTcal=" + rtCal +
                ", TRcal=" + trCal +
                ", PW=" + pw +
                ", modulationDepth=" + modulationDepth +
                ", Miller=" + miller +
                '}';
    }
}
