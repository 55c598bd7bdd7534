/*
 * Builds and reads framed packets made of a 16-byte PacketHeader followed by the body. buildPacket
 * sets the header length to include the header itself, packs a copy of the header with
 * DataConverter, and copies the body after it. The default variants fix the version at 1048577,
 * and the CommandType variants take the command from getValue. parsePacket decodes only the
 * header.
 */
package packet;

import app.codec.DataConverter;

import protocol.CommandType;

import struct.StructException;

/**
 * 消息包工厂
 */
public class PacketFactory {

    public static byte[] buildPacket(int version, int command, int sequence, byte[] bytes) {
        // A null body is treated as empty, so the packet is just the 16-byte header.
        int messageBodyLen = bytes != null ? bytes.length : 0;
        // 包头固定16字节
        int packetLen = 16 + messageBodyLen;
        PacketHeader messageHeader = new PacketHeader();
        messageHeader.command = command;
        messageHeader.version = version;
        messageHeader.sequence = sequence;
        // e.g. a 20-byte body gives a length of 36.
        messageHeader.length = packetLen;
        byte[] packet = new byte[packetLen];
        byte[] array = DataConverter.packStruct(messageHeader.clone());
        // If packing returns null, the zero-filled array of packetLen bytes is returned and no
        // error is raised.
        if (array != null) {
            // Copies exactly 16 bytes, so the packed header must be at least that long.
            System.arraycopy(array, 0, packet, 0, 16);
            if (bytes != null && bytes.length > 0) {
                System.arraycopy(bytes, 0, packet, 16, bytes.length);
            }
        }
        return packet;
    }


    public static PacketHeader parsePacket(byte[] packet) throws StructException {
        if (packet != null) {
            // Null or shorter-than-16 input gives null; only the header is decoded, and the body
            // bytes are ignored.
            if (packet.length >= 16) {
                return DataConverter.unpackStruct(packet);
            }
        }
        return null;
    }


    public static byte[] buildDefaultPacket(int command, int sequence, byte[] bytes) {
        return buildPacket(1048577, command, sequence, bytes);
    }

    public static byte[] buildCommandPacket(int version, CommandType type, int sequence, byte[] bytes) {
        return buildPacket(version, type.getValue(), sequence, bytes);
    }

    public static byte[] buildDefaultCommandPacket(CommandType type, int sequence, byte[] bytes) {
        return buildCommandPacket(1048577, type, sequence, bytes);
    }


}
