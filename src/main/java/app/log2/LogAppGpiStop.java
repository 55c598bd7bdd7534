/*
 * Builds a message whose header has reserved bits 0001 and message type 2. parseBody reads the
 * first 32 bits of the body into value.
 */
package app.log2;

import util.BitBuffer;

public class LogAppGpiStop extends BaseMessage {

    /**
     * The message body of LogAppGpiStop is a single 32-bit value.
     */

    private int value;

    @Override
    public void parseBody() {
        // A null or empty body leaves value at 0.
        if (data != null && data.length > 0) {
            BitBuffer bb = BitBuffer.wrap(data);
            bb.seek(0);
            value = bb.readInt(32);
        }
    }

    @Override
    public void prepareBody() {
        super.prepareBody();
    }

    public LogAppGpiStop() {
        try {
            header = new GpiFrameHeader();
            header.reserved = "0001";
            header.messageType = 2;
            dataLength = 0;
        } catch (Exception ex) {
            // ignore
        }
    }
}
