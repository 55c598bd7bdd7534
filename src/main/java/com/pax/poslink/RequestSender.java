package com.pax.poslink;

import com.pax.poslink.internal.util.NumberParser;
import com.pax.poslink.network.IConnection;
import com.pax.poslink.protocol.ProtocolType;
import com.pax.poslink.util.ArrayUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

class RequestSender extends ProcessBase {

    private IConnection connection;

    public RequestSender(IConnection connection) {
        this.connection = connection;
    }

    /**
     * connect remote ip and port
     *
     * @return connection status
     */
    private boolean connect() {
        final int status = connection.connect();
        if (status < 0) {
            if (status == -1) {
                transResult.Msg = "CONNECT ERROR";
            } else if (status == -3) {
                transResult.Msg = "POSLINK COMMSETTING ERROR: DEST IP INVALID";
            } else {
                transResult.Msg = "CONNECT ERROR";
            }
            getLog().e(transResult.Msg);
            return false;
        }
        return true;
    }

    @Override
    public ProcessTransResult process() throws Exception {

        initTran();
        String timeoutString = requestsList.get(0).substring(1, 2);
        String[] paramsList = requestsList.get(0).split(",");
        boolean isSingleMode = ("1".equals(timeoutString) || "0".equals(timeoutString)) &&
                !"A18".equals(paramsList[0]);

        if (ProtocolType.PROTOCOL_TYPE_PJ == protocolType) {
            return sendPjRequests();

        } else if (isSingleMode) {
            return sendRequests();
        } else {
            return sendFileRequests();
        }
    }

    /**
     * send request ,can send multi-request at a time.
     *
     * @return process result
     */
    private ProcessTransResult sendRequests() throws Exception {
        if (!connect()) {
            return transResult;
        }

        //send all request
        for (int i = 0; i < requestsList.size(); i++) {
            hasReportedStatus = false;
            response = "";
            setTimerTick(0);
            final String request = requestsList.get(i);
            final String request1 = request.substring(1, 2);
            boolean needResponse = "0".equals(request1);// "0" means a response is expected
            //send packet to terminal
            if (isTimeout()) {
                getLog().e(transResult.Msg);
                return transResult;
            }
            int status = sendRequest(requestsList.get(i));
            if (status < 0) {
                getLog().e(transResult.Msg + status);
                return transResult;
            }

            //receive response from terminal
            if (isTimeout()) {
                getLog().e(transResult.Msg);
                return transResult;
            }

            if (!needResponse) {
                cancelFlag = 0;// restore cancel flag
                continue;
            }
            status = receiveResponse(timeOut, i == requestsList.size() - 1);
            if (status < 0) {
                if (status == -2) {
                    transResult.Msg = "POSLINK TRANSACTION ERROR: RECEIVED EOT RATHER THAN RESPONSE";
                } else if (status == -3) {
                    transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                } else if (status == -4) {
                    transResult.Msg = "SOCKET RECV EOT ERROR";
                } else if (status == -1) {
                    transResult.Msg = "POSLINK TIMEOUT: RECV DATA TIMEOUT";
                } else {
                    transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                }
                getLog().e(transResult.Msg + status);
                return transResult;
            } else if (response.length() < 15) {

                if (!"TIME OUT".equals(transResult.Code.toString())) {
                    transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                }
                getLog().e(transResult.Msg);
                return transResult;
            }

            // terminal request abort,stop sending other packets
            if (checkNeedAbort(response)) {
                break;
            }
            cancelFlag = 0;// restore cancel flag
        }

        try {
            Thread.sleep(50);
            connection.close();
        } catch (IOException e) {
            getLog().debugExceptionPrint(e);
        }
        transResult.Msg = "SUCC";
        return transResult;
    }

