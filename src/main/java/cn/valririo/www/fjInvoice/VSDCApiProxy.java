/*
 * Talks to a remote signing service over HTTPS using a client certificate. fetchTaxAuthParams GETs
 * tax authority parameters, and postInvoice POSTs a Gson-serialized invoice for signing. Each call
 * fills a fresh HttpsRequestWithCertThread with the PKCS12 stream, password, URL, method and a
 * parser, then starts it. The thread builds an SSLContext from the certificate and sends the
 * request. It parses a 200 body into GetTaxAuthResponse or InvoiceBodyResponse and hands it to
 * ProxyCallback.success, or reports a failure through dealException to ProxyCallback.failed. With
 * a null callback the caller blocks until the thread ends and the response is only logged.
 */
package cn.valririo.www.fjInvoice;

import app.resources.FlagConstants;

import cn.valririo.www.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import log.Logger2;

public class VSDCApiProxy {
    // 生产环境或测试环境的表征
    private String baseUrl = FlagConstants.disabled ? "https://vsdc.staging.vms.frcs.org.fj/" : "https://vsdc.vms.frcs.org.fj/";
    /**
     * Both paths are appended directly to baseUrl, which already ends in a slash.
     */
    private String statusPath = "api/Status/GetTaxAuthorityParams";
    private String signPath = "api/Sign";

    /**
     * Shape of the JSON returned by the status call. Gson fills the public fields; the rate group
     * holds categories, which in turn hold rates.
     */
    public static class GetTaxAuthResponse {
        public GetTaxAuthResponse(){}

        public String BackendEndpoint;
        public String UID;
        public static class TaxRatesClazz {
            public int RateId;
            public double Rate;
            public String Label;
        }
        public static class TaxCategoriesClazz{
            public int CategoryId;
            public String Name;
            public int OrderId;
            public int CategoryType;

            public List<TaxRatesClazz> TaxRates;
        }
        public static class CurrentTaxRateGroupClazz {
            public String ValidFrom;
            public int GroupId;
            public List<TaxCategoriesClazz> TaxCategories;
        }
        public  CurrentTaxRateGroupClazz CurrentTaxRateGroup;
    }


    /**
     * postInvoice serializes the public fields of this object with Gson to form the POST body; the
     * nested class declarations are not fields and add nothing to that output.
     */
    public static class InvoiceBodyRequest {

        public InvoiceBodyRequest(String dateAndTimeOfIssue, String invoiceType, String transactionType, String paymentType, String cashier, String businessDetails, String buyerCostCenterId, String invoiceNumber, String referentDocumentNumber, String PAC, List<ItemClazz> items, OptionsClazz options) {
            DateAndTimeOfIssue = dateAndTimeOfIssue;
            IT = invoiceType;
            TT = transactionType;
            PaymentType = paymentType;
            Cashier = cashier;
            BD = businessDetails;
            BuyerCostCenterId = buyerCostCenterId;
            InvoiceNumber = invoiceNumber;
            ReferentDocumentNumber = referentDocumentNumber;
            this.PAC = PAC;
            Items = items;
            Options = options;
        }

        public static class ItemClazz {
            public ItemClazz(String GTIN, String Name, double Quantity, double UnitPrice, List<String> Labels, double TotalAmount) {
                this.GTIN = GTIN;
                this.Name = Name;
                this.Quantity = Quantity;
                this.UnitPrice = UnitPrice;
                this.Labels = Labels;
                this.TotalAmount = TotalAmount;
            }

            public String GTIN;
            public String Name;
            public double Quantity;
            public double UnitPrice;
            public List<String> Labels;
            public double TotalAmount;
        }

        public static class OptionsClazz {
            //发票是否需要供编码 QRCode 图像 [0: 提供文字说明; 1: QRCode 图像Base64编码]
            public String OmitQRCodeGen;
            //省略验证 URL [0: 包含验证URL; 1: 省略验证URL]
            public String OmitTextualRepresentation;


            public OptionsClazz(String OmitQRCodeGen, String OmitTextualRepresentation) {
                this.OmitQRCodeGen = OmitQRCodeGen;
                this.OmitTextualRepresentation = OmitTextualRepresentation;
            }
        }

        //发票的当前时区的发行日期和时间
        public String DateAndTimeOfIssue;
        //发票种类
        public String IT;
        // 交易的种类
        public String TT;
        // 支付的种类
        public String PaymentType;
        // 出纳员的收银台名称
        public String Cashier;
        // 企业明细
        public String BD;
        //收货单位分配的成本中心标识符
        public String BuyerCostCenterId;
        //发票发行者定义的发票编号
        public String InvoiceNumber;
        //退款或其他相关发票的编号
        public String ReferentDocumentNumber;
        //发票项目
        public List<ItemClazz> Items;
        //选项
        public OptionsClazz Options;
        public String PAC;
    }

