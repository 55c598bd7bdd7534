/*
 * Runs a POSLink transaction over an AIDL connection. process() connects, then sends each entry of
 * the inherited requestsList in order, logging each request and response in hex. It stores each
 * response until checkNeedAbort asks it to stop. A18 entries are file uploads, rebuilt from a file
 * read chunk by chunk: as a JSON body for the PJ protocol, or as an FS-separated frame otherwise.
 * The running flag is set by process() and cleared by close(), and it gates CancelTrans, which
 * cancels on a background executor.
 */
package com.pax.poslink.aidl;

import com.google.gson.Gson;
import com.pax.poslink.BASE64Encoder;
import com.pax.poslink.Log;
import com.pax.poslink.POSLinkCommon;
import com.pax.poslink.ProcessBase;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.internal.model.UpdateResourceJsonEntity;
import com.pax.poslink.internal.util.GsonProvider;
import com.pax.poslink.internal.util.NumberParser;
import com.pax.poslink.r.ProtocolType;
import com.pax.poslink.r.TaskExecutor;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessAIDL extends ProcessBase {
    private final IAIDLConnection connection;
    /**
     * Volatile because CancelTrans reads it on the caller's thread; it stays true after process()
     * returns, until close() runs.
     */
    private volatile boolean running = false;

    public ProcessAIDL(IAIDLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void CancelTrans() {
        // Ignored before process() starts and after close().
        if (!running) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Requires the connection given to the constructor to be a PaxAIDLConnection; the
                // cancel call runs on the executor thread, not the caller's.
                PaxAIDLConnection con = (PaxAIDLConnection) connection;
                boolean cancelBySuccess = con.cancelTrans();
                // The cancel command is packed only for the hex log, and only when the connection
                // reported the cancel as accepted.
                if (cancelBySuccess) {
                    StringBuffer str = new StringBuffer();
                    packCancelCommand(str);
                    LogStaticWrapper.getLog().v(Log.convert2Hex(str.toString(), 0));
                }
            }
        });
    }

    @Override
    public void close() throws IOException {
        // Cleared before disconnecting so a concurrent CancelTrans returns without touching the
        // connection.
        running = false;
        connection.disconnect();
    }

    @Override
    public ProcessTransResult process() throws Exception {
        ProcessTransResult result;
        initTran();
        String returnMsg;
        String response;
        running = true;

        // The connection is made once, and its result is checked at the top of each loop pass;
        // anything other than "SUCC" ends the run with ERROR and that text as the message.
        returnMsg = connection.connect(15000);
        clearResponses();
        InputStream stream = null;
        try {
            File file = null;
            // i advances only after a response that does not call for an abort; an abort breaks
            // out of the loop and still reports OK.
            for (int i = 0; i < requestsList.size(); ) {
                if (!returnMsg.equals("SUCC")) {// 連接有誤
                    result = transResult;
                    result.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                    result.Msg = returnMsg;
                    return result;
                }
                String request = requestsList.get(i);
                String[] parts = request.split(",");
                if ("A18".equals(parts[0])) {
                    // A18 fields are [1] file path, [2] package type, [3] target device and [4]
                    // chunk size; PJ needs only four fields because its chunk size is the fixed
                    // PJ_DATA_SIZE.
                    if (parts.length < (protocolType == ProtocolType.PROTOCOL_TYPE_PJ ? 4 : 5)) {
                        transResult.Msg = "PACK ERROR ";
                        LogStaticWrapper.getLog().v(transResult.Msg);
                        result = transResult;
                        return result;
                    }
                    // Opened on the first A18 entry and reused, so consecutive A18 entries read
                    // consecutive chunks of that file; the path fields of later entries are not
                    // read.
                    if (file == null) file = new File(parts[1]);
                    if (stream == null) stream = new FileInputStream(file);
                    String flag = "";
                    // "0" marks the last chunk and "1" more to follow, judged by the request's
                    // position in the whole list.
                    if (i == requestsList.size() - 1) {
                        flag += "0";
                    } else {
                        flag += "1";
                    }

                    request = packRequest(i, stream, parts, flag);
                    if (request == null) {
                        transResult.Msg = "PACK ERROR ";
                        LogStaticWrapper.getLog().v(transResult.Msg);
                        result = transResult;
                        return result;
                    }

                }

                LogStaticWrapper.getLog().v(Log.convert2Hex(request, 0));
                response = connection.doCommunication(request);
                LogStaticWrapper.getLog().v(Log.convert2Hex(response, 1));
                if (IAIDLConnection.ERROR_MSGS.contains(response)) { // 通訊有錯
                    result = transResult;
                    result.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                    result.Msg = response;
                    return result;
                }

                if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {//JSON protocol
                    this.response = response;
                } else {//CON protocol
                    // CON responses lose their first three characters and their last one, so a
                    // 10-character response keeps characters 3 to 8. One shorter than four
                    // characters throws and is reported as PACK ERROR, and addResponse still gets
                    // the raw text.
                    this.response = response.substring(3, response.length() - 1);
                }
                addResponse(response);
                if (checkNeedAbort(this.response)) {
                    break;
                } else {
                    i++;
                    cancelFlag = 0;
                }
            }
        } catch (Exception e) {
            // Any exception, including failure to open the upload file, becomes "PACK ERROR "; the
            // finally block closes the stream on every exit, early returns included.
            Log.exceptionLog(e);
            transResult.Msg = "PACK ERROR ";
            LogStaticWrapper.getLog().v(transResult.Msg);
            result = transResult;
            return result;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ie) {
                    Log.exceptionLog(ie);
                }
            }
        }
        result = transResult;
        result.Code = ProcessTransResult.ProcessTransResultCode.OK;
        result.Msg = "SUCC";
        return result;

    }


    /**
     * Uses a single read call; only the bytes it returned are Base64-encoded, so a short last
     * chunk carries no zero padding.
     */
    private String readChunk(InputStream stream, int length) throws IOException {
        byte[] buffer = new byte[length];
        Arrays.fill(buffer, 0, length, (byte) 0x00);
        int readCount = stream.read(buffer, 0, length);
        return BASE64Encoder.encode(buffer, 0, readCount);
    }

    private String packRequest(int i, InputStream stream, String[] parts, String flag) throws IOException {
        String request;
        if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {//JSON protocol
            // The offset is the index times PJ_DATA_SIZE, so i = 2 gives 2 * PJ_DATA_SIZE whatever
            // earlier reads returned.
            String offset = String.valueOf(i * PJ_DATA_SIZE);
            String data = readChunk(stream, PJ_DATA_SIZE);
            String packageType = parts[2];
            String targetDevice = parts[3];

            request = packUpdateResourceJson(packageType, offset, flag, data, targetDevice);
        } else {//CON protocol
            int dataSize = NumberParser.parseInt(parts[4]);
            String data = readChunk(stream, dataSize);
            request = buildFrame(i, data, flag, parts);
        }
        return request;
    }

    /**
     * Builds STX, then A18, version 1.62, offset, Base64 data, flag, package type and target
     * device (empty sent as "0") separated by 0x1C, then ETX; index 3 with chunk size 4096 gives
     * offset 12288.
     */
    private String buildFrame(int index, String data, String flag, String[] parts) {
        int dataSize = NumberParser.parseInt(parts[4]);
        String targetDevice = parts[3];
        String request = "";
        request = request + "A18" + (char) 0x1C;
        request += "1.62";
        request += (char) 0x1C;
        request += index * dataSize;
        request += (char) 0x1C;
        request += data;
        request += (char) 0x1C;
        request += flag;
        request += (char) 0x1C;
        request += parts[2];
        request += (char) 0x1C;
        request += NumberParser.isEmpty(targetDevice) ? "0" : targetDevice;
        request += (char) 0x03;
        // lrc is given the text from A18 through ETX, before STX is prepended; its result is
        // appended after ETX.
        char lrcCal = POSLinkCommon.lrc(request);

        request = (char) 0x02 + request + lrcCal;

        return request;
    }

    /**
     * Builds a single UploadResourceFile request at version 1.62, with an empty target device sent
     * as "0"; if building or serialising throws, it logs and returns an empty string rather than
     * null.
     */
    public static String packUpdateResourceJson(String packageType, String packageOffset, String flag, String data, String targetDevice) {
        String request = "";
        try {
            Gson gson = GsonProvider.getGson();
            UpdateResourceJsonEntity entity = new UpdateResourceJsonEntity();
            entity.setVersion("1.62");
            UpdateResourceJsonEntity.Request requestObj = new UpdateResourceJsonEntity.Request();
            requestObj.setCommand("UploadResourceFile");
            UpdateResourceJsonEntity.Properties properties = new UpdateResourceJsonEntity.Properties();
            properties.setData(data);
            properties.setOffset(packageOffset);
            properties.setFlag(flag);
            properties.setPackageType(packageType);
            properties.setTargetDevice(NumberParser.isEmpty(targetDevice) ? "0" : targetDevice);
            requestObj.setProperties(properties);
            List<UpdateResourceJsonEntity.Request> requestObjList = new ArrayList<>();
            requestObjList.add(requestObj);
            entity.setRequest(requestObjList);
            request = gson.toJson(entity);
        } catch (Exception e) {
            Log.exceptionLog(e);
        }

        return request;
    }
}
