package com.pax.poslink;

import com.pax.poslink.base.BaseResponse;
import com.pax.poslink.log.LogUtil;
import com.pax.poslink.ssl.Base64;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MultipleCommandsUnpacker {

    public int parse(String[] responseFields, MultipleCommandsResponse response, MultipleCommandsRequest multipleRequest, String transactionID, LogStaticWrapper.ILog log) {
        List<BaseResponse> responses = new ArrayList<BaseResponse>();
        response.responses = responses;
        response.ResultCode = responseFields[2];
        response.ResultTxt = responseFields[3];
        String receive;
        String[] receiveFields;
        int index = 1;
        int requestIndex = 0;
        for (int i = 4; i < responseFields.length; i++) {

            receive = Base64.decodeToString(responseFields[i], 0);

            if (receive.contains("\u0003")) {
                receiveFields = receive.substring(0, receive.lastIndexOf("\u0003")).split("\u001c");
            } else {
                receiveFields = receive.split("\u001c");
            }
            String mStatus = receiveFields[0];

            // Loop to receive data
            // Because we don't know how many data need to receive and mStatus is the flag to let us know.
            while ("1".equals(mStatus)) {
                String dataFrame = Base64.decodeToString(responseFields[++i], 0);
                mStatus = dataFrame.contains("\u0003") ? dataFrame.substring(0, dataFrame.lastIndexOf("\u0003")).split("\u001c")[0] : dataFrame.split("\u001c")[0];
                receive = (receive.contains("\u0003") ? receive.substring(0, receive.lastIndexOf("\u0003")) : receive) + dataFrame.substring(dataFrame.indexOf("\u001c"));
                receiveFields = receive.contains("\u0003") ? receive.substring(0, receive.lastIndexOf("\u0003")).split("\u001c") : receive.split("\u001c");
            }

            log.v(new StringBuffer().append(String.format("Receive Message After Decode(%s) =", index++))
                    .append(LogUtil.receiveMsgFilter(Log.convert2Hex(receive)))
                    .toString());

            // parse
            String responseType = receiveFields[1];
            String commandNo = responseType.substring(1, 3);
            String responseStatus = responseType.substring(0, 1);

            int commandNo_ = -1;
            try {
                commandNo_ = Integer.parseInt(commandNo);

            } catch (NumberFormatException e) {
                e.printStackTrace();
                return -1;
            }

            // Exclude status bits
            List list = new ArrayList<>(Arrays.asList(receiveFields));
            list.remove(0);
            receiveFields = (String[]) list.toArray(new String[0]);

            switch (responseStatus) {
                case "T":
                    PaymentResponseParser paymentResponseParser = new PaymentResponseParser();
                    PaymentResponse paymentResponse = new PaymentResponse();
                    PaymentRequest paymentRequest = (PaymentRequest) multipleRequest.requests.get(requestIndex);
                    int ret = paymentResponseParser.parse(commandNo_, receiveFields, paymentResponse, paymentRequest.TenderType);
                    if (ret < 0) {
                        log.e("unpack PaymentResponse Error =" + ret);
                        paymentResponse = null;
                    }

                    responses.add(paymentResponse);
                    break;
                case "A":
                    ManageResponseParser manageResponseParser = new ManageResponseParser();
                    ManageResponse manageResponse = new ManageResponse();
                    String sigSavePath = "";
                    if (multipleRequest.requests.get(requestIndex) instanceof ManageRequest) {
                        ManageRequest manageRequest = (ManageRequest) multipleRequest.requests.get(requestIndex);
                        sigSavePath = manageRequest.SigSavePath;
                    }
                    ret = manageResponseParser.parse(commandNo_, receiveFields, manageResponse, transactionID, sigSavePath);
                    if (ret < 0) {
                        log.e("unpack ManageResponse Error =" + ret);
                        manageResponse = null;
                    }
                    responses.add(manageResponse);
                    break;
                case "B":
                    BatchResponseParser batchResponseParser = new BatchResponseParser();
                    BatchResponse batchResponse = new BatchResponse();
                    ret = batchResponseParser.parse(commandNo_, receiveFields, batchResponse);
                    if (ret < 0) {
                        log.e("unpack BatchResponse Error =" + ret);
                        batchResponse = null;
                    }
                    responses.add(batchResponse);
                    break;
                case "R":
                    ReportUnpacker reportResponseParser = new ReportUnpacker();
                    ReportResponse reportResponse = new ReportResponse();
                    ReportRequest reportRequest = (ReportRequest) multipleRequest.requests.get(requestIndex);
                    ret = reportResponseParser.parse(commandNo_, receiveFields, reportResponse, reportRequest.EDCType);
                    if (ret < 0) {
                        log.e("unpack ReportResponse Error =" + ret);
                        reportResponse = null;
                    }
                    responses.add(reportResponse);
                    break;
                case "D":
                    CustomFormResponseParser customFormResponseParser = new CustomFormResponseParser();
                    CustomFormResponse customFormResponse = new CustomFormResponse();
                    ret = customFormResponseParser.parse(responseType, receiveFields, customFormResponse);
                    if (ret < 0) {
                        log.e("unpack PaymentResponse Error =" + ret);
                        customFormResponse = null;
                    }
                    responses.add(customFormResponse);
                    break;
                case "X":
                    PayloadResponseParser payloadResponseParser = new PayloadResponseParser();
                    PayloadResponse payloadResponse = new PayloadResponse();
                    ret = payloadResponseParser.parse(commandNo_, receiveFields, payloadResponse);
                    if (ret < 0) {
                        log.e("unpack PayloadResponse Error =" + ret);
                        payloadResponse = null;
                    }
                    responses.add(payloadResponse);
                    break;
                default:
                    log.e("Not support response: " + responseStatus);
                    break;
            }

            requestIndex++;
        }
        return 0;
    }


}
