/*
 * Sends two one-byte parameters as a request of message type 0x1f. Interprets a one-byte reply as
 * the result code, with a text message for codes 0 and 1.
 */
package app.log2;

import java.util.Hashtable;
import util.BitBuffer;

/**
 * 设置基带参数的结果类。
 *
 */
public class MsgBaseSetResult extends BaseMessage {
    private int firstParam;
    private int secondParam;

    public MsgBaseSetResult() {
        try {
            header = new GpiFrameHeader();
            header.reserved = "0001"; //预留
            header.messageType = 0x1f; //消息类型
            dataLength = 0;
        }catch (Exception ex){
        }
    }


    @Override
    public void parseBody() {
        //0x00: Set Success!
        //0x01: Set Fail!
        Hashtable<Byte, String> dicMessage = new Hashtable<Byte, String>() {
            {
                put((byte)0x00, "Success.");
                put((byte)0x01, "Set Fail.");
            }
        };
        // A body that is not exactly one byte long leaves the result code and message unchanged.
        if (data!=null && data.length == 1) {
            setResultCode(data[0]);
            // Codes other than 0 and 1 still set the result code but keep the previous message.
            if (dicMessage.containsKey(data[0])) {
                setResultMessage(dicMessage.get(data[0]));
            }
        }
    }

    @Override
    public void prepareBody() {
        BitBuffer bitBuffer = BitBuffer.create();
        // Each value is written as 8 bits, first before second, giving a two-byte body.
        bitBuffer.writeInt(firstParam, 8);
        bitBuffer.writeInt(secondParam, 8);
        data = bitBuffer.toByteArray();
        dataLength = data.length;
    }

    public void setFirstParam(int firstParam) {
        this.firstParam = firstParam;
    }

    public void setSecondParam(int secondParam) {
        this.secondParam = secondParam;
    }

}
