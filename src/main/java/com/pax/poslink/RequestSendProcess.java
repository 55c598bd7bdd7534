package com.pax.poslink;

import com.pax.poslink.internal.util.NumberParser;
import com.pax.poslink.network.IConnection;
import com.pax.poslink.network.IOkHttpConnection;
import com.pax.poslink.protocol.ProtocolType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import okhttp3.Response;

class RequestSendProcess extends ProcessBase {

    private IConnection connection;
    private IOkHttpConnection httpConnection;

    public RequestSendProcess(IConnection conn) {
        connection = conn;
    }

    public RequestSendProcess(IOkHttpConnection conn) {
        httpConnection = conn;
    }

    private int sendRequest(String sendStr, int time) throws IOException {
        if (isTimeout()) {
            getLog().e(transResult.Msg);
            return -1;
        }
        connection.send(sendStr);
        return 0;
    }


    ///return -1 = timeout   -3 = other error
    private int receiveResponse(int connTimeout, boolean isLastPackage) throws IOException {
        byte[] tempdata = new byte[1024];
        StringBuilder resp = new StringBuilder();
        for (int i = 0; i < 6; i++)
        {
            getTimerTick();
            while (true) {
                if (checkTimeoutFor(isLastPackage)) {
                    getLog().e(transResult.Msg);
                    return -1;
                }
                //send cancel command when requested
                if (super.cancelFlag == 1) {
                    StringBuffer cancelCommand = new StringBuffer();
                    packCancelCommand(cancelCommand);
                    connection.send(cancelCommand.toString());
                    super.cancelFlag = 2;
                }

                try {
                    if (connection.ready()) {
                        break;
                    } else {
                        Thread.sleep(200);
                    }
                } catch (Exception e) {
                    Log.exceptionLog(e);
                }
            }
            try {
                while (true) {
                    if (checkTimeoutFor(isLastPackage)) {
                        throw new SocketTimeoutException();
                    }
                    int len = connection.receive(tempdata, 0, 1024);
                    if (len == -1) {
                        break;
                    }
                    if (len > 0) {
                        resp.append(new String(tempdata, 0, len, "iso-8859-1"));
                    }
                    Thread.sleep(40);
                    if (!connection.ready() && isCompleteMessage(resp)) {
                        break;
                    }
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
                return e instanceof SocketTimeoutException ? -1 : -3;
            }

            getLog().v(Log.convert2Hex(resp.toString(), 1));
            if (resp.length() <= 0) {
                transResult.Msg = "BAD REQEUST";
                getLog().e(transResult.Msg);
                return -3;
            }

            int iFirstSpaceIndex = resp.indexOf(" ");
            //http协议返回头状态码 	"HTTP/1.1 200"
            if (iFirstSpaceIndex <= 0) {
                transResult.Msg = "BAD REQEUST";
                getLog().e(transResult.Msg);
                return -3;
            }

            String strReturnCode = resp.substring(iFirstSpaceIndex + 1, iFirstSpaceIndex + 4);
            if (!strReturnCode.equals("200")) {
                transResult.Msg = "POSLINK TRANSACTION ERROR: EXCEPTIONAL HTTP STATUS CODE";
                getLog().e(transResult.Msg);
                return -3;
            }
            int len = resp.lastIndexOf("\r\n\r\n");
            resp = new StringBuilder(resp.substring(len + 4));
            String response = resp.substring(3, resp.length() - 2);

            String[] strPjParams = response.split("\u001c");
            if (!"A35".equals(strPjParams[0])) {
                this.response = response;
                addResponse(resp.toString());
                return 0;
            }
            // A35 is a status report; keep waiting for the actual response
            reportedStatus = Integer.parseInt(strPjParams[4]);
            hasReportedStatus = true;
            this.response = "";
            if (reportStatusListener != null) {
                reportStatusListener.onReportStatus(reportedStatus);
            }
        }
        return -3;
    }

    private boolean checkTimeoutFor(boolean isLastPackage) {
        return isLastPackage ? isTimeoutForLastPackage() : isTimeout();
    }

    //Checks whether the data after the headers contains STX and ends with ETX
    private static boolean isCompleteMessage(StringBuilder resp) {
        try {
            String strRecv = resp.substring(resp.indexOf("\r\n\r\n"));
            strRecv = strRecv.substring(0, strRecv.length() - 1);
            return strRecv.contains("\u0002") && (strRecv.lastIndexOf("\u0003") == strRecv.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void close() throws IOException {
        if (null != connection) {
            connection.close();
        }
    }

    @Override
    public ProcessTransResult process() throws Exception {
        initTran();
        int sts;

        if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ
                && httpConnection != null) {
            sts = httpConnection.initClient(timeOut);
            if (sts < 0) {
                transResult.Msg = "CONNECT ERROR";
                getLog().e(transResult.Msg);
                return transResult;
            }
        }
        InputStream fis = null;
        try {
            File ftemp = null;
            for (int i = 0; i < requestsList.size(); i++) {
                hasReportedStatus = false;
                response= "";
                setTimerTick(0);
                String strCommand = requestsList.get(i);
                String[] strParams = strCommand.split(",");

                if ("A18".equals(strParams[0])) {
                    if (strParams.length < (protocolType == ProtocolType.PROTOCOL_TYPE_PJ ? 4 : 5)){
                        transResult.Msg = "PACK ERROR ";
                        getLog().v(transResult.Msg);
                        return transResult;
                    }
                    // for send file
                    if (null == ftemp) {
                        ftemp = new File(strParams[1]);
                    }
                    if (null == fis) {
                        fis = new FileInputStream(ftemp);
                    }

                    String index = "";
                    if (i == requestsList.size() - 1) {
                        index += "0";
                    } else {
                        index += "1";
                    }
                    strCommand = buildPackage(i, fis, strParams, index);

                    if (null == strCommand) {
                        transResult.Msg = "PACK ERROR ";
                        getLog().v(transResult.Msg);
                        return transResult;
                    }
                }

                if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ
                        && httpConnection != null) {
                    Response httpResponse;
                    if (i == requestsList.size() - 1) {
                        httpResponse = httpConnection.postSync(strCommand, lastPackageTimeOut);
                    } else {
                        httpResponse = httpConnection.postSync(strCommand);
                    }

                    if (httpResponse == null) {
                        transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        getLog().e(transResult.Msg);
                        return transResult;
                    }

                    // http协议返回非200视为失败
                    if (httpResponse.code() != 200) {
                        transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR:" + httpResponse.code();
                        getLog().e(transResult.Msg);
                        httpResponse.close();
                        return transResult;
                    }

                    String recvData = httpResponse.body().string();
                    getLog().v(Log.convert2Hex(recvData, 1));
                    response= recvData;
                } else {
                    int res = connection.connect();
                    if (res < 0) {
                        if (res == -1) {
                            transResult.Msg = "CONNECT ERROR";
                        } else if (res == -3) {
                            transResult.Msg = "POSLINK COMMSETTING ERROR: DEST IP INVALID";
                        } else {
                            transResult.Msg = "CONNECT ERROR";
                        }

                        getLog().e(transResult.Msg);
                        return transResult;
                    }

                    if (isTimeout()) {
                        getLog().e(transResult.Msg);
                        return transResult;
                    }

                    res = sendRequest(strCommand, timeOut);
                    if (res < 0) {
                        getLog().e(transResult.Msg + res);
                        return transResult;
                    }

                    if (checkTimeoutFor(false)) {
                        getLog().e(transResult.Msg);
                        return transResult;
                    }
                    res = receiveResponse(timeOut, i == requestsList.size() - 1);

                    if (res  < 0) {
                        if (res == -2) {
                            transResult.Msg = "SESSION END";
                        } else if (res == -3) {
                            transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        } else if (res == -4) {
                            transResult.Msg = "SOCKET RECV EOT ERROR";
                        } else if (res == -1) {
                            transResult.Msg = "POSLINK TIMEOUT: RECV DATA TIMEOUT";
                        }  else {
                            transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        }
                        getLog().e(transResult.Msg+ res);
                        return transResult;
                    }

                    if (response.length() < 15) {
                        if (!"TIME OUT".equals(transResult.Code.toString())) {
                            transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        }
                        getLog().e(transResult.Msg);
                        return transResult;
                    }

                    connection.close();
                    Thread.sleep(50);
                }

                if (checkNeedAbort(response)) {
                    break;
                }
                cancelFlag = 0;
            }
        } catch (Exception e) {
            Log.exceptionLog(e);
            transResult.Msg = "PACK ERROR ";
            getLog().v(transResult.Msg);
            return transResult;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Log.exceptionLog(e);
                }
            }
        }

        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        transResult.Msg = "SUCC";
        return transResult;
    }

    private String buildPackage(int i, InputStream fis, String[] strParams, String s) throws IOException {
        String strCommand;
        if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
            //PJ format: chunk offset is the index times the chunk size
            String count = String.valueOf(i * PJ_DATA_SIZE);
            String data = ManageRequestPacker.readChunk(fis, PJ_DATA_SIZE);
            strCommand = ManageRequestPacker.packPjFrame(strParams[2], count, s,  data, strParams[3]);
        } else {
            //POSLink format: chunk length is given in the request
            String data = ManageRequestPacker.readChunk(fis, NumberParser.parseLength(strParams[4]));
            strCommand = ManageRequestPacker.packFrame(i, data, s, strParams[2], strParams[3]);
        }
        return strCommand;
    }
}
