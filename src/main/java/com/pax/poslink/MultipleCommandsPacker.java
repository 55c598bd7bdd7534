package com.pax.poslink;

import com.pax.poslink.base.BaseRequest;
import com.pax.poslink.log.LogUtil;
import com.pax.poslink.ssl.Base64;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

class MultipleCommandsPacker {

    public static int pack(MultipleCommandsRequest request, ArrayList<String> list, LogStaticWrapper.ILog log) {

        List<BaseRequest> requests = request.requests;
        ArrayList<String> decodePayload = new ArrayList<String>();
        ArrayList<String> decodePayloadForLog = new ArrayList<String>();

        for (BaseRequest req : requests) {
            Class clazz = req.getClass();
            // Obtain the packed request through its non-public pack() method
            BaseRequest baseRequest = null;
            try {
                Method declaredMethod = clazz.getDeclaredMethod("pack");
                declaredMethod.setAccessible(true);
                baseRequest = (BaseRequest) declaredMethod.invoke(req);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            if (baseRequest instanceof PaymentRequest) {
                PaymentRequest req1 = (PaymentRequest) baseRequest;
                ArrayList<String> payload = new ArrayList<String>();
                int ret = PaymentRequestPacker.pack(req1, payload);
                if (ret < 0) {
                    log.e("Pack paymentrequest error =" + ret);
                    return ret;
                }
                for (String str : payload) {
                    str = str.substring(0, str.length() - 1);
                    decodePayloadForLog.add(str);
                    decodePayload.add(Base64.encodeToString(str.getBytes(), 2));
                }

            } else if (baseRequest instanceof ManageRequest) {
                ManageRequest req1 = (ManageRequest) baseRequest;
                if (POSLinkCommon.isUpdateResourceCmd(req1.TransType)) {
                    continue;
                }
                ArrayList<String> payload = new ArrayList<String>();
                int ret = ManageRequestPacker.pack((ManageRequest) baseRequest, payload);
                if (ret < 0) {
                    log.e("Pack ManageRequest error =" + ret);
                    return ret;
                }

                for (String str : payload) {
                    str = str.substring(0, str.length() - 1);
                    decodePayloadForLog.add(str);
                    decodePayload.add(Base64.encodeToString(str.getBytes(), 2));
                }
            } else if (baseRequest instanceof BatchRequest) {
                BatchRequest req1 = (BatchRequest) baseRequest;
                ArrayList<String> payload = new ArrayList<String>();
                int ret = BatchRequestPacker.pack((BatchRequest) baseRequest, payload);
                if (ret < 0) {
                    log.e("Pack BatchRequest error =" + ret);
                    return ret;
                }

                for (String str : payload) {
                    str = str.substring(0, str.length() - 1);
                    decodePayloadForLog.add(str);
                    decodePayload.add(Base64.encodeToString(str.getBytes(), 2));
                }
            } else if (baseRequest instanceof ReportRequest) {
                ReportRequest req1 = (ReportRequest) baseRequest;
                ArrayList<String> payload = new ArrayList<String>();
                int ret = ReportRequestPacker.pack((ReportRequest) baseRequest, payload);
                if (ret < 0) {
                    log.e("Pack ReportRequest error =" + ret);
                    return ret;
                }

                for (String str : payload) {
                    str = str.substring(0, str.length() - 1);
                    decodePayloadForLog.add(str);
                    decodePayload.add(Base64.encodeToString(str.getBytes(), 2));
                }
            } else if (baseRequest instanceof CustomFormRequest) {
                CustomFormRequest req1 = (CustomFormRequest) baseRequest;
                ArrayList<String> payload = new ArrayList<String>();
                int ret = CustomFormRequestPacker.pack((CustomFormRequest) baseRequest, payload);
                if (ret < 0) {
                    log.e("Pack CustomFormRequest error =" + ret);
                    return ret;
                }

                for (String str : payload) {
                    str = str.substring(0, str.length() - 1);
                    decodePayloadForLog.add(str);
                    decodePayload.add(Base64.encodeToString(str.getBytes(), 2));
                }
            } else if (baseRequest instanceof PayloadRequest) {
                PayloadRequest req1 = (PayloadRequest) baseRequest;
                ArrayList<String> payload = new ArrayList<String>();
                int ret = PayloadRequestPacker.pack((PayloadRequest) baseRequest, payload);
                if (ret < 0) {
                    log.e("Pack PayloadRequest error =" + ret);
                    return ret;
                }

                for (String str : payload) {
                    str = str.substring(0, str.length() - 1);
                    decodePayloadForLog.add(str);
                    decodePayload.add(Base64.encodeToString(str.getBytes(), 2));
                }

            }

        }

        ArrayList<String> msgs = new ArrayList<String>();

        // print original transaction data
        if (!decodePayloadForLog.isEmpty()) {
            for (int i = 0; i < decodePayloadForLog.size(); i++) {
                String str = decodePayloadForLog.get(i);
                log.v(new StringBuffer().append(String.format("Decoded message (%s) =", i + 1))
                        .append(LogUtil.sendMsgFilter(Log.convert2Hex(str)))
                        .toString());
            }
        }

        int error = packMessages(msgs, request, decodePayload, log);
        if (error < 0) {
            return error;
        }

        for (int i = 0; i < msgs.size(); i++) {
            String msg = msgs.get(i) + "\u0003";
            char LRC_ = POSLinkCommon.lrc(msg);
            list.add(new StringBuilder()
                    .append("\u0002")
                    .append(msg).append(LRC_)
                    .toString());
        }

        return 0;
    }


    private static int timeout = 3000;

    private static int packMessages(ArrayList<String> list, MultipleCommandsRequest request, ArrayList<String> payload, LogStaticWrapper.ILog log) {
        ArrayList<String> list_ = new ArrayList<String>();
        String requestMsg;
        if (AbstractPosLink.getCurrentCom().compareTo("HTTP") == 0) {
            timeout = 1000;
        } else if (AbstractPosLink.getCurrentCom().compareTo("BLUETOOTH") == 0) {
            timeout = 3000;
        } else if (AbstractPosLink.getCurrentCom().compareTo("SSL") == 0) {
            timeout = 3000;
        } else if (AbstractPosLink.getCurrentCom().compareTo("HTTPS") == 0) {
            timeout = 2000;
        } else if (AbstractPosLink.getCurrentCom().compareTo("TCP") == 0) {
            timeout = 3000;
        } else {
            timeout = 3000;
        }

        if (request == null) {
            log.e("packManage,request is null");
            return -998;
        }
        String commCode = "M00";
        String versionNo = "1.62";
        versionNo = new StringBuffer().append(commCode).append("\u001c").append(versionNo).toString();
        final ArrayList<String> arrayEncode = splitIntoBlocks(payload);
        if (arrayEncode.size() == 0) {
            log.e("read Data error");
            return -996;
        }

        if (arrayEncode.size() == 1) {
            requestMsg = new StringBuffer().append("0").append("\u001c").append(versionNo).toString();
            requestMsg = requestMsg + (String) arrayEncode.get(0);
            list.add(requestMsg);
        } else {
            for (int i = 0; i < arrayEncode.size(); i++) {
                if (i == arrayEncode.size() - 1) {
                    requestMsg = "0" + "\u001c";
                } else {
                    requestMsg = "1" + "\u001c";
                }
                if (i == 0) {
                    requestMsg = requestMsg + versionNo;
                }
                requestMsg = requestMsg + (String) arrayEncode.get(i);
                list.add(requestMsg);
            }

        }
        return 0;
    }

    private static ArrayList<String> splitIntoBlocks(ArrayList<String> NNCList) {
        ArrayList<String> arrayEncodeSplit = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (String encoded : NNCList) {
            if (sb.toString().concat(encoded).length() <= timeout) {
                sb.append("\u001c").append(encoded);
            } else {
                int beyondLen = sb.toString().concat(encoded).length() - timeout;
                if (beyondLen >= encoded.length()) {
                    arrayEncodeSplit.add(sb.toString());
                    sb.setLength(0);
                    sb.append("\u001c").append(encoded);
                } else {
                    String str1 = encoded.substring(0, encoded.length() - beyondLen);
                    String str2 = encoded.substring(str1.length());
                    sb.append("\u001c").append(str1);
                    arrayEncodeSplit.add(sb.toString());
                    sb.setLength(0);
                    sb.append(str2);
                }
            }
        }
        arrayEncodeSplit.add(sb.toString());
        return arrayEncodeSplit;
    }

}
