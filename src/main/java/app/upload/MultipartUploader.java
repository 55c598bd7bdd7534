/*
 * Sends one file plus string form fields as a multipart/form-data POST and returns the raw
 * response body. upload sets the content type with the boundary from getBoundary. writeBody then
 * streams the part headers, the file bytes and the closing delimiter. Both methods take the
 * boundary from getBoundary, so the header and the body always agree.
 */
package app.upload;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class MultipartUploader {
    String url;
    Hashtable params;
    String fileField;
    String fileName;
    String contentType;
    String filePath;

    /**
     * Only stores its arguments; every value in params must be a String, because the header
     * builder casts each one.
     */
    public MultipartUploader(String url, Hashtable params, String fileField, String fileName, String contentType,String path)
            throws Exception {
        this.url = url;
        this.params = params;
        this.fileField = fileField;
        this.fileName = fileName;
        this.contentType = contentType;
        this.filePath = path;
    }

    /**
     * Writes the field parts and the file-part header, then copies the file, then writes the
     * closing delimiter.
     */
    private void writeBody(OutputStream outputStream)
            throws IOException {
        String boundary = getBoundary();
        String header = buildMultipartHeader(boundary, this.params, this.fileField, this.fileName, this.contentType);
        // The leading CRLF ends the file content before the final "--boundary--" line.
        String footer = "\r\n--" + boundary + "--\r\n";

        outputStream.write(header.getBytes());

        // 从磁盘中读取数据流并写入到 HTTP 数据流中
        FileInputStream in = new FileInputStream(filePath);

        try {
            int byteData = 0;
            // The file is copied in 256-byte chunks, and only the count returned by each read is
            // written.
            byte[] buffer = new byte[256];
            /**
             * InputStream.read()返回读取的字节数，-1表示读取结束
             */
            while ((byteData = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, byteData);
            }
        } finally {
            // The file is closed even if writing to the connection fails.
            in.close();
        }


        outputStream.write(footer.getBytes());
    }

    /**
     * Each param becomes its own part, in Hashtable enumeration order, which need not match
     * insertion order. For boundary B and params {a=1}, the text starts "--B", then a
     * Content-Disposition line naming a, a blank line, "1", and "--B". The file part header ends
     * with a blank line, so the file bytes follow directly.
     */
    String buildMultipartHeader(String boundary, Hashtable params, String fileField, String fileName,
                                String contentType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("--").append(boundary).append("\r\n");

        Enumeration keys = params.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = (String) params.get(key);
            buffer.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n");
            buffer.append("\r\n").append(value).append("\r\n");
            buffer.append("--").append(boundary).append("\r\n");
        }
        buffer.append("Content-Disposition: form-data; name=\"").append(fileField)
                .append("\"; filename=\"").append(fileName).append("\"\r\n");
        buffer.append("Content-Type: ").append(contentType).append("\r\n\r\n");
        return buffer.toString();
    }

    /**
     * Connect and read timeouts are 15 minutes each (900,000 ms). The reply is read one byte at a
     * time into memory. Exceptions are printed and rethrown, while the finally block closes the
     * streams and disconnects either way.
     */
    public byte[] upload() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
        InputStream inputStream = null;

        try {
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + getBoundary());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(15 * 60 * 1000);
            connection.setReadTimeout(15 * 60 * 1000);

            OutputStream outputStream = connection.getOutputStream();
            writeBody(outputStream);
            // The request body is closed before the response is read, which completes the request.
            outputStream.close();
            inputStream = connection.getInputStream();

            while (true) {
                int k = inputStream.read();
                if (k == -1) {
                    break;
                }

                out.write(k);
            }

            return out.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                out.close();
                if (inputStream != null)
                    inputStream.close();
                if (connection != null)
                    connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A fixed value that upload and writeBody both use, so the header and the body separators
     * match.
     */
    String getBoundary() {
        return "----------V2ymHFg03ehbqgZCaKO6jy";
    }
}
