/*
 * Posts invoice requests to a fixed HTTPS endpoint. Each JSON payload is converted to XML, sent
 * with HttpURLConnection, and the XML reply is converted back to JSON with the xmltojson library.
 * postRequest reports the outcome through a ResultCallback, and send simply forwards to it;
 * postRequestSync returns the value or throws. Both run on the calling thread and keep only the
 * reply's INDEX element. Each call opens and disconnects its own connection, and the class holds
 * no fields.
 */
package invoice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

import fr.arnaudguyon.xmltojsonlib.JsonToXml;
import fr.arnaudguyon.xmltojsonlib.XmlToJson;

public class InvoiceHttpClient {

    //将JSON请求转换为XML请求体
    private static String buildRequestBody(String json) {
        // The paths passed to forceContent are written as element content rather than attributes
        // by JsonToXml.
        return new JsonToXml.Builder(json).
                forceContent("/FUNCTIONCODE").
                forceContent("/SELLERID").
                forceContent("/POSID").
                forceContent("/POSSN").
                forceContent("/SYSTIME").
                build().
                toString();
    }

    /**
     * Only forwards to postRequest; Callback2 declares nothing beyond ResultCallback.
     */
    public void send(String json, Callback2 callback) {
        postRequest(json, callback);
    }

    /**
     * Failures are reported through the callback and never thrown. IOException and JSON parse
     * errors go to failed. A non-200 status fails with a ConnectException whose message is the
     * error body. A 200 reply passes the INDEX text to success, or an empty string when the reply
     * has no top-level INDEX key.
     */
    public void postRequest(String json, ResultCallback resultCallback) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://xml.iotnet.com.tw");
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Connecting and reading each time out after 30 seconds.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            String xmlData = buildRequestBody(json);
            // Content-Length uses the UTF-8 byte count rather than the character count, so Chinese
            // text such as the cancel reason is measured correctly.
            byte[] data = xmlData.getBytes("UTF-8");

            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            conn.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");

            // All headers must be set before connect and getOutputStream. getResponseCode then
            // blocks until the server answers.
            conn.connect();
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            int response = conn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream inptStream = conn.getInputStream();
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                int len;
                if (inptStream != null) {
                    // Reads in 1024-byte chunks until end of stream. Bytes are decoded as UTF-8
                    // only once all are collected, so a multibyte character split across chunks
                    // stays intact.
                    while ((len = inptStream.read(buffer, 0, 1024)) != -1) {
                        sb.write(buffer, 0, len);
                    }
                }
                String str = sb.toString("UTF-8").trim();
                Logger2.info("jordan--->response=" + str);

                // The trimmed text is re-encoded so XmlToJson can read it from a stream, which
                // drops any whitespace before or after the XML.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(str.getBytes("UTF-8"));
                XmlToJson.Builder root = new XmlToJson.Builder(inputStream, "utf-8");

                String jsonStr = root.build().toJson().toString();
                Logger2.info("jordan--->response json =" + jsonStr);

                try {
                    JSONObject object = new JSONObject(jsonStr);
                    String index = object.optString("INDEX");
                    resultCallback.success(index);
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCallback.failed(e);
                }
            } else {
                // The error stream can be null, in which case the exception message is empty.
                InputStream inptStream = conn.getErrorStream();
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                int len;
                if (inptStream != null) {
                    while ((len = inptStream.read(buffer, 0, 1024)) != -1) {
                        sb.write(buffer, 0, len);
                    }
                }
                resultCallback.failed(new ConnectException(sb.toString("UTF-8")));
            }

        } catch (IOException e) {
            e.printStackTrace();
            resultCallback.failed(e);
        } finally {
            if (conn != null) {
                // Runs on every path, after the callback has already been invoked.
                conn.disconnect();
            }
        }
    }

    /**
     * Sends the same request and does the same parsing as postRequest, but errors propagate
     * instead of reaching a callback. A non-200 status throws a ConnectException carrying the
     * error body, and IO or JSON errors are thrown directly.
     */
    public String postRequestSync(String json) throws Exception {
        URL url = new URL("https://xml.iotnet.com.tw");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");

        String xmlData = buildRequestBody(json);
        byte[] data = xmlData.getBytes("UTF-8");

        conn.setRequestProperty("Content-Length", String.valueOf(data.length));
        conn.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");

        conn.connect();
        OutputStream outputStream = conn.getOutputStream();
        outputStream.write(data);
        outputStream.flush();
        outputStream.close();
        int response = conn.getResponseCode();
        if (response == HttpURLConnection.HTTP_OK) {
            InputStream inptStream = conn.getInputStream();
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            int len;
            if (inptStream != null) {
                while ((len = inptStream.read(buffer, 0, 1024)) != -1) {
                    sb.write(buffer, 0, len);
                }
            }
            String str = sb.toString("UTF-8").trim();
            Logger2.info("jordan--->response=" + str);

            ByteArrayInputStream inputStream = new ByteArrayInputStream(str.getBytes("UTF-8"));
            XmlToJson.Builder root = new XmlToJson.Builder(inputStream, "utf-8");

            String jsonStr = root.build().toJson().toString();
            Logger2.info("jordan--->response json =" + jsonStr);

            JSONObject object = new JSONObject(jsonStr);
            return object.optString("INDEX");
        } else {
            InputStream inptStream = conn.getErrorStream();
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            int len;
            if (inptStream != null) {
                while ((len = inptStream.read(buffer, 0, 1024)) != -1) {
                    sb.write(buffer, 0, len);
                }
            }
            throw new ConnectException(sb.toString("UTF-8"));
        }
        } finally {
            // Disconnects whether the call returns or throws.
            conn.disconnect();
        }
    }

    /**
     * success receives the INDEX string from this class. When reached through
     * InvoiceHelper.queryInvoiceNumber, it instead receives a parsed MiRleInvoiceNumberResult.
     */
    public interface ResultCallback {
        void success(Object data);

        void failed(Exception e);
    }

    public interface Callback2 extends ResultCallback {
    }
}