    /**
     * Shape of the JSON returned by the sign call, filled by the parser that postInvoice installs.
     */
    public static class InvoiceBodyResponse {
        public List<TaxItemClazz> TaxItems;
        public static class TaxItemClazz {
            public String CategoryName;
            public String Label;
            public double Rate;
            public double Amount;
        }
        public String Hash;
        public String S;
        public String IN;
        public String Messages;
        public String VerificationUrl;
        public String MRC;
        public String LocationName;
        public String SignedBy;
        public int TransactionTypeCounter;
        public int TotalCounter;
        public String InvoiceCounterExtension;
        public String Journal;
        public double TotalAmount;
        public String RequestedBy;
        public String VerificationQRCode;
        public String District;
        public String DT;
        public String Address;
        public String TIN;
        public String BusinessName;
        public String ID;
    }

    /**
     * With a callback this call is asynchronous: it returns right after starting the thread, and
     * success later receives a GetTaxAuthResponse on the worker thread.
     */
    public void fetchTaxAuthParams(InputStream certificationInputStream, String password, String pac, final ProxyCallback proxyCallback) {
        HttpsRequestWithCertThread httpsThread = new HttpsRequestWithCertThread();
        httpsThread.certificationInputStream = certificationInputStream;
        httpsThread.certPwd = password;
        httpsThread.pac = pac;
        httpsThread.proxyCallback = proxyCallback;
        httpsThread.url = baseUrl + statusPath;
        httpsThread.requestWay = "GET";
        httpsThread.preProcessRetMsg = new PreProcessRetMsg() {
            @Override
            public Object process(String jsonMsg) {
                return JsonUtil.getGson().fromJson(jsonMsg, GetTaxAuthResponse.class);
            }
        };
        httpsThread.start();



        // Without a callback, join makes the call synchronous. The parsed result is then never
        // produced, and only the raw body is logged.
        if (proxyCallback == null) {
            try {
                httpsThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The body is serialized on the calling thread before the worker starts. On success the
     * callback receives an InvoiceBodyResponse.
     */
    public void postInvoice(InvoiceBodyRequest body, InputStream certificationInputStream, String certPwd, String PAC,final ProxyCallback proxyCallback){
        HttpsRequestWithCertThread httpsThread = new HttpsRequestWithCertThread();

        httpsThread.postString = JsonUtil.getGson().toJson(body);
        httpsThread.certificationInputStream = certificationInputStream;
        httpsThread.certPwd = certPwd;
        httpsThread.pac = PAC;
        httpsThread.proxyCallback = proxyCallback;
        httpsThread.url = baseUrl + signPath;
        httpsThread.requestWay = "POST";
        httpsThread.preProcessRetMsg = new PreProcessRetMsg() {
            @Override
            public Object process(String jsonMsg) {
                return JsonUtil.getGson().fromJson(jsonMsg, InvoiceBodyResponse.class);
            }
        };
        httpsThread.start();

        // Same blocking rule as fetchTaxAuthParams when proxyCallback is null.
        if (proxyCallback == null) {
            try {
                httpsThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the PKCS12 client certificate and private key, using one password both to open the
     * store and to unlock the key. The stream is read but not closed here. A null password throws
     * NullPointerException at toCharArray, which run handles like any other load failure.
     */
    public SSLContext loadSslContext(InputStream certificationInputStream, String certPwd) throws ClassCastException, KeyStoreException,
            CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException, UnrecoverableKeyException {

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(certificationInputStream, certPwd.toCharArray());
        // 通过 KeyStore 创建KeyManagerFactory
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, certPwd.toCharArray());
        // 通过 KeyManagerFactory 创建 SSLContext
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Passing null trust managers and a null random source makes the context use the platform
        // defaults, so server certificates are checked against the default trust store.
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        return sslContext;
    }

    /**
     * Turns a 200 response body into the typed object passed to success; each public call supplies
     * its own Gson parse.
     */
    private interface PreProcessRetMsg {
        public Object process(String jsonMsg);
    }

    /**
     * The calling method sets these public fields before start(), and Thread.start guarantees
     * those writes are visible inside run.
     */
    private class HttpsRequestWithCertThread extends Thread {
        public String postString = null;
        public InputStream certificationInputStream = null;
        public String certPwd = null;
        public String pac = null;
        public ProxyCallback proxyCallback = null;
        public PreProcessRetMsg preProcessRetMsg = null;
        public String url = null;
        public String requestWay = null;

        /**
         * Every error path in run calls this once and then returns, skipping the stream close at
         * the end of run, so the certificate stream is closed here instead.
         */
        public void dealException(Exception e, String msg)
        {
            Logger2.debug("VSDCApiProxy:", msg);
            Logger2.debug("VSDCApiProxy:", e.toString());
            if(certificationInputStream != null)
            {
                try {
                    certificationInputStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            if (proxyCallback != null)
            {
                proxyCallback.failed(e);
            }
            else {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            HttpsURLConnection connection;
            SSLContext sslContext = null;
            try {
                // The certificate is loaded first, so a bad file or password fails before any
                // connection is opened.
                sslContext = loadSslContext(certificationInputStream, certPwd);

            } catch (Exception e) {
                dealException(e, "Load certificate error,Please Check PassWord and the certificate file.");
                return;
            }

            try {
                connection = (HttpsURLConnection) new URL(url).openConnection();
                // The socket factory is set on this connection only, so the client certificate
                // does not affect other HTTPS connections in the process.
                connection.setSSLSocketFactory(sslContext.getSocketFactory());

                // Delegates to the default hostname verifier, so host checking behaves as it would
                // without this override.
                connection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String host, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                });

                if (requestWay == "POST"){
                    // Output and the request method must be configured before connect. The JSON
                    // body is then written as UTF-8 through the connection's output stream.
                    connection.setDoOutput(true);  //设置允许输出
                    connection.setDoInput(true);
                    connection.setRequestMethod(requestWay);    //设置请求方式
                    connection.setUseCaches(false);  //POST请求不能使用缓存
                    // 设置请求头内容
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();

                    // 使用UTF-8字符流写数据
                    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    out.write(postString);
                    out.flush();
                    out.close();
                }
                else{
                    connection.setRequestMethod(requestWay);    //设置请求方式
                    connection.connect();
                }

                // getResponseCode waits for the server's reply. Only exactly 200 counts as
                // success; every other status goes to the error branch.
                int code = connection.getResponseCode();
                if(code == 200){
                    InputStream is = connection.getInputStream();
                    byte[] buf = new byte[1024];
                    StringBuilder sb = new StringBuilder();
                    if (is != null) {
                        // Bytes are gathered before decoding, so a multi-byte UTF-8 character
                        // split across two 1024-byte reads still decodes intact.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int len = is.read(buf, 0, buf.length);
                        while(len != -1){
                            bos.write(buf, 0, len);
                            len = is.read(buf, 0, buf.length);
                        }
                        sb.append(bos.toString("UTF-8"));
                    }
                    Logger2.debug("ssl", "msg: "+ sb.toString());
                    if (proxyCallback != null)
                    {
                        Object result;
                        try {
                            // Gson parse errors are RuntimeExceptions; catching them here reports
                            // them to failed instead of letting them end the thread.
                            result = preProcessRetMsg.process(sb.toString());
                        } catch (RuntimeException e) {
                            dealException(e, "Response could not be parsed");
                            return;
                        }
                        proxyCallback.success(result);
                    }
                }
                else{
                    // The error stream is null when the server sent no error body, which leaves
                    // the message empty.
                    InputStream is = connection.getErrorStream();
                    byte[] buf = new byte[1024];
                    int len;
                    ByteArrayOutputStream sb = new ByteArrayOutputStream();
                    if (is != null) {
                        while ((len = is.read(buf, 0, buf.length)) != -1) {
                            sb.write(buf, 0, len);
                        }
                    }
                    // The server's error body becomes the ConnectException message, so failed
                    // receives the server's explanation.
                    dealException(new ConnectException(sb.toString("UTF-8")), "The args given may wrong");
                    return;
                }
            } catch (IOException e) {
                // Covers failures while opening the URL, connecting, writing the body or reading
                // the response.
                dealException(e, "Request failed, Please check network status");
                return;
            }
            // Reached only on the 200 path; every other path has already returned after
            // dealException closed the stream.
            if(certificationInputStream != null)
            {
                try {
                    certificationInputStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Both methods run on the worker thread, not on the thread that made the call. success
     * receives the parsed response object for the request that was made.
     */
    public interface ProxyCallback
    {
        public void success(Object responseMsg);
        public void failed(Exception e);
    }

}
