package app.codec;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import packet.PacketHeader;
import struct.JavaStruct;
import struct.StructException;

/**
 * Byte codecs of the sync socket: packet headers as packed structs, message bodies as UTF-8 JSON.
 */
public final class DataConverter {
    private static final int HEADER_LENGTH = 16;
    private static final Gson GSON = new Gson();

    private DataConverter() {
    }

    /** The struct's fields packed in order; null when it cannot be packed. */
    public static byte[] packStruct(Object struct) {
        try {
            return JavaStruct.pack(struct);
        } catch (StructException e) {
            return null;
        }
    }

    /** The header at the start of a packet. */
    public static PacketHeader unpackStruct(byte[] packet) throws StructException {
        PacketHeader header = new PacketHeader();
        JavaStruct.unpack(header, Arrays.copyOf(packet, HEADER_LENGTH));
        return header;
    }

    /** The body parsed as JSON into type; null when it is not such JSON. */
    public static <T> T fromJson2(byte[] body, Class<T> type) {
        try {
            return GSON.fromJson(new String(body, StandardCharsets.UTF_8), type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
