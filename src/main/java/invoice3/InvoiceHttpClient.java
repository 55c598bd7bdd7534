/*
 * Sends one request to the invoice service over HTTPS and passes the parsed reply to a callback.
 * post appends a path suffix to a fixed service address, converts the JSON text to XML with
 * buildRequestBody and writes it as the POST body. A 200 reply is read in full, converted from XML
 * back to JSON with XmlToJson, and mapped by Gson onto TaiwanReplyResult for Callback2.success.
 * Other status codes and I/O errors go to Callback2.failed. The call blocks the calling thread
 * until the reply arrives or a 10-second timeout trips.
 */
package invoice3;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.TaiwanReplyResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import log.Logger2;
import fr.arnaudguyon.xmltojsonlib.JsonToXml;
import fr.arnaudguyon.xmltojsonlib.XmlToJson;

public class InvoiceHttpClient {

    /**
     * Runs the JSON text through JsonToXml.Builder with the header paths of the base request listed,
     * producing the string that is sent as the body.
     */
    private static String buildRequestBody(String xmlBody) {
        // Only these seven header paths are named here; the nested operation elements get the
        // builder's default handling.
        return new JsonToXml.Builder(xmlBody)
                .forceContent("/Request/rid")
                .forceContent("/Request/rseq")
                .forceContent("/Request/pid")
                .forceContent("/Request/pname")
                .forceContent("/Request/time")
                .forceContent("/Request/opr")
                .forceContent("/Request/operid")
                .build()
                .toString();
    }

    /**
     * HTTP Post method
     */
    public void post(String url, String xmlBody, final Callback2 callback) {
        HttpURLConnection uploadFileConnection = null;
        try {
            // The url argument is appended as is, for example "/BookeInvNumber", so it must begin
            // with a slash.
            URL uploadFileUrl = new URL("https://invoice.pao3-pxu4t.com.tw/eInvoice/invoicevatcenter.ashx" + url);
            uploadFileConnection = (HttpURLConnection) uploadFileUrl.openConnection();
            uploadFileConnection.setDoOutput(true);
            uploadFileConnection.setDoInput(true);
            // 设置连接超时为10秒
            uploadFileConnection.setConnectTimeout(10000);
            //设置读取超时为10秒
            uploadFileConnection.setReadTimeout(10000);
            uploadFileConnection.setUseCaches(false);
            uploadFileConnection.setRequestMethod("POST");
            uploadFileConnection.setRequestProperty("Connection", "Keep-Alive");
            uploadFileConnection.setRequestProperty("Charset", "UTF-8");

            // The body is built before the headers because Content-Length needs its byte count,
            // which can be larger than its character count for non-ASCII text.
            byte[] xmlBytes = buildRequestBody(xmlBody).getBytes();

            uploadFileConnection.setRequestProperty("Content-Length", String.valueOf(xmlBytes.length));
            uploadFileConnection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
            // Every request property is set before connect, since HttpURLConnection rejects header
            // changes once it is connected.
            uploadFileConnection.connect();
            OutputStream outputStream = uploadFileConnection.getOutputStream();
            outputStream.write(xmlBytes);
            outputStream.flush();
            outputStream.close();
            // This blocks until the status line arrives, bounded by the 10-second read timeout; a
            // timeout arrives as an IOException in the catch below.
            int statusCode = uploadFileConnection.getResponseCode();
            // Only exactly 200 counts as success; 201, 204 or any other code takes the error
            // branch.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = uploadFileConnection.getInputStream();
                // 获得返回的结果
                final byte[] buffer = new byte[1024];
                int size = 0;
                StringBuilder sb = new StringBuilder();
                if (inputStream != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        // Chunks are collected as raw bytes and decoded once, so a multi-byte
                        // character that straddles a chunk boundary stays whole.
                        bytes.write(buffer, 0, size);
                    }
                    sb.append(bytes.toString());
                    inputStream.close();
                }
                String xmlResponse = sb.toString();
                Logger2.debug("xxx--->response=" + xmlResponse);
                // XmlToJson.Builder takes a stream, so the decoded text is turned back into bytes
                // here.
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                        xmlResponse.getBytes()
                );
                // XmlToJson.Builder reads the response as UTF-8 and its build() result is turned into JSON text
                // before Gson maps it onto TaiwanReplyResult.
                String jsonResponse = new XmlToJson.Builder(byteArrayInputStream, "utf-8").build().toString();
                Logger2.debug("xxx--->response json =" + jsonResponse);
                TaiwanReplyResult response = JsonUtil.getGson().fromJson(jsonResponse, TaiwanReplyResult.class);
                // In this class success only ever receives a TaiwanReplyResult, which the wrappers
                // in InvoiceUploader cast back.
                callback.success(response);
            } else {
                // getErrorStream returns null when the server sent no body, and the failure
                // message is then an empty string.
                InputStream errorStream = uploadFileConnection.getErrorStream();
                // 获得返回的结果
                final byte[] buffer = new byte[1024];
                int size = 0;
                StringBuilder sb = new StringBuilder();
                if (errorStream != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    while ((size = errorStream.read(buffer, 0, buffer.length)) != -1) {
                        bytes.write(buffer, 0, size);
                    }
                    sb.append(bytes.toString());
                    errorStream.close();
                }
                String errorMessage = sb.toString();
                // Wrapping the error body in ConnectException lets callers read the server's text
                // through getMessage.
                callback.failed(new ConnectException(errorMessage));
            }
        } catch (IOException e) {
            // IOException covers a malformed URL, connect and read timeouts and stream failures;
            // the callback receives the original exception.
            e.printStackTrace();
            callback.failed(e);
        } finally {
            if (uploadFileConnection != null) {
                uploadFileConnection.disconnect();
            }
        }
    }

    /**
     * post calls success or failed at most once, on the thread that called post, before returning.
     */
    public interface Callback2 {
        void success(Object object);

        /**
         * HTTP 状态码不是200都认为错误，包括重定向
         */
        void failed(Exception e);
    }
}
