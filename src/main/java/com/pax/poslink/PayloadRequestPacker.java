package com.pax.poslink;

import com.pax.poslink.ssl.Base64;
import com.pax.poslink.util.KillNullUtil;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.ArrayList;

class PayloadRequestPacker {

    public static int pack(PayloadRequest req, java.util.ArrayList<String> listRequest) {
        java.util.ArrayList<String> NNCList = new java.util.ArrayList<String>();
        int ret = packMessage(NNCList, req);
        if (ret < 0) {
            return ret;
        }
        String str;
        for (int m = 0; m < NNCList.size(); m++) {
            str = (String) NNCList.get(m);
            str = str + "\u0003";
            char LRC_ = POSLinkCommon.lrc(str);
            listRequest.add(new StringBuilder()
                    .append("\u0002")
                    .append(str)
                    .append(LRC_)
                    .toString());

        }
        return 0;
    }

    private static int packMessage(ArrayList<String> list, PayloadRequest request) {
        if (request == null) {
            LogStaticWrapper.getLog().e("packBatch,request is null");
            return -998;
        }
        String commCode = "X00";
        String versionNo = "1.62";
        String requestMsg = new StringBuilder().append(commCode).append("\u001c").append(versionNo).toString();
        try {
            KillNullUtil.killNull(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str = encodePayload(commCode, request);
        list.add(requestMsg + str);
        return 0;
    }

    private static String encodePayload(String commCode, PayloadRequest request) {
        String request_ = "";
        if (commCode.compareTo("X00") == 0) {
            request_ = new StringBuilder().append(request_).append("\u001c").toString();
            request_ = request_ + Base64.encodeToString((request.Payload).getBytes(), 2);
        }
        return request_;
    }
}
