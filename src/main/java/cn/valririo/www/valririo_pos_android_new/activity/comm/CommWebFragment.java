/*
 * Hosts a web page in a WebView and connects it to native features through several JavaScript
 * bridges. onCreateView reads the URL, title and title-bar flag from the arguments set by
 * newInstance, configures the view and loads the page; with no URL it schedules its own close
 * instead. Pages call back into the fragment to report registration, close the screen, print
 * group-purchase orders one after another, take and upload a camera photo, or forward native calls
 * to the print bridge, while bus events deliver print results and scale weights. The purchasing
 * and uploading flags keep a second print run or photo from starting before the first ends, and
 * each close request goes through close2, which posts destroyWebView onto the root view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;
import com.squareup.otto.Subscribe;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.ApiCallback;
import camera.ProductCameraHelper;
import app.net.TaskExecutor;
import log.Logger2;
import settings.AppSettings;
import app.log.SdkLogger;
import app.weborder.CustomerApi;
import app.weborder.ProductRequestBridge;
import app.weborder.WebOrderHelper;
import app.weborder.WebPrintBridge;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CommunityGroupPurchaseOrderResponseModel;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.RegisiterEvent;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.view.WebViewUtilKt;
import cn.valririo.www.vo.FileAuthSuccessResponse;
import cn.valririo.www.vo.WebViewTakePhotoMessageBean;
import cn.valririo.www.vo.WebViewWeightMessageBean;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;

import com.serenegiant.usb.widget.UVCCameraTextureView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

public class CommWebFragment extends BaseFragment {
    public static final String ARGS_URL = "args_url";
    public static final String ARGS_TITLE = "args_title";
    public static final String ARGS_HIDE_TITLE_BAR = "args_hide_title_bar";
    /**
     * Matches only a dotted chain of JavaScript identifiers, such as "page.onPrinted";
     * invokeCallback uses it to decide whether to run a callback name passed in from the page.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    @BindView(R.id.title_bar)
    ValririoTitleBar titleBar;
    @BindView(R.id.action_1_tv)
    TextView setTv;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.pb_main)
    ProgressBar pbMain;//加载进度条
    @BindView(R.id.camera_view)
    UVCCameraTextureView cameraView;

    private WebPrintBridge webHelper;
    /**
     * Unit label rebuilt on each accepted scale event and read later by the runnable posted to the
     * UI thread.
     */
    String weightUnit;
    private String url;
    private String pageTitle;
    private boolean hideTitleBar = false;

    /**
     * True from the moment takePhoto accepts a request until the save, auth or upload step
     * finishes or fails; each of those branches sets it back to false.
     */
    private boolean uploading = false;

    /**
     * Set once destroyWebView has run, so a second close request does nothing.
     */
    private boolean webViewDestroyed = false;

    /**
     * Set when a group-purchase print run starts and cleared when the run ends or any step fails,
     * so only one run goes at a time.
     */
    boolean purchasing = false;

    public static CommWebFragment newInstance(String url, String title) {
        return newInstance(url, title, false);
    }

    /**
     * The values go into the arguments Bundle so they are still there if the fragment is
     * recreated; onCreateView reads them back.
     */
    public static CommWebFragment newInstance(String url, String title, boolean hideTitleBar) {
        CommWebFragment fragment = new CommWebFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_URL, url);
        args.putString(ARGS_TITLE, title);
        args.putBoolean(ARGS_HIDE_TITLE_BAR, hideTitleBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stops loading and detaches the client before destroying the view, then leaves the screen
     * through the activity's back handling. This does nothing if the view was never bound or was
     * already destroyed.
     */
    private void destroyWebView() {
        if (webview != null && !webViewDestroyed) {
            webViewDestroyed = true;
            webview.stopLoading();
            webview.setWebViewClient(null);
            webview.destroy();
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks back through the page history; only when there is no earlier
        // page does the base class handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("JavascriptInterface")
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comm_web, container, false);
        ButterKnife.bind(this, rootView);

        if (getArguments() != null) {
            url = getArguments().getString(ARGS_URL);
            pageTitle = getArguments().getString(ARGS_TITLE);
            hideTitleBar = getArguments().getBoolean(ARGS_HIDE_TITLE_BAR);
        }

        // rootView is already inflated here, so close2 can post on it. The unconfigured view is
        // returned when there is no URL to load, so it is attached and the posted close runs.
        if (TextUtils.isEmpty(url)) {
            close2();
            return rootView;
        }

        // Bus registration comes after the URL check, so a screen closed for lacking a URL never
        // receives print or scale events.
        registerBus();
        if (!TextUtils.isEmpty(pageTitle)) {
            titleBar.setPageName(pageTitle);
        }
        if (hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        }


        setTv.setVisibility(View.GONE);

        final View backTv = titleBar.findViewById(R.id.back_tv);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close2();
            }
        });

        WebViewUtilKt.removeUnsafeInterfaces(webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setUseWideViewPort(true);//调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(0);// 允许 HTTPS 页面加载 HTTP 资源

        // The progress bar is shown with the current value while loading and hidden once progress
        // reaches 100; the null check covers a view that is no longer bound.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pbMain != null) {
                    if (newProgress == 100) {
                        pbMain.setProgress(100);
                        pbMain.setVisibility(View.GONE);
                    } else {
                        pbMain.setProgress(newProgress);
                        pbMain.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bridge script is injected after every finished page load, so each page
                // navigated to inside this view gets it again.
                WebPrintBridge.injectBridgeScript(view);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Logger2.debug("lucky===shouldInterceptRequest,url=" + url);
                // Any request whose URL contains "favicon.ico" is answered locally with an empty
                // plain-text response instead of being fetched.
                if (url.contains("favicon.ico")) {
                    return new WebResourceResponse("text/plain", "UTF-8", null);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            // Both overloads only log the target and defer to the base class, so navigation itself
            // is left unchanged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.debug("WebView", "URL 跳转: " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger2.debug("WebView", "URL 跳转: " + request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });


        // Each bridge object is exposed to page scripts under the given name; the same
        // JsToAndroidBridge instance is registered under two spellings so pages using either name
        // reach it.
        webview.addJavascriptInterface(new RegisterJsBridge(), "commUtil");
        // The bridge keeps its own copy of the URL from this moment, so it answers for the page
        // this fragment was opened with.
        webview.addJavascriptInterface(new KeyboardJsBridge(url), "keyboardUtil");
        // Kept in a field so bus print events and nativeCall can reach the print bridge later.
        webHelper = new WebPrintBridge(webview);
        webview.addJavascriptInterface(new ProductRequestBridge(webview), "ProductRequest");
        webview.addJavascriptInterface(new ProductOrderJsBridge(), "ProductOrder");
        JsToAndroidBridge jsToAndroidBridge = new JsToAndroidBridge();
        webview.addJavascriptInterface(jsToAndroidBridge, "JSToAndroid");
        webview.addJavascriptInterface(jsToAndroidBridge, "JsToAndroid");

        WebViewUtilKt.loadUrlAppendGoToCloud(webview, this.url);

        // 选择商品请求模式页面：始终隐藏系统软键盘
        if (this.url.contains("/ClientFrame/MelveRel/SelectProductRequestMode") && getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // url is checked for null here because the view is also destroyed on the no-URL path.
        if (url != null && url.contains("/ClientFrame/MelveRel/SelectProductRequestMode") && getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onPrintEvent(PrintEvent event) {
        if (webHelper != null) {
            webHelper.onPrintEvent(event);
        }
    }

    @Subscribe
    public void onScaleEvent(final ScaleEvent event) {
        // Weights are passed on only on the receive-sheet page and only for events of type 1.
        if (this.url.contains("/ClientFrame/ChainStoreSupply/ReceiveSheetList") && event != null && event.getType() == 1) {
            int unit = AppSettings.getScaleUnit();
            weightUnit = "";
            // Scale unit codes 0, 1 and 2 map to three unit labels; any other code leaves the
            // label empty.
            switch (unit) {
                case 0:
                    weightUnit = "公斤";
                    break;
                case 1:
                    weightUnit = "斤";
                    break;
                case 2:
                    weightUnit = "磅";
                    break;
            }

            // The page call is posted to the UI thread because the bus event may arrive on another
            // thread and the WebView must be driven from the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebViewWeightMessageBean webViewWeightMessageBean = new WebViewWeightMessageBean(event.getWeight(), weightUnit);
                    String jsonstr = JsonUtil.getGson().toJson(webViewWeightMessageBean);
                    Logger2.debug("chl", "PdaScanCodeApp.onWeigh jsonstr = " + jsonstr);

                    // The weight and unit are serialised to JSON and passed as a quoted string
                    // argument to the page's PdaScanCodeApp.onWeigh.
                    webview.evaluateJavascript("javascript:PdaScanCodeApp.onWeigh('" + jsonstr + "')", null);
                }
            });
        }
    }

    /**
     * Methods here are called by page scripts, not on the UI thread; registSuccess moves its
     * toast, bus post and close onto the UI thread.
     */
    public class RegisterJsBridge {

        @JavascriptInterface
        public void registSuccess(final String account) {
            Logger2.debug("chl", "regist account = " + account);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastRes(R.string.register_success);
                    RegisiterEvent event = new RegisiterEvent();
                    event.setAccount(account);
                    BusProvider.getInstance().post(event);
                    close2();
                }
            });
        }

        @JavascriptInterface
        public void sendUserInfo(final String result) {
            Logger2.debug("chl", "regist resultStr received");
            // Unlike registSuccess, this shows the toast and posts the event from the calling
            // thread; the toast and the close happen even when result is empty or cannot be parsed
            // into an account.
            ManagerApp.getInstance().showResToast(R.string.register_success);
            if (!TextUtils.isEmpty(result)) {
                ValririoAccount valririoAccount = JsonUtil.getGson().fromJson(result, ValririoAccount.class);
                if (valririoAccount != null) {
                    RegisiterEvent event = new RegisiterEvent();
                    event.setAccount(valririoAccount.getAccount());
                    // Both the account and the password from the page's JSON are carried on the
                    // event.
                    event.setPassword(valririoAccount.getPassword());
                    BusProvider.getInstance().post(event);
                }
            }
            close2();
        }

        @JavascriptInterface
        public void close() {
            close2();
        }

        @JavascriptInterface
        public void closeWindow(String type) {
            // The type argument is ignored; this closes the screen just like close().
            close2();
        }

        @JavascriptInterface
        public void serviceRenewalSuccess() {
            close2();
        }
    }

    /**
     * Static, holding only the URL; hideNumberKeyboard returns true only for the
     * select-product-request page.
     */
    public static class KeyboardJsBridge {
        private final String url;

        public KeyboardJsBridge(String url) {
            this.url = url;
        }

        @JavascriptInterface
        public boolean hideNumberKeyboard() {
            return this.url.contains("/ClientFrame/MelveRel/SelectProductRequestMode");
        }
    }

    public class ProductOrderJsBridge {
        @JavascriptInterface
        public void CommunityGroupPurchaseOrderPrint(final String json, final String callback) {
            SdkLogger.getInstance().debug("CommunityGroupPurchaseOrderPrint json = " + json);

            final CommunityGroupPurchaseOrderResponseModel response = JsonUtil.getGson().fromJson(json, CommunityGroupPurchaseOrderResponseModel.class);

            if (response == null || !ListUtil.isNotEmpty(response.getProductOrderNoList())) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        invokeCallback(callback, false);
                        showToast("CommunityGroupPurchaseOrderResponseModel 无法解析打印：" + json);
                    }
                });

                return;
            }

            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // When the fragment is no longer active nothing runs, and the page gets no
                    // callback at all.
                    if (isActive()) {
                        if (!purchasing) {
                            purchasing = true;
                            printProductOrders(response.getProductOrderNoList());
                            // true tells the page only that the run started; the orders are
                            // fetched and printed afterwards, one at a time.
                            invokeCallback(callback, true);
                        } else {
                            // A request arriving while a run is still going is refused with false
                            // rather than queued.
                            invokeCallback(callback, false);
                        }
                    }
                }
            });
        }

        /**
         * Consumes the list from the front: it removes the first order number, fetches that order,
         * prints it and calls itself with the rest. For example ["A","B"] fetches and prints A,
         * then B, then finds the list empty and clears purchasing. A failed fetch or conversion
         * stops the run and leaves the remaining orders unprinted.
         */
        final void printProductOrders(List<String> uids) {
            if (ListUtil.isNotEmpty(uids)) {
                WebOrderHelper.fetchProductOrderInfo(uids.remove(0), new ApiCallback() {
                    @Override
                    public void success(ApiRespondData response) {
                        Logger2.debug("jcs---->response = " + response.getRaw());
                        if (response.isSuccess()) {
                            // Conversion and printing run on the TaskExecutor; the recursive call
                            // also starts the next fetch from there.
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    ProductOrderAndItems result = WebOrderHelper.toProductOrderAndItems((ProductOrderInfo) response.getResult(), true);
                                    if (result != null) {
                                        // An order with no state is given state 0 before its
                                        // ticket is printed.
                                        if (result.getState() == null) {
                                            result.setState(0);
                                        }
                                        WebOrderHelper.printSmallTicket(result, 2, false);
                                        printProductOrders(uids);// 递归
                                    } else {
                                        // The failure is reported on the root view's thread, where
                                        // purchasing is also cleared.
                                        rootView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                SdkLogger.getInstance().debug("productOrderAndItems = null ：" + response.getRaw());
                                                showError("productOrderAndItems = null");
                                                purchasing = false;
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            hideLoading();
                            SdkLogger.getInstance().debug(response.getVolleyErrorMessage());
                            showError(response.getVolleyErrorMessage());
                            purchasing = false;
                        }
                    }

                    @Override
                    public void error(ApiRespondData response) {
                        Logger2.debug("jcs---->response = " + response.getVolleyErrorMessage());
                        hideLoading();
                        SdkLogger.getInstance().debug(response.getVolleyErrorMessage());
                        showError(response.getVolleyErrorMessage());
                        purchasing = false;
                    }
                });
            } else {
                // Reached when the list is used up; purchasing is cleared and loading hidden on
                // the root view's thread.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        purchasing = false;
                        hideLoading();
                    }
                });
            }
        }
    }

    public class JsToAndroidBridge {
        @JavascriptInterface
        public void takePhoto() {
            // Only the receive-sheet page can take photos; calls from other pages do nothing.
            if (url.contains("/ClientFrame/ChainStoreSupply/ReceiveSheetList")) {
                // A second photo is refused while an upload is running, before the camera is
                // opened.
                if (uploading) {
                    showToast("图片正在上传中");

                    return;
                } else {
                    uploading = true;
                }
                ProductCameraHelper cameraHelper = ProductCameraHelper.INSTANCE;
                // The camera is started only if it is not already running; the worker releases it
                // after grabbing a frame, so each photo starts it again.
                if (!cameraHelper.isRunning()) {
                    cameraHelper.startCamera((BaseActivity) getActivity(), cameraView);
                }
                // Every photo is saved to the same fixed path, replacing the previous one.
                final String path = FileUtils2.getRootPath() + File.separator.toString() + "webView_takePhoto";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Waits one second after the camera is started before reading a frame from
                        // it.
                        SystemClock.sleep(1000);

                        ProductCameraHelper cameraHelper = ProductCameraHelper.INSTANCE;

                        final Bitmap bitmap = cameraHelper.getFrameBitmap();

                        cameraHelper.release();

                        Logger2.debug("chl", "takePhoto bitmap" + bitmap);

                        Logger2.debug("chl", "takePhoto bitmap" + bitmap);

                        boolean isSuccess = ImagePathUtil.saveBitmap(bitmap, path);

                        if (isSuccess) {
                            // The MD5 of the saved file is sent both with the auth request and
                            // with the upload.
                            final String md5String = UpYunUtils.md5Hex(new File(path));
                            Logger2.debug("chl", "image path ===" + path);

                            // Asks for upload credentials under a newly generated id; the reply
                            // supplies the upload URL, date and authorization used for the upload
                            // below.
                            CustomerApi.requestServiceProjectImageAuthCode(String.valueOf(AmountUtils.generateLongId()), md5String, new ApiCallback() {
                                @Override
                                public void success(ApiRespondData response) {
                                    Logger2.debug("chl", "auth====" + response.isSuccess());

                                    FileAuthSuccessResponse fileAuthSuccessResponse = JsonUtil.getGson().fromJson(response.getRaw(), FileAuthSuccessResponse.class);

                                    if (fileAuthSuccessResponse != null && fileAuthSuccessResponse.getResult() != null) {
                                        final FileAuthSuccessResponse.Result result = fileAuthSuccessResponse.getResult();
                                        CustomerApi.upyunUploadFile(result.getUploadUrl(), path, md5String, result.getGmtDate(), result.getAuthorization(), new ApiCallback() {
                                            @Override
                                            public void success(ApiRespondData response) {
                                                Logger2.debug("chl", "uploadImage====" + response.isSuccess());

                                                // Cleared before the success check, so a failed
                                                // upload also allows the next photo.
                                                uploading = false;

                                                if (!response.isSuccess()) {
                                                    return;
                                                }
                                                // The fragment may be detached by the time the
                                                // upload finishes; in that case the page is not
                                                // told.
                                                final android.app.Activity activity = getActivity();
                                                if (activity == null) {
                                                    return;
                                                }
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Logger2.debug("chl", "uploadImage==== result.getPublicUrl() " + result.getPublicUrl());

                                                        WebViewTakePhotoMessageBean webViewTakePhotoMessageBean = new WebViewTakePhotoMessageBean("", result.getPublicUrl());
                                                        String jsonstr = JsonUtil.getGson().toJson(webViewTakePhotoMessageBean);
                                                        Logger2.debug("chl", "uploadImage==== jsonstr " + jsonstr);

                                                        // The page receives the uploaded image's public URL
                                                        // inside a JSON string through
                                                        // PdaScanCodeApp.onTakePhoto.
                                                        webview.evaluateJavascript("javascript:PdaScanCodeApp.onTakePhoto('" + jsonstr + "')", null);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void error(ApiRespondData response) {
                                                uploading = false;
                                            }
                                        });
                                    } else {
                                        uploading = false;
                                    }
                                }

                                @Override
                                public void error(ApiRespondData response) {
                                    uploading = false;
                                }
                            });
                        } else {
                            uploading = false;
                        }
                    }
                }).start();
            }
        }

        @JavascriptInterface
        public void nativeCall(final String method, String data, String javascriptCallBackFun) {
            // Calls are dropped when no print bridge exists, as on the no-URL path where
            // onCreateView returns before creating it.
            if (webHelper != null) {
                webHelper.nativeCall(method, data, javascriptCallBackFun);
            }
        }
    }

    private void close2() {
        // Posting moves the close onto the UI thread, so bridge methods called from other threads
        // can ask for it; destroyWebView ignores every call after the first.
        rootView.post(() -> destroyWebView());
    }

    private void invokeCallback(String callback, boolean result) {
        // A null or non-matching name means no call is made. Otherwise the result is written as a
        // literal; for example "page.done" with true runs "javascript:page.done(true)".
        if (callback != null && CALLBACK_NAME.matcher(callback).matches()) {
            webview.evaluateJavascript("javascript:" + callback + "(" + result + ")", null);
        }
    }
}
