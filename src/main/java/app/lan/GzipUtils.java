/*
 * Compresses byte arrays into gzip format and expands them back, entirely in memory through
 * byte-array streams.
 */
package app.lan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        // Closing the gzip stream finishes compression and writes the trailer, so the buffer must
        // only be read after this.
        gz.close();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Decompressed output is copied out in 8 KB chunks until read reports end of stream.
        byte[] buf = new byte[8192];
        int n;
        while ((n = gis.read(buf)) > 0) out.write(buf, 0, n);
        gis.close();
        return out.toByteArray();
    }
}
