/*
 * Fixed 16-byte packet header of four ints, written in StructField order: length, version,
 * command, sequence. The length counts the header plus the body.
 */
package packet;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 包消息头，长度16字节，前4字节为包消息内容的长度(含包消息头)
 */
@StructClass
public final class PacketHeader implements Serializable {

    private static final long serialVersionUID = -8787560355080883724L;

    /**
     * 包消息内容的长度
     */
    @StructField(order = 0)
    public int length;

    /**
     * 消息版本
     */
    @StructField(order = 1)
    public int version;

    /**
     * 命令
     */
    @StructField(order = 2)
    public int command;

    /**
     * 序列号
     */
    @StructField(order = 3)
    public int sequence;

    @Override
    public PacketHeader clone() {
        // Copies the four fields by hand instead of calling super.clone, so no
        // CloneNotSupportedException can arise.
        PacketHeader header = new PacketHeader();
        header.length = length;
        header.version = version;
        header.command = command;
        header.sequence = sequence;
        return header;
    }

    @Override
    public String toString() {
        return "[" + "Length: " + length + ", Version: " + version + ", Command: " + command + ", Sequence: " + sequence + "]";
    }

}