    /**
     * send requests one connection at a time, packing file data into A18 requests
     *
     * @return process result
     */
    private ProcessTransResult sendFileRequests() throws Exception {
        InputStream in = null;
        try {
            File file = null;
            for (int i = 0; i < requestsList.size(); i++) {
                String request = requestsList.get(i);

                String[] params = request.split(",");

                //请求响应报文
                if ("A18".equals(params[0])) {
                    if (params.length < 5) {
                        transResult.Msg = "PACK ERROR ";
                        getLog().v(transResult.Msg);
                        return transResult;
                    }
                    if (null == file) {
                        file = new File(params[1]);
                    }
                    if (null == in) {
                        in = new FileInputStream(file);
                    }
                    int readBytes = NumberParser.parseInt(params[4]);
                    String fileContent = ManageRequestPacker.readFileData(in, readBytes);

                    String moreData;
                    if (i == requestsList.size() - 1) {
                        moreData = "0";
                    } else {
                        moreData = "1";
                    }
                    request = ManageRequestPacker.packUploadRequest(i, fileContent, moreData, params[2], params[3]);
                }
                hasReportedStatus = false;
                response = "";
                setTimerTick(0);
                if (!connect()) {
                    return transResult;
                }

                //send packet to terminal
                if (isTimeout()) {
                    getLog().e(transResult.Msg);
                    return transResult;
                }
                int status = sendRequest(request);
                if (status < 0) {
                    getLog().e(transResult.Msg + status);
                    return transResult;
                }

                //receive response from terminal
                if (isTimeout()) {
                    getLog().e(transResult.Msg);
                    return transResult;
                }
                status = receiveResponse(timeOut, i == requestsList.size() - 1);
                if (status < 0) {
                    if (status == -2) {
                        transResult.Msg = "POSLINK TRANSACTION ERROR: RECEIVED EOT RATHER THAN RESPONSE";
                    } else if (status == -3) {
                        transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                    } else if (status == -4) {
                        transResult.Msg = "SOCKET RECV EOT ERROR";
                    } else if (status == -1) {
                        transResult.Msg = "POSLINK TIMEOUT: RECV DATA TIMEOUT";
                    } else {
                        transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                    }
                    getLog().e(transResult.Msg + status);
                    return transResult;
                } else if (response.length() < 15) {

                    if (!"TIME OUT".equals(transResult.Code.toString())) {
                        transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                    }
                    getLog().e(transResult.Msg);
                    return transResult;
                }
                try {
                    Thread.sleep(50);
                    connection.close();
                } catch (IOException e) {
                    getLog().debugExceptionPrint(e);
                }
                if (checkNeedAbort(response)) {   // control break, end requests
                    break;
                }
                cancelFlag = 0;// restore cancel flag
            }

        } catch (Exception e) {
            Log.exceptionLog(e);
            transResult.Msg = "PACK ERROR ";
            getLog().v(transResult.Msg);
            return transResult;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.exceptionLog(e);
                }
            }
        }

        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        transResult.Msg = "SUCC";
        return transResult;
    }

    /**
     * Description: send requests based on pj response
     *
     * @return process result
     * @throws Exception exception
     */
    private ProcessTransResult sendPjRequests() throws Exception {
        if (!connect()) {
            return transResult;
        }

        InputStream in = null;
        File file = null;
        try {
            //send all request
            for (int i = 0; i < requestsList.size(); i++) {
                String request = requestsList.get(i);
                String[] params = request.split(",");
                if (params.length < 4) {
                    transResult.Msg = "PACK ERROR ";
                    getLog().v(transResult.Msg);
                    return transResult;
                }

                if (null == file) {
                    file = new File(params[1]);
                }
                if (null == in) {
                    in = new FileInputStream(file);
                }

                String fileContent = ManageRequestPacker.readFileData(in, PJ_DATA_SIZE);

                String moreData;
                if (i == requestsList.size() - 1) {
                    moreData = "0";
                } else {
                    moreData = "1";
                }
                String offset = PJ_DATA_SIZE * i + "";
                //pack request to PJ POSLink request
                String pjRequest = ManageRequestPacker.packPjRequest(params[2], offset, moreData, fileContent, params[3]);
                if (NumberParser.isEmpty(pjRequest)) {
                    transResult.Msg = "PACK ERROR ";
                    getLog().e(transResult.Msg);
                    return transResult;
                }
                pjRequest = ManageRequestPacker.packPjPacket(pjRequest, i, moreData, false);

                hasReportedStatus = false;
                response = "";
                setTimerTick(0);

                //send packet to terminal
                if (isTimeout()) {
                    getLog().e(transResult.Msg);
                    return transResult;
                }
                int status = sendRequest(pjRequest);
                if (status < 0) {
                    getLog().e(transResult.Msg + status);
                    return transResult;
                }

                //receive response from terminal
                if (isTimeout()) {
                    getLog().e(transResult.Msg);
                    return transResult;
                }
                status = receiveResponse(timeOut, i == requestsList.size() - 1);
                if (status < 0) {
                    if (status == -2) {
                        transResult.Msg = "POSLINK TRANSACTION ERROR: RECEIVED EOT RATHER THAN RESPONSE";
                    } else if (status == -3) {
                        transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                    } else if (status == -4) {
                        transResult.Msg = "SOCKET RECV EOT ERROR";
                    } else if (status == -1) {
                        transResult.Msg = "POSLINK TIMEOUT: RECV DATA TIMEOUT";
                    } else {
                        transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                    }
                    getLog().e(transResult.Msg + status);
                    return transResult;
                } else if (response.length() < 15) {
                    if (!("TIME OUT".equals(transResult.Code.toString()))) {
                        transResult.Msg = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                    }
                    getLog().e(transResult.Msg);
                    return transResult;

                }
                cancelFlag = 0;// restore cancel flag
            }
        } catch (Exception e) {
            Log.exceptionLog(e);
            transResult.Msg = "READ ERROR";
            getLog().e(transResult.Msg);
            return transResult;
        } finally {
            // close file IO.
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.exceptionLog(e);
                }
            }
        }

        try {
            Thread.sleep(50);
            connection.close();
        } catch (IOException e) {
            getLog().debugExceptionPrint(e);
        }

        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        transResult.Msg = "SUCC";
        return transResult;

    }

    /**
     * recv terminal ack for the old protocol
     *
     * @return ack result
     * @throws UnsupportedEncodingException exception
     */
    private Integer receiveAck() throws UnsupportedEncodingException {
        byte[] ret = new byte[2];
        boolean isRecved = false;
        int readboxCnt = 0;

        ret[0] = 0;

        final int timeTick = getTimerTick();
        while (getTimerTick() - timeTick < 90) {
            if (isTimeout()) {
                getLog().e(transResult.Msg);
                return -1;
            }
            if (connection.ready()) {
                connection.receive(ret, readboxCnt, 1);
                isRecved = true;
                break;
            }
        }
        String hexTxt = isRecved ? new String(ret, 0, 1, "iso-8859-1") : "";
        final String logText = Log.convert2Hex(hexTxt, 1);
        getLog().v(logText);

        // 0x06 is ACK
        if (ret[0] == 6) {
            return 0;
        }
        return null;
    }

    /**
     * receive PJ ack
     *
     * @return ack result
     * @throws UnsupportedEncodingException exception
     */
    private Integer receivePjAck() throws UnsupportedEncodingException {
        byte[] ret = new byte[16];
        int dataLen = ret.length;
        int leftDataLen = dataLen;
        int readboxCnt = 0;

        final int timeTick = getTimerTick();
        while (getTimerTick() - timeTick < 90) {
            if (isTimeout()) {
                getLog().e(transResult.Msg);
                return -1;
            }

            if (connection.ready()) {
                connection.receive(ret, readboxCnt, leftDataLen);
                break;
            }
        }

        // last byte 0x06 is ACK
        if (ret[dataLen - 1] == 6) {
            return 0;
        }
        return null;
    }

    /**
     * <b>Description :</b> <br>
     * &nbsp;&nbsp;&nbsp;&nbsp;send request<br>
     *
     * @param packet send packet
     * @return status  response code
     * @throws IOException
     */
    private int sendRequest(String packet) throws IOException {
        Integer status;

        if (isTimeout()) {
            getLog().e(transResult.Msg);
            return -1;
        }

        connection.send(packet);

        boolean isPjProtocol = ProtocolType.PROTOCOL_TYPE_PJ == protocolType;

        if (isPjProtocol) {
            status = receivePjAck();
        } else {
            status = receiveAck();
        }

        if (status == null) {
            transResult.Msg = "POSLINK TRANSACTION ERROR: SEND DATA RECV ACK ERROR";
            return -1;
        }
        return status;
    }

    /**
     * check pj packet complete
     *
     * @param packet packet
     * @return complete
     */
    private boolean isPjPackageComplete(List<Byte> packet) {
        boolean isComplete = false;
        try {
            if (packet.size() == 0) {
                return false;
            }

            String packetStr = new String(ArrayUtil.byteListToArray(packet), "iso-8859-1");
            if (packet.contains((byte) 4) && packet.size() == 16) {
                return true;
            }

            int pjIndex = packetStr.indexOf("PJ");
            if (packetStr.startsWith("PJ") && packetStr.length() > 15) {
                int lenBeginIndex = pjIndex + 2;
                int lenEndIndex = pjIndex + 5;
                int dataBeginIndex = pjIndex + 5;
                int dataEndIndex = pjIndex + 11;

                //set nshContent Length
                String nshContentLength = packetStr.substring(lenBeginIndex, lenEndIndex);
                String nshDataLength = packetStr.substring(dataBeginIndex, dataEndIndex);
                int packetLength = Integer.parseInt(nshContentLength) + Integer.parseInt(nshDataLength);
                if (packet.size() == packetLength) {
                    isComplete = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isComplete;
    }

    /**
     * check package complete
     *
     * @param packet package
     * @return complete
     */
    private boolean isOldPackageComplete(List<Byte> packet) {
        try {
            if (packet.contains((byte) 4) && packet.size() == 1) {
                return true;
            }
            List<Byte> sub = packet.subList(0, packet.size() - 1);
            if (sub.contains((byte) 2)) {
                if (sub.lastIndexOf((byte) 3) == sub.size() - 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * receive response <br>
     * read packets until read EOT <br>
     * response content is packet content ,multi-packets have combined
     *
     * @param timeOut     response timeout
     * @param isLastCmdOp is the last transaction
     * @return status
     * @throws IOException
     */
    private int receiveResponse(int timeOut, boolean isLastCmdOp) throws IOException {

        boolean isSendACK = false;
        final String topUF = "" + '\u001c';
        for (int i = 0; i < 6; i++) {
            while (checkTimeout(isLastCmdOp) == false) {
                if (checkTimeout(isLastCmdOp)) {
                    if (isSendACK) {
                        return 0;
                    } else {
                        getLog().e(transResult.Msg);
                        return -1;
                    }
                }

                if (1 == cancelFlag) {//send cancel command
                    StringBuffer stringBuffer = new StringBuffer();
                    packCancelCommand(stringBuffer);

                    connection.send(stringBuffer.toString());
                    cancelFlag = 2;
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

            if (i == 5) {
                getLog().e("TIME OUT");
                return -1;
            }
            //receive more than one message
            StringBuilder totalStrPacket = new StringBuilder();
            String receiveMsg = "";
            while (true) {
                List<Byte> packet;
                if (!checkTimeout(isLastCmdOp)) {
                    packet = new ArrayList<>(4096);
                    receiveData(packet, isLastCmdOp);
                    if (packet.size() == 0) {
                        connection.reset();
                        connection.send(String.valueOf('\u0015'));
                        this.response = "";
                        return -3;
                    }
                    if (isEot(packet)) {  // end read EOT, break loop
                        final String logStr = Log.convert2Hex(ArrayUtil.byteListToArray(packet), 0, packet.size(), 1);
                        getLog().v(logStr);
                        return isSendACK ? 0 : -2;
                    }
                    //ignore not protocol data
                    if (ArrayUtil.countOccurrences((Byte[]) (packet.subList(0, packet.size() - 1).toArray(new Byte[packet.size() - 1])), (byte) 2) >= 2) {
                        packet = packet.subList(0, packet.lastIndexOf((byte) 2));
                    }

                    receiveMsg = new String(ArrayUtil.byteListToArray(packet), "iso-8859-1");

                    getLog().v(Log.convert2Hex(receiveMsg, 1));
                    if (POSLinkCommon.checkLrc(packet) || (protocolType != ProtocolType.PROTOCOL_TYPE_OLD)) { //LRC check success
                    } else {// LRC check error, receive packet again
                        connection.reset();
                        connection.send(String.valueOf('\u0015'));  //send NAK
                        transResult.Msg = "POSLINK TRANSACTION ERROR: LRC ERROR";
                        getLog().e("ProcessTransResult Msg: " + transResult.Msg);
                        getLog().e("check lrc error,socket send NAK");
                        break;
                    }

                    if (receiveMsg.length() > 5 && receiveMsg.substring(3, 6).contentEquals("A35")) {
                        String replayreceiveMsg[] = receiveMsg.substring(3, receiveMsg.length() - 2).split(topUF);
                        if (!replayreceiveMsg[4].isEmpty()) {
                            reportedStatus = Integer.parseInt(replayreceiveMsg[4]);
                            hasReportedStatus = true;
                            if (reportStatusListener != null) {
                                reportStatusListener.onReportStatus(reportedStatus);
                            }
                            i--;
                            isSendACK = false;
                            break;
                        }
                    }

                    String timeoutFlag = receiveMsg.substring(1, 2);

                    addResponse(receiveMsg);
                    if (receiveMsg.startsWith("\u0002")) {
                        // strip the leading three chars and the trailing ETX and check byte
                        receiveMsg = receiveMsg.substring(3);
                        if (receiveMsg.charAt(receiveMsg.length() - 2) == '\u0003') {
                            receiveMsg = receiveMsg.substring(0, receiveMsg.length() - 2);
                        }
                        totalStrPacket.append(receiveMsg);
                    } else {
                        totalStrPacket.append(receiveMsg);
                    }

                    if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                        //pj packgeID
                        String packID = receiveMsg.substring(11, 14);

                        StringBuilder ackstring = new StringBuilder();
                        ackstring.append("PJ0150").append("00001").append(packID).append("0").append('\u0006');
                        sendQuietly(ackstring.toString());

                        // cut off nsh head protocol on PJ
                        receiveMsg = receiveMsg.substring(15);

                        this.response += receiveMsg;
                        return 0;
                    }

                    if (!("0".equals(timeoutFlag))) {    //check the more data is waiting for receiving
                        connection.send(String.valueOf('\u0006'));
                        isSendACK = true;
                        continue;
                    } else {
                        sendQuietly(String.valueOf('\u0006'));
                        isSendACK = true;
                    }
                }

                String totalMsg = totalStrPacket.toString();
                if (totalMsg.startsWith("\u0002")) {

                    this.response = totalMsg.substring(3);
                    if (response.charAt(response.length() - 2) == '\u0003') {
                        this.response = response.substring(0, response.length() - 2);

                        sendQuietly(String.valueOf('\u0006'));

                        return 0;
                    }
                    break;
                } else {

                    if (!totalMsg.isEmpty() && totalMsg.charAt(totalMsg.length() - 2) == '\u0003') {
                        this.response += totalMsg.substring(0, totalMsg.length() - 2);

                        sendQuietly(String.valueOf('\u0006'));
                        final String logStr = Log.convert2Hex(String.valueOf('\u0006'), 0);
                        getLog().v(logStr);
                    } else {
                        this.response += totalMsg;
                    }

                }

                return 0;
            }

        }
        this.response = "";
        return -3;
    }

    /**
     * try to send a message to the remote, ignoring possible exceptions.
     *
     * @param msg message want to send.
     */
    private void sendQuietly(String msg) {
        try {
            connection.send(msg);
        } catch (Exception e) {
        }
    }

    /**
     * msg packet complete
     *
     * @param packet packet
     * @return is complete
     */
    private boolean isPackageComplete(List<Byte> packet) {
        try {
            if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                return isPjPackageComplete(packet);
            } else {
                return isOldPackageComplete(packet);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * check time out
     *
     * @param isLastCmdOp is the last transaction
     * @return is time out
     */
    private boolean checkTimeout(boolean isLastCmdOp) {
        boolean isTimeout = false;
        if (isLastCmdOp) {
            isTimeout = isTimeoutForLastPackage();
        } else {
            isTimeout = isTimeout();
        }
        return isTimeout;
    }

    /**
     * <b>Description :</b> <br>
     * &nbsp;&nbsp;&nbsp;&nbsp;receive data<br>
     *
     * @param packet packet
     */
    private void receiveData(List<Byte> packet, boolean isLastCmdOp) {
        byte[] buf = new byte[4096];
        try {
            while (true) {
                int recvLen;
                if (checkTimeout(isLastCmdOp)) {
                    throw new SocketTimeoutException();
                } else {
                    // recv data.
                    recvLen = connection.receive(buf, 0, 4096);

                    if (recvLen > 0) {
                        ArrayUtil.addByteArray(packet, buf, 0, recvLen);
                    }

                    Thread.sleep(20);
                    if (!connection.ready() && isPackageComplete(packet)) {
                        break;
                    }

                }
            }
        } catch (Exception e) {
            Log.exceptionLog(e);
        }
    }

    /**
     * <b>Description :</b> <br>
     * &nbsp;&nbsp;&nbsp;&nbsp;whether is EOT<br>
     *
     * @param packet packet
     * @return is EOT
     */
    private boolean isEot(List<Byte> packet) {

        if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ && packet.size() >= 16) {
            if (packet.get(15) != 4) return false;
        } else {
            if (packet.get(0) != 4) return false;
        }
        return true;
    }

    @Override
    public void close() throws IOException {
        connection.close();
    }
}
