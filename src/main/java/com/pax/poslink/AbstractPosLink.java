package com.pax.poslink;

import com.pax.poslink.entity.UploadResult;
import com.pax.poslink.internal.model.CommResponseJsonEntity;
import com.pax.poslink.internal.util.GsonProvider;
import com.pax.poslink.internal.util.NumberParser;
import com.pax.poslink.log.SubLogSetting;
import com.pax.poslink.proxy.POSListenerLauncher;
import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyFactory;
import com.pax.poslink.r.ProtocolChecker;
import com.pax.poslink.r.ProtocolConfig;
import com.pax.poslink.r.ProtocolPreset;
import com.pax.poslink.r.ProtocolResponseParser;
import com.pax.poslink.r.ProtocolType;
import com.pax.poslink.r.SessionControl;
import com.pax.poslink.r.UploadLogCodec;
import com.pax.poslink.setting.POSLinkCommSettingListenerManager;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPosLink {
    public static final String TIMEOUT_SET_ERROR = "TIMEOUT SET ERROR";

    protected static volatile boolean isProcessing = false;
    private static String currentCom = "";

    public PaymentRequest PaymentRequest = null;
    public ManageRequest ManageRequest = null;
    public BatchRequest BatchRequest = null;
    public ReportRequest ReportRequest = null;
    public CustomFormRequest CustomFormRequest = null;
    public MultipleCommandsRequest MultipleCommandsRequest = null;
    public PayloadRequest PayloadRequest = null;

    public PaymentResponse PaymentResponse = null;
    public ManageResponse ManageResponse = null;
    public BatchResponse BatchResponse = null;
    public ReportResponse ReportResponse = null;
    public CustomFormResponse CustomFormResponse = null;
    public MultipleCommandsResponse MultipleCommandsResponse = null;
    public PayloadResponse PayloadResponse = null;

    public String appDataFolder = "";
    // Keep a reference of the ProcessBase object so it can be accessed later (e.g. to cancel).
    private ProcessBase processBase = null;
    protected boolean isCancel = false;// cancel the process
    private int timeout = -1;
    private InetAddress serverAddress = null;
    // 流程类型
    // Process type
    protected ProcessType m_ProcessType = ProcessType.UNKNOWN;
    private ArrayList<String> requestList = new ArrayList<>();
    protected String m_sResponse = "";
    protected ProcessTransResult m_transResult = new ProcessTransResult();
    protected CommSetting commsetting = null;
    protected ProcessFactoryDefault processFactory;
    protected ProxyFactory proxyFactory;
    private Proxy proxy;
    private MTimer timer;
    private ProtocolConfig protocolConfig;
    private SubLogSetting logSetting;

    private ReportStatusListener reportStatusListener;

    AbstractPosLink() {
    }

    AbstractPosLink(ProcessFactoryDefault processFactory, ProxyFactory proxyFactory) {
        this.processFactory = processFactory;
        this.proxyFactory = proxyFactory;
    }

    private void resetResponses() {
        PaymentResponse = null;
        ManageResponse = null;
        BatchResponse = null;
        ReportResponse = null;
        CustomFormResponse = null;
        MultipleCommandsResponse = null;
        PayloadResponse = null;
    }

    private void resetTransResult() {
        m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
        m_transResult.Msg = "POSLINK UNKNOWN ERROR";
        m_transResult.Response = "";
        m_transResult.Responses.clear();
        if (requestList != null) {
            requestList.clear();
        }
        m_sResponse = "";
        protocolConfig = null;
    }

    private void resetState() {

    }

    private int packRequest() {
        if (this.PaymentRequest != null) {
            ArrayList<String> rList = new ArrayList<>();
            int i = PaymentRequestPacker.pack(this.PaymentRequest, rList);
            this.requestList = rList;
            m_ProcessType = ProcessType.PAYMENT;
            if (i < 0) {
                String errMsg = POSLinkCommon.p.get(i);
                getLog().e("Pack PaymentRequest error =" + errMsg);
            }
            return i;
        } else if (this.ManageRequest != null) {
            ArrayList<String> rList = new ArrayList<>();
            int i;
            if (protocolConfig != null && protocolConfig.type == ProtocolType.PROTOCOL_TYPE_PJ) {
                i = ManageRequestPacker.pack(this.ManageRequest, rList, protocolConfig);
            } else {
                i = ManageRequestPacker.pack(this.ManageRequest, rList);
            }
            if (i == -996) {
                m_transResult.Msg = "READ ERROR";
            }
            this.requestList = rList;
            m_ProcessType = ProcessType.MANAGE;
            if (i < 0) {
                String errMsg = POSLinkCommon.p.get(i);
                getLog().e("Pack ManageRequest error =" + errMsg);
            }
            return i;
        } else if (this.BatchRequest != null) {
            ArrayList<String> rList = new ArrayList<>();
            int i = BatchRequestPacker.pack(this.BatchRequest, rList);
            this.requestList = rList;
            m_ProcessType = ProcessType.BATCH;
            if (i < 0) {
                String errMsg = POSLinkCommon.p.get(i);
                getLog().e("Pack BatchRequest error =" + errMsg);
            }
            return i;
        } else if (this.ReportRequest != null) {
            ArrayList<String> rList = new ArrayList<>();
            int i = ReportRequestPacker.pack(this.ReportRequest, rList);
            this.requestList = rList;
            m_ProcessType = ProcessType.REPORT;
            if (i < 0) {
                String errMsg = POSLinkCommon.p.get(i);
                getLog().e("Pack ReportRequest error =" + errMsg);
            }
            return i;
        } else if (this.CustomFormRequest != null) {
            ArrayList<String> rList = new ArrayList<>();
            int i = CustomFormRequestPacker.pack(this.CustomFormRequest, rList);
            this.requestList = rList;
            m_ProcessType = ProcessType.CUSTOMIZE_FORM;
            if (i < 0) {
                String errMsg = POSLinkCommon.p.get(i);
                getLog().e("Pack customizeFormRequest error =" + errMsg);
            }
            return i;
        } else if (this.MultipleCommandsRequest != null) {
            ArrayList<String> rList = new ArrayList<>();
            int i = MultipleCommandsPacker.pack(this.MultipleCommandsRequest, rList, getLog());
            this.requestList = rList;
            m_ProcessType = ProcessType.MULTIPLE;
            if (i < 0) {
                String errMsg = POSLinkCommon.p.get(i);
                getLog().e("Pack customizeFormRequest error =" + errMsg);
            }
            return i;
        } else if (this.PayloadRequest != null) {
            ArrayList<String> rList = new ArrayList<>();
            int i = PayloadRequestPacker.pack(this.PayloadRequest, rList);
            this.requestList = rList;
            m_ProcessType = ProcessType.PAYLOAD;
            if (i < 0) {
                String errMsg = POSLinkCommon.p.get(i);
                getLog().e("Pack PayloadRequest error =" + errMsg);
            }
            return i;
        } else {
            m_ProcessType = ProcessType.UNKNOWN;
            m_transResult.Msg = "REQUESTNOTSET ERROR";
            getLog().e(m_transResult.Msg);
            return -1002;
        }
    }

    private void unpackProxyResponse() {
        if (m_sResponse.length() == 0) {
            m_transResult.Msg = "POSLINK UNPACK ERROR";
            getLog().e(m_transResult.Msg);
            return;
        }
        String reqResponse = m_sResponse;
        CommResponseJsonEntity obj;
        try {
            obj = GsonProvider.getGson().fromJson(reqResponse, CommResponseJsonEntity.class);

            for (CommResponseJsonEntity.Response response : obj.getResponse()) {
                CommResponseJsonEntity.Properties properties = response.getProperties();
                String command = response.getCommand();
                if ("UploadResourceFile".equals(command)) {
                    String responseCode = properties.getResponseCode();
                    String responseMessage = properties.getResponseMessage();

                    ManageResponse = new ManageResponse();
                    ManageResponse.ResultCode = responseCode;
                    ManageResponse.ResultTxt = responseMessage;

                    if (ManageResponse.ResultCode.compareTo("000000") == 0) {
                        getLog().v("Manage_" + command + "_" + "EDCType(NULL)" + " Success!");
                    } else {
                        getLog().e("Manage_" + command + "_" + "EDCType(NULL)" + " Fail!,ResultTxt ="
                                + ManageResponse.ResultTxt);
                    }
                    m_transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
                    m_transResult.Msg = ManageResponse.ResultTxt;
                } else {
                    m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                    m_transResult.Msg = "POSLINK UNPACK ERROR";
                    getLog().e(m_transResult.Msg);
                    return;
                }
            }
        } catch (Exception e) {
            Log.exceptionLog(e);
            m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            m_transResult.Msg = "POSLINK UNPACK ERROR";
            getLog().e(m_transResult.Msg);
            return;
        }
    }

    /**
     * 取消交易
     * Cancel transaction
     */
    public void CancelTrans() {
        isCancel = true;

        if (processBase != null) {
            processBase.CancelTrans();
        }
    }

    /**
     * Return the latest reported status of the transaction.
     *
     * @return The latest reported status, or -1 if no process exists.
     */
    public int GetReportedStatus() {
        return processBase != null ? processBase.GetReportedStatus() : -1;
    }

    /**
     * 处理交易请求
     * Handle transaction request
     *
     * @return {@link ProcessTransResult}
     * 交易结果
     * Transaction result
     */
    public ProcessTransResult ProcessTrans() {
        getLog().v("ProcessTrans Start...");
        if (POSListenerLauncher.getInstance().isProxyProcessing()) {
            m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            m_transResult.Msg = "POSLINK PROXY ERROR: POS BUSYING, PLEASE WAIT";
            getLog().v(m_transResult.Msg);
            getLog().v("ProcessTrans End...");
            return m_transResult;
        }
        try {
            beforeProcessTrans();
            isProcessing = true;
            timer = new MTimer();
            resetTransResult();
            resetResponses();
            resetState();
            if (commsetting == null) {
                m_transResult.Msg = "POSLINK COMMSETTING ERROR: COMM TYPE INVALID";
                getLog().e(m_transResult.Msg);
                return m_transResult;
            }
            String strTimeout = commsetting.getTimeOut();
            try {
                timeout = Integer.parseInt(strTimeout);
            } catch (NumberFormatException e) {
                getLog().v("Timeout:" + strTimeout);
                timeout = -1;
            }
            getLog().v("SDK VERSION:V1.13.00_20230606; Timeout:" + timeout);
            String strDevice = commsetting.getType();
            currentCom = strDevice;
            processBase = processFactory.create(strDevice, commsetting, getLog());
            if (processBase == null) {
                m_transResult.Msg = "POSLINK COMMSETTING ERROR: COMM TYPE INVALID";
                getLog().e(m_transResult.Msg);
                return m_transResult;
            }

            if (!getProtocolType()) {
                getLog().e(m_transResult.Msg);
                return m_transResult;
            }

            processBase.setReportedStatusListener(new ReportStatusListener() {
                @Override
                public void onReportStatus(int reportedStatus) {
                    if (reportStatusListener != null) {
                        reportStatusListener.onReportStatus(reportedStatus);
                    }
                }
            });
            int err = packRequest();
            if (err < 0) {
                String errMsg = POSLinkCommon.p.get(err);
                m_transResult.Msg = String.format("%s: %s", "PACK ERROR ", errMsg);
                getLog().e("packTrans error : " + m_transResult.Msg);
                return m_transResult;
            }

            processBase.setTransResult(m_transResult);
            processBase.setRequestList(requestList);
            processBase.initTimer(timer, this.timeout);
            if (isCancel) {
                processBase.CancelTrans();
            }

            try {
                // processTrans
                m_transResult = processBase.process();
                m_transResult = processBase.getTransResult();
                isCancel = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.exceptionLog(ex);
                m_transResult.Msg = "PROCESS ERROR";
                getLog().v(m_transResult.Msg);
            }

            m_sResponse = processBase.getResponse();
            if (m_sResponse.length() > 0) {
                if (protocolConfig != null && protocolConfig.type == ProtocolType.PROTOCOL_TYPE_PJ) {
                    unpackProxyResponse();
                } else {
                    unpackTrans();
                }
            }
            return m_transResult;
        } finally {
            if (processBase != null) {
                processBase.purgeAndCancel(timer);
                try {
                    processBase.close();// 添加这个资源clear动作
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.exceptionLog(e);
                }
            }
            SessionControl.setActive(false);
            currentCom = "";
            isCancel = false;
            isProcessing = false;
            getLog().d("AbstrackPosLink End:isProcessing=" + isProcessing);

            afterProcessTrans();
            getLog().v("ProcessTrans End...");
        }
    }

    /**
     * Send a single raw request to the terminal.
     *
     * @param request the raw request
     * @return {@link ProcessTransResult}
     */
    public ProcessTransResult ProcessTrans(String request) {
        List<String> requests = new ArrayList<>();
        requests.add(request);
        return ProcessTrans(requests);
    }

    /**
     * Send a list of raw requests to the terminal.
     *
     * @param requests the raw requests
     * @return {@link ProcessTransResult}
     */
    public ProcessTransResult ProcessTrans(List<String> requests) {
        getLog().v("ProcessTrans Start...");
        if (POSListenerLauncher.getInstance().isProxyProcessing()) {
            m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            m_transResult.Msg = "POSLINK PROXY ERROR: POS BUSYING, PLEASE WAIT";
            getLog().v(m_transResult.Msg);
            getLog().v("ProcessTrans End...");
            return m_transResult;
        }
        try {
            beforeProcessTrans();
            isProcessing = true;
            timer = new MTimer();
            resetTransResult();
            resetResponses();
            resetState();
            if (commsetting == null) {
                m_transResult.Msg = "NO COMM SETTING";
                getLog().e(m_transResult.Msg);
                return m_transResult;
            }
            String strTimeout = commsetting.getTimeOut();
            try {
                timeout = Integer.parseInt(strTimeout);
            } catch (NumberFormatException e) {
                getLog().v("Timeout:" + strTimeout);
                timeout = -1;
            }
            getLog().v("SDK VERSION:V1.13.00_20230606; Timeout:" + timeout);
            String strDevice = commsetting.getType();
            currentCom = strDevice;
            requestList.addAll(requests);
            processBase = processFactory.create(strDevice, commsetting, getLog());
            if (processBase == null) {
                m_transResult.Msg = "POSLINK COMMSETTING ERROR: COMM TYPE INVALID";
                getLog().e(m_transResult.Msg);
                return m_transResult;
            }
            processBase.setReportedStatusListener(new ReportStatusListener() {
                @Override
                public void onReportStatus(int reportedStatus) {
                    if (reportStatusListener != null) {
                        reportStatusListener.onReportStatus(reportedStatus);
                    }
                }
            });

            processBase.setTransResult(m_transResult);
            processBase.setRequestList(requestList);
            processBase.initTimer(timer, this.timeout);
            if (processBase instanceof ProcessWithCable) {
                proxy = proxyFactory.create(commsetting);
                ((ProcessWithCable) processBase).setProxy(proxy);
            }
            if (isCancel) {
                processBase.CancelTrans();
            }

            try {
                m_transResult = processBase.process();
                m_transResult = processBase.getTransResult();
                isCancel = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.exceptionLog(ex);
                m_transResult.Msg = "PROCESS ERROR";
                getLog().v(m_transResult.Msg);
            }

            if (processBase.getResponses().size() >= 1) {
                m_sResponse = (String) processBase.getResponses().get(0);
            }
            if (m_sResponse.length() > 0) {
                m_transResult.Response = m_sResponse;
                m_transResult.Responses = processBase.getResponses();
                if ("SUCC".equals(m_transResult.Msg)) {
                    m_transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
                }
            }
            return m_transResult;
        } finally {
            if (processBase != null) {
                processBase.purgeAndCancel(timer);
                try {
                    processBase.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.exceptionLog(e);
                }
            }
            currentCom = "";
            isCancel = false;
            isProcessing = false;
            getLog().d("AbstrackPosLink End:isProcessing=" + isProcessing);
            afterProcessTrans();
            getLog().v("ProcessTrans End...");
        }
    }

    /**
     * 设置连接方式
     * Set connection method
     *
     * @param commSetting 连接方式定义
     *                    Connection mode definition // for commSetting, refer to CommSetting class.
     * @return boolean
     */
    public boolean SetCommSetting(CommSetting commSetting) {
        this.commsetting = commSetting;
        POSLinkCommSettingListenerManager.handle(commSetting);
        return true;
    }

    protected boolean filterResponse(String header) {
        if (header.equals("P00")) {
            proxy = proxyFactory.create(this.commsetting);
            if (proxy != null) {
                m_sResponse = proxy.proxyProcess(m_sResponse);
                if (m_sResponse.equals("HOST_CONNECT_ERROR") || m_sResponse.equals("POS_CONNECT_ERROR")) {
                    m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                    m_transResult.Msg = "POSLINK PROXY ERROR: PROXY " + m_sResponse;
                    return false;
                }
                m_sResponse = m_sResponse.substring(2, m_sResponse.length() - 2);
            }
        }
        return true;
    }

    /**
     * For ManageRequest TransType 43 or 9, query the terminal's protocol and recreate the process for it.
     *
     * @return boolean successful or not
     */
    public boolean getProtocolType() {
        if (processBase == null) {
            return true;
        }
        if (this.ManageRequest == null) {
            return true;
        }
        if (!(this.ManageRequest.TransType == 43
                || this.ManageRequest.TransType == 9)) {
            return true;
        }
        if (!ProtocolChecker.isRequired()) {
            return true;
        }
        if (!ProtocolChecker.isSupported()) {
            return true;
        }
        ArrayList<String> requestList = new ArrayList<>();
        ProtocolPreset.addPresetRequests(requestList);
        processBase.setRequestList(requestList);
        processBase.initTimer(timer, timeout);
        try {
            ProcessTransResult result = processBase.process();
            String response = processBase.getResponse();
            if (result.Code != ProcessTransResult.ProcessTransResultCode.OK || response.length() <= 0) {
                if ("POSLINK TRANSACTION ERROR: RECEIVED EOT RATHER THAN RESPONSE"
                        .equals(result.Msg)) {
                    return true;
                } else {
                    protocolConfig = null;
                    m_transResult.Msg = result.Msg;
                    m_transResult.Code = result.Code;
                    return false;
                }
            } else {
                protocolConfig = ProtocolResponseParser.parse(response);
                try {
                    processBase.close();// make sure call close()
                } catch (IOException e) {
                    Log.exceptionLog(e);
                }
                processBase = processFactory
                        .create(commsetting.getType(), commsetting, protocolConfig.type, getLog());
                processBase.setProtocolType(protocolConfig);
                processBase.setLastPackageRecvTimeout(ManageRequest.TimeOut);
            }
        } catch (Exception ex) {
            Log.exceptionLog(ex);
            m_transResult.Msg = "PROCESS ERROR";
            return false;
        }

        return true;
    }

    public String getServerIP(String SERVER_ADDR) {
        try {
            serverAddress = InetAddress.getByName(SERVER_ADDR);
        } catch (UnknownHostException e) {
            Log.exceptionLog(e);
            return null;
        }
        return serverAddress.getHostAddress();
    }

    /**
     * 解析返回响应
     * Parse the returned response
     */
    protected void unpackTrans() {
        if (m_sResponse.length() < 3) {
            m_transResult.Msg = "UNPACK DATA LEN <3";
            getLog().e(m_transResult.Msg);
            return;
        }
        // get head segment
        String head = m_sResponse.substring(0, 3);
        if(!this.filterResponse(head))
            return;
        // get data segment
        String[] strs;
        if (m_sResponse.contains("\u0003")) {
            strs = m_sResponse.substring(0, m_sResponse.lastIndexOf("\u0003")).split("\u001c", -1);
        } else {
            strs = m_sResponse.split("\u001c", -1);
        }

        String sTransTYpe = strs[0];
        int iTransType;
        if (sTransTYpe.length() < 3) {
            if (m_ProcessType == ProcessType.MULTIPLE)
            {
                iTransType = 0;
            }
            else
            {
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "POSLINK UNPACK ERROR";
                getLog().e(m_transResult.Msg);
                return;
            }
        } else {
            String strTransType = sTransTYpe.substring(1, 3);
            try {
                iTransType = Integer.parseInt(strTransType);
            } catch (NumberFormatException e) {
                Log.exceptionLog(e);
                PaymentResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "POSLINK UNPACK ERROR";
                getLog().e(m_transResult.Msg);
                return;
            }
        }

        // parse payment response
        if (m_ProcessType == ProcessType.PAYMENT) {
            PaymentResponseParser parser = new PaymentResponseParser();
            if (PaymentRequest == null) {
                PaymentResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "INVALID REQUEST";//invalid payment request
                getLog().e(m_transResult.Msg);
                return;
            }
            PaymentResponse = new PaymentResponse();
            int err = parser.parse(iTransType, strs, PaymentResponse, PaymentRequest.TenderType);
            if (err < 0) {
                PaymentResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "POSLINK UNPACK ERROR";
                getLog().e("unpack PaymentResponse Error =" + err);
                return;
            }
            try {
                String transName = "TransType(NULL)";
                if (PaymentRequest.TransType >= 0
                        && PaymentRequest.TransType < POSLinkCommon.l.length) {
                    transName = POSLinkCommon.l[PaymentRequest.TransType];
                }
                String tenderName = "TenderType(NULL)";
                if (PaymentRequest.TenderType >= 0
                        && PaymentRequest.TenderType < POSLinkCommon.f.length) {
                    tenderName = POSLinkCommon.f[PaymentRequest.TenderType];
                }
                if (PaymentResponse.ResultCode.compareTo("000000") == 0) {
                    getLog().v("Payment_" + tenderName + "_" + transName + " Success!");
                } else {
                    getLog().e("Payment_" + tenderName + "_" + transName + " Fail!,ResultTxt =" + PaymentResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }
        } else if (m_ProcessType == ProcessType.MANAGE) {// parse manage response
            ManageResponseParser parser = new ManageResponseParser();
            ManageResponse = new ManageResponse();
            int err = parser.parse(iTransType, strs, ManageResponse, appDataFolder, ManageRequest.SigSavePath);
            if (err < 0) {
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "POSLINK UNPACK ERROR";
                ManageResponse = null;
                getLog().e("unpack ManageResponse Error =" + err);
                return;
            }
            try {
                String transName = "TransType(NULL)";
                if (ManageRequest.TransType >= 1 && ManageRequest.TransType <= POSLinkCommon.m.length) {
                    transName = POSLinkCommon.m[ManageRequest.TransType - 1];
                }
                String edcName = "EDCType(NULL)";
                if (ManageRequest.EDCType >= 0 && ManageRequest.EDCType < POSLinkCommon.g.length) {
                    edcName = POSLinkCommon.g[ManageRequest.EDCType];
                }
                if (ManageResponse.ResultCode.compareTo("000000") == 0) {
                    getLog().v("Manage_" + transName + "_" + edcName + " Success!");
                } else {
                    getLog().e("Manage_" + transName + "_" + edcName + " Fail!,ResultTxt =" + ManageResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }
        } else if (m_ProcessType == ProcessType.BATCH) {// parse batch response
            BatchResponseParser parser = new BatchResponseParser();
            BatchResponse = new BatchResponse();
            int err = parser.parse(iTransType, strs, BatchResponse);
            if (err < 0) {
                BatchResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "POSLINK UNPACK ERROR";
                getLog().e("unpack BatchResponse Error =" + err);
                return;
            }
            try {

                String transName = "TransType(NULL)";
                if (BatchRequest.TransType >= 1 && BatchRequest.TransType <= POSLinkCommon.n.length) {
                    transName = POSLinkCommon.n[BatchRequest.TransType - 1];
                }
                String edcName = "EDCType(NULL)";
                if (BatchRequest.EDCType >= 0 && BatchRequest.EDCType < POSLinkCommon.f.length) {
                    edcName = POSLinkCommon.f[BatchRequest.EDCType];
                }
                if (BatchResponse.ResultCode.compareTo("000000") == 0) {
                    getLog().v("Batch_" + transName + "_" + edcName + " Success!");
                } else {
                    getLog().e("Batch_" + transName + "_" + edcName + " Fail!,ResultTxt =" + BatchResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }
        } else if (m_ProcessType == ProcessType.REPORT) {// parse report response
            ReportUnpacker reportUnpacker = new ReportUnpacker();
            if (ReportRequest == null) {
                m_transResult.Msg = "INVALID REQUEST";
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                ReportResponse = null;
                getLog().e("Invalid ptr of REPORT REQUEST");
                return;
            }
            ReportResponse = new ReportResponse();
            int err = reportUnpacker
                    .unpackReport(iTransType, strs, ReportResponse, ReportRequest.EDCType);
            if (err < 0) {
                ReportResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "POSLINK UNPACK ERROR";
                getLog().e("unpack ReportResponse Error =" + err);
                return;
            }
            try {

                String transName = "TransType(NULL)";
                if (ReportRequest.TransType >= 1 && ReportRequest.TransType <= POSLinkCommon.o.length) {
                    transName = POSLinkCommon.o[ReportRequest.TransType - 1];
                }
                String edcName = "EDCType(NULL)";
                if (ReportRequest.EDCType >= 0 && ReportRequest.EDCType < POSLinkCommon.g.length) {
                    edcName = POSLinkCommon.g[ReportRequest.EDCType];
                }
                String cardName = "CardType(NULL)";
                if (ReportRequest.CardType >= 1 && ReportRequest.CardType <= POSLinkCommon.j.length) {
                    cardName = POSLinkCommon.j[ReportRequest.CardType - 1];
                }
                String paymentName = "PaymentType(NULL)";
                if (ReportRequest.PaymentType >= 0 && ReportRequest.PaymentType < POSLinkCommon.l.length) {
                    paymentName = POSLinkCommon.l[ReportRequest.PaymentType];
                }
                if (ReportResponse.ResultCode.compareTo("000000") == 0) {
                    getLog().v("Report_" + transName + "_" + edcName + "_" + cardName + "_" + paymentName + " Success!");
                } else {
                    getLog().e("Report_" + transName + "_" + edcName + "_" + cardName + "_" + paymentName + " Fail!,ResultTxt =" + ReportResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }
        } else if (m_ProcessType == ProcessType.CUSTOMIZE_FORM) {// parse
            // customized form response
            CustomFormResponseParser parser = new CustomFormResponseParser();
            if (CustomFormRequest == null) {
                m_transResult.Msg = "INVALID REQUEST";
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                ReportResponse = null;
                getLog().v("Invalid CustomFormRequest");
                return;
            }
            CustomFormResponse = new CustomFormResponse();
            int err = parser.parse(sTransTYpe, strs, CustomFormResponse);
            if (err < 0) {
                CustomFormResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "POSLINK UNPACK ERROR";
                getLog().v("unpack CustomFormManage Error =" + err);
                return;
            }
            if ("000000".equals(CustomFormResponse.ResultCode)) {
                getLog().v("CustomFormManage Success");
            } else {
                getLog().v("CustomFormManage Fail, ResultTxt=" + CustomFormResponse.ResultTxt);
            }
        } else if (m_ProcessType == ProcessType.MULTIPLE) {// parse
            // multiple commands response
            MultipleCommandsUnpacker unpacker = new MultipleCommandsUnpacker();
            if (MultipleCommandsRequest == null) {
                m_transResult.Msg = "INVALID REQUEST";
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                ReportResponse = null;
                getLog().v("Invalid MultipleCommandsRequest");
                return;
            }
            MultipleCommandsResponse = new MultipleCommandsResponse();
            int err = unpacker.parse(strs, MultipleCommandsResponse, MultipleCommandsRequest, appDataFolder, getLog());
            if (err < 0) {
                MultipleCommandsResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "POSLINK UNPACK ERROR";
                getLog().v("unpack MultipleCommands Error =" + err);
                return;
            }
            if ("000000".equals(MultipleCommandsResponse.ResultCode)) {
                getLog().v("MultipleCommands Success");
            } else {
                getLog().v("MultipleCommands Fail, ResultCode=" + MultipleCommandsResponse.ResultCode);
            }
        } else if (m_ProcessType == ProcessType.PAYLOAD) { // parse payload
            // response
            PayloadResponseParser parser = new PayloadResponseParser();
            PayloadResponse = new PayloadResponse();
            int err = parser.parse(iTransType, strs, PayloadResponse);
            if (err < 0) {
                PayloadResponse = null;
                m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_transResult.Msg = "POSLINK UNPACK ERROR";
                getLog().e("unpack PayloadResponse Error =" + err);
                return;
            }
            try {

                if (PayloadResponse.ResultCode.compareTo("000000") == 0) {
                    getLog().v("Payload Success!");
                } else {
                    getLog().e("Batch Fail!,ResultTxt =" + PayloadResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }
        } else {
            m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            m_transResult.Msg = "INVALID PROCESS TYPE";
            getLog().e(m_transResult.Msg);
            return;
        }

        m_transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        m_transResult.Msg = "SUCC";
    }


    /**
     * 上传POS日志文件
     * Upload POS log files
     *
     * @param LogFiles The list of log file names for uploading.
     * @return a {@link UploadResult} object
     */
    public UploadResult uploadLog(String[] LogFiles) {
        UploadResult uploadResult = new UploadResult();
        // Step 1: ask the terminal to upload its log
        ProcessTransResult result = ProcessTrans(UploadLogCodec.buildRequest());
        if (result.Code != ProcessTransResult.ProcessTransResultCode.OK) {
            getLog().e(m_transResult.Msg);
            return uploadResult;
        }
        String response = result.Response;
        String subString = response.substring(0, response.indexOf("\u0003"));
        String[] substrings = subString.split("\u001c", -1);
        String resultCode = substrings[3];
        String resultTxt = substrings[4];
        if ("000000".equals(resultCode)) {
            // Step 2: upload the requested files and collect the final status codes
            String uploadStatus = substrings[5];
            String terminalUploadStatus = substrings[6];
            getLog().v("Terminal Upload Status: " + terminalUploadStatus);
            uploadResult.terminalUploadErrorCode = terminalUploadStatus;
            if (!NumberParser.isEmpty(uploadStatus)) {
                int status;
                status = UploadLogCodec.decode(uploadStatus, LogFiles, uploadResult);
                getLog().v("POSLink Upload Status: " + status);
                uploadResult.posLinkUploadErrorCode = String.valueOf(status);

                if (status == 0 && "0".equals(terminalUploadStatus)) {
                    uploadResult.isSuccessful = true;
                }
            }
        } else {
            getLog().e(resultTxt);
        }
        return uploadResult;
    }

    private LogStaticWrapper.ILog getLog() {
        if (this.logSetting != null) {
            return LogStaticWrapper.getLog(this.logSetting);
        } else {
            return LogStaticWrapper.getLog();
        }
    }

    /**
     * 获取当前正在使用的连接类型
     * Get the comm type of the transaction currently being processed
     *
     * @return the comm type, or an empty string when idle
     */
    public static String getCurrentCom() {
        return currentCom;
    }

    /**
     * 获取POSLink SDK 版本
     * Get POSLink SDK version
     *
     * @return version
     */
    public static String getVersion() {
        return "1.13.00";
    }

    /**
     * 检测当前POSLink SDK是否正在处理交易
     * Check if the POSLink SDK is processing any transaction
     *
     * @return true：正在处理 ｜ false：空闲
     * true: processing false: idle
     */
    public static boolean isProcessing() {
        return isProcessing;
    }

    /**
     * Return current comm setting
     *
     * @return the comm setting currently using.
     */
    public CommSetting GetCommSetting() {
        return commsetting;
    }

    protected abstract void afterProcessTrans();

    protected abstract void beforeProcessTrans();


    public void SetLogSetting(SubLogSetting logSetting) {
        this.logSetting = logSetting;
    }

    public void setReportStatusListener(ReportStatusListener reportStatusListener) {
        this.reportStatusListener = reportStatusListener;
    }

    public interface ReportStatusListener {
        void onReportStatus(int status);
    }

    enum ProcessType {
        UNKNOWN,
        PAYMENT,
        MANAGE,
        REPORT,
        BATCH,
        CUSTOMIZE_FORM,
        MULTIPLE,
        PAYLOAD
    }

}
