/*
 * Decodes a record that starts with a 16-bit length, counted in bits, and is followed by the text
 * bytes.
 */
package app.log2;

import util.BitBuffer;
import util.ByteCodec;

// A 16-bit length in bits, followed by that many bits of text.
public class LengthPrefixedString extends BaseRecord {

    private int bitLength;
    private byte[] data;
    private String text;

    public LengthPrefixedString(byte[] buffer) {
        try {
            // A null buffer leaves every field at its default, and any read error is swallowed.
            if (buffer == null)
                return;
            BitBuffer reader = BitBuffer.wrap(buffer);
            reader.seek(0);
            bitLength = reader.readInt(16);
            // Integer division drops leftover bits: a 20-bit length gives 2 bytes, and a length
            // under 8 leaves text null.
            data = new byte[bitLength / 8];

            if (data.length > 0) {
                data = reader.readBytes(data);
                text = ByteCodec.decode(data);
            }

        } catch (Exception ex) {
            // ignore
        }
    }
}
