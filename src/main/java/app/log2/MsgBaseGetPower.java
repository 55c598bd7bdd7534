/*
 * Requests power settings with message type 0x02. Decodes the reply as key/value byte pairs into a
 * table. prepareBody adds a tagged power byte only when power is not at its default.
 */
package app.log2;

import java.util.Hashtable;
import util.BitBuffer;

/**
 * 获取功率。
 *
 */
public class MsgBaseGetPower extends BaseMessage {

    /**
     * Stays null until a reply with at least one pair is parsed, so getDicPower can return null.
     */
    private Hashtable<Integer, Integer> dicPower;
    private int power;

    public MsgBaseGetPower() {
        power = Integer.MAX_VALUE;
        try {
            header = new GpiFrameHeader();
            header.reserved = "0010"; //预留
            header.messageType = 0x02; //消息类型
            dataLength = 0;
        }catch (Exception ex){
        }
    }


    @Override
    public void parseBody() {
        if (data!=null && data.length>0) {
            BitBuffer bitBuffer = BitBuffer.wrap(data);
            bitBuffer.setPosition(0);
            // data.length/2 pairs are read, so a trailing odd byte is ignored and a repeated key
            // keeps its later value. For example, 01 1E 02 1E gives {1=30, 2=30}.
            for (int index = 0; index < data.length/2; index++) {
                int key = bitBuffer.readInt(8);
                int value = bitBuffer.readInt(8);
                if (dicPower == null)
                    dicPower = new Hashtable<>();
                dicPower.put(key, value);
            }
            setResultCode((byte) 0x00);
        }
    }

    @Override
    public void prepareBody() {
        BitBuffer bitBuffer = BitBuffer.create();
        // While power holds its Integer.MAX_VALUE default the body is empty. Otherwise the body is
        // tag 0x01 followed by the power byte.
        if (Integer.MAX_VALUE != power)
        {
            bitBuffer.writeInt(0x01, 8);
            bitBuffer.writeInt(power, 8);
        }
        data = bitBuffer.toByteArray();
        dataLength = data.length;
    }

    public Hashtable<Integer, Integer> getDicPower() {
        return dicPower;
    }

    @Override
    public String toString() {
        return "MsgBaseGetPower{" +
                "dicPower=" + dicPower +
                '}';
    }
}
