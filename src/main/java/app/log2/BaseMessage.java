package app.log2;

import util.BitBuffer;
import util.ByteCodec;
import util.CipherUtil;
import log.Logger2;

/**
 * 消息格式类。
 *
 */
public class BaseMessage {
    private byte resultCode;
    private String resultMessage;
    public GpiFrameHeader header;
    public int protocolVersion;
    public int dataLength;
    public byte[] data;
    public byte[] signature;
    public byte[] signedPart;
    public byte[] packedBytes;

    public BaseMessage() {
        header = null;
        protocolVersion = 0;
        dataLength = 0;
        data = null;
        signature = null;
        signedPart = null;
        packedBytes = null;

        // 0xff marks a result not yet set; subclasses set 0x00 after a successful parse.
        resultCode = (byte) 0xff;
        resultMessage = "";
    }

    /**
     * to set message data
     * @param data the message data
     */
    public void setData(byte[] data) {
        this.data = data;
        // Each subclass decodes its own fields here, so data must be complete before this call.
        parseBody();
    }

    /**
     * 检验签名。
     *
     * @return 是否校验通过
     */
    public boolean verify() {
        try {
            if (signedPart != null && signature != null) {
                // Only the first calced.length bytes of signature are compared; a shorter
                // signature throws, which is caught and reported as a failed check.
                byte[] calced = ByteCodec.toBytes(CipherUtil.checksum(signedPart));
                for (int i = 0; i < calced.length; i++)
                    if (signature[i] != calced[i])
                        return false;
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * 消息打包。
     * @param isClient 是否打包协议版本字段。
     * @return 返回消息字节数组。
     */
    public byte[] pack(boolean isClient) {
        // Frame layout: 0x5a start byte, 4-byte header, optional 1-byte version, 16-bit body
        // length, body, then checksum bytes.
        BitBuffer bitBuffer = BitBuffer.create();
        bitBuffer.writeByte((byte)0x5a);
        bitBuffer.writeBytes(header.toBytes());
        // Only client-bound frames carry the 8-bit protocol version; the parsing constructor reads
        // it only when the header level bit is "1".
        if (isClient) bitBuffer.writeInt(protocolVersion, 8);
        dataLength = (data != null) ? data.length : 0;
        bitBuffer.writeInt(dataLength, 16);
        if (data != null && data.length > 0) {
            // dataLength is taken from the body actually carried, so the declared length always
            // matches the body bytes written.
            if (data.length == dataLength) {
                bitBuffer.writeBytes(data);
            }
        }
        int idx = bitBuffer.getPosition();
        // The signed part covers everything after the 0x5a start byte up to here, so its size is
        // the written byte count minus one.
        signedPart = new byte[(bitBuffer.getPosition() / 8) - 1];
        bitBuffer.setPosition(8);
        signedPart = bitBuffer.readBytes(signedPart);
        // Restores the write position after reading back the signed part, so the checksum is
        // appended at the end rather than over the header.
        bitBuffer.setPosition(idx);
        signature = ByteCodec.toBytes(CipherUtil.checksum(signedPart));
        bitBuffer.writeBytes(signature);
        packedBytes = bitBuffer.toByteArray();
        return packedBytes;
    }

    /**
     * 消息解包。
     *
     * @param aBuf
     *            消息字节数组
     */
    public BaseMessage(byte[] aBuf) {
        header = null;
        protocolVersion = 0;
        dataLength = 0;
        data = null;
        signature = null;
        signedPart = null;

        resultCode = (byte) 0xff;
        resultMessage = "";
        try {
            packedBytes = aBuf;

            // Signed part length is total minus 3: the start byte plus the 2 checksum bytes read
            // at the end.
            signedPart = new byte[packedBytes.length - 3];
            BitBuffer bitBuffer = BitBuffer.wrap(aBuf);
            bitBuffer.setPosition(8);
            header = new GpiFrameHeader(bitBuffer.readBytes(new byte[4]));
            // The version byte is present only when levelBit is "1"; otherwise the length field
            // follows the header directly.
            if (header.levelBit.equals("1")) {
                protocolVersion = bitBuffer.readInt(8);
            }
            dataLength = bitBuffer.readInt(16);
            if (dataLength > 0) {
                data = new byte[dataLength];
                data = bitBuffer.readBytes(data);
            }
            int idx = bitBuffer.getPosition();
            bitBuffer.setPosition(8);
            signedPart = bitBuffer.readBytes(signedPart);
            bitBuffer.setPosition(idx);
            signature = new byte[2];
            signature = bitBuffer.readBytes(signature);
        } catch (Exception ex) {
            // Any parse failure is logged with its cause and kept in the result message; the result
            // code stays 0xff, the fields read so far stay set and the rest at their defaults.
            resultMessage = "Message unpacking error :" + ex;
            Logger2.error(resultMessage);
        }
    }

    /**
     * to parse body
     */
    public void parseBody() {

    }

    /**
     * to get result code
     */
    public byte getResultCode() {
        return this.resultCode;
    }

    /**
     * to get result message
     */
    public String getResultMessage() {
        return this.resultMessage;
    }

    /**
     * 准备消息包体，配置参数。
     *
     */
    public void prepareBody() {
        this.dataLength = 0;
    }

    public void setResultCode(byte resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }


}
