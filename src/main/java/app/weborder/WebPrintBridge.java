/*
 * Lets a page in the WebView print through the native print manager and receive the result in a
 * JavaScript callback. injectBridgeScript defines window.ValriRioStore helpers, and their
 * Common.Print sends the print model as JSON, with a generated callback id, to nativeCall.
 * nativeCall checks the path and the printer state, then on TaskExecutor builds a
 * WebTemplatePrinter with a new uid and records uid to callback id in pendingCallbacks. It then
 * starts a 60-second timeout and posts the job. A finished or failed event passed to onPrintEvent,
 * or else the timeout, removes the entry and answers the page through invokeCallback.
 */
package app.weborder;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.net.TaskExecutor;
import app.config.PrintConfig;
import app.log.AppServices;
import log.Logger2;
import printer.template.WebTemplateData;
import printer.template.WebTemplatePrinter;
import app.printer2.PrintTaskEntry;
import app.printer2.BasePrinter;

/**
 * Web 模板打印 JS 桥接。
 */
public class WebPrintBridge {
    public static final String REQUEST_TAG = "WebTemplatePrintBridge";
    public static final String API_PRINT = "/print/DoPrint";

    /**
     * How long a print may go unanswered before the page is told "print timeout".
     */
    private static final long TIMEOUT_MS = 60_000L;
    private static final Gson gson = new Gson();

    private final WebView webView;
    //key:打印任务 uid, value:JS 回调 id
    private final Map<Long, String> pendingCallbacks = new ConcurrentHashMap<>();

    public WebPrintBridge(WebView webView) {
        this.webView = webView;
    }

    // 向网页注入 JS 桥接脚本，供网页调用原生打印并接收回调。
    public static void injectBridgeScript(WebView webView) {
        if (webView == null) {
            return;
        }

        // The || and typeof guards keep existing objects, onNativeCallFinish and DoInvoke when the
        // script is injected again; only Common.Print is reassigned. DoInvoke looks for the native
        // object under window.JsToAndroid or window.JSToAndroid, and when neither has nativeCall
        // it fails the callback at once. Callback ids are "cb_" plus the millisecond clock plus a
        // random number below one million. onNativeCallFinish deletes an id after calling it, so
        // each JS callback runs at most once.
        String script = "(function(){"
                + "window.ValriRioStore=window.ValriRioStore||{};"
                + "window.ValriRioStore.ApiRequest=window.ValriRioStore.ApiRequest||{};"
                + "window.ValriRioStore.Common=window.ValriRioStore.Common||{};"
                + "window.ValriRioStore.CallbackMap=window.ValriRioStore.CallbackMap||{};"
                + "if(typeof window.ValriRioStore.onNativeCallFinish!=='function'){"
                + "window.ValriRioStore.onNativeCallFinish=function(callbackId,resultJson){"
                + "var callback=window.ValriRioStore.CallbackMap[callbackId];"
                + "if(callback){try{callback(resultJson);}finally{delete window.ValriRioStore.CallbackMap[callbackId];}}};"
                + "}"
                + "if(typeof window.ValriRioStore.ApiRequest.DoInvoke!=='function'){"
                + "window.ValriRioStore.ApiRequest.DoInvoke=function(apiPath,content,callback,timeout){"
                + "var callbackId='cb_'+Date.now()+Math.floor(Math.random()*1000000);"
                + "if(typeof callback==='function'){window.ValriRioStore.CallbackMap[callbackId]=callback;}"
                + "var nativeBridge=window.JsToAndroid||window.JSToAndroid;"
                + "if(!nativeBridge||typeof nativeBridge.nativeCall!=='function'){"
                + "if(typeof callback==='function'){callback('{\"success\":false,\"message\":\"native bridge missing\"}');}"
                + "delete window.ValriRioStore.CallbackMap[callbackId];return;}"
                + "nativeBridge.nativeCall(apiPath,JSON.stringify(content),callbackId);};"
                + "}"
                + "window.ValriRioStore.Common.Print=function(printmodel,callback){"
                + "window.ValriRioStore.ApiRequest.DoInvoke('/print/DoPrint',printmodel,callback);"
                + "};"
                + "})();";
        webView.evaluateJavascript(script, null);
    }

    // JS 调用 Web 模板打印并附带回调 id
    @JavascriptInterface
    public void nativeCall(String apiPath, String content, String callbackId) {
        Logger2.debug(REQUEST_TAG, "nativeCall apiPath=" + apiPath + ", callbackId=" + callbackId);
        // Only the print path is served; any other path is answered with a failure.
        if (!API_PRINT.equals(apiPath)) {
            invokeCallback(callbackId, false, "unsupported apiPath");
            return;
        }
        // With no callback id there is nowhere to send a result, so the request is only logged;
        // invokeCallback would ignore an empty id anyway.
        if (TextUtils.isEmpty(callbackId)) {
            Logger2.debug(REQUEST_TAG, "nativeCall ignored: empty callbackId");
            return;
        }
        // These checks answer the page straight away, so no job or timeout is created for a
        // request that cannot print.
        if (PrintConfig.printManager == null) {
            invokeCallback(callbackId, false, "printer manager missing");
            return;
        }
        if (!AppServices.printerManagerRunning.get()) {
            invokeCallback(callbackId, false, "printer manager stopped");
            return;
        }

        List<BasePrinter> printers = PrintConfig.printManager.getPrinters();
        if (printers == null || printers.isEmpty()) {
            invokeCallback(callbackId, false, "printer missing");
            return;
        }
        if (!supportsWebTemplate(printers)) {
            invokeCallback(callbackId, false, "printer not support web template");
            return;
        }

        TaskExecutor.getInstance().execute(() -> {
            // uid stays 0 when parsing throws before an id is generated, which tells the catch
            // block there is no entry to remove.
            long uid = 0;
            try {
                WebTemplateData data = JsonUtil.getGson().fromJson(content, WebTemplateData.class);
                WebTemplatePrinter printer = new WebTemplatePrinter(data);
                uid = AmountUtils.generateLongId();
                printer.setUid(uid);
                printer.setHaveToTrace(true);
                // The callback is recorded and the timeout scheduled before the job is posted, so
                // even a fast print event finds its callback id.
                pendingCallbacks.put(uid, callbackId);
                scheduleTimeout(uid);
                // addJob runs on the WebView's thread, while parsing stays on the executor thread.
                webView.post(() -> PrintConfig.printManager.addJob(printer));
            } catch (Exception e) {
                Logger2.debug(REQUEST_TAG, "nativeCall print error=" + e.getMessage());
                if (uid != 0) {
                    pendingCallbacks.remove(uid);
                }
                invokeCallback(callbackId, false, "print error");
            }
        });
    }

    // 判断是否有打印机支持 Web 模板打印
    private boolean supportsWebTemplate(List<BasePrinter> printers) {
        //按 WebTemplatePrinter 类型匹配打印机支持的打印类型
        PrintTaskEntry filter = new PrintTaskEntry(WebTemplatePrinter.class, 0L);
        for (BasePrinter printer : printers) {
            // Null printers are skipped; a match depends on PrintTaskEntry equality with the
            // WebTemplatePrinter filter.
            if (printer != null && printer.getJobs().contains(filter)) {
                return true;
            }
        }
        return false;
    }

    private void scheduleTimeout(long uid) {
        if (webView == null) {
            return;
        }
        webView.postDelayed(() -> {
            // The timeout reports only if the entry is still present; once onPrintEvent has
            // removed it, remove returns null and nothing is sent.
            String callbackId = pendingCallbacks.remove(uid);
            if (!TextUtils.isEmpty(callbackId)) {
                invokeCallback(callbackId, false, "print timeout");
            }
        }, TIMEOUT_MS);
    }

    // 将打印结果回传给 JS 层，JS 侧通过回调 id 匹配到对应的打印请求并触发回调。
    private void invokeCallback(String callbackId, boolean success, String message) {
        if (TextUtils.isEmpty(callbackId) || webView == null) {
            return;
        }
        Map<String, Object> jsonData = new HashMap<>(2);
        jsonData.put("success", success);
        jsonData.put("message", message == null ? "" : message);
        String resultJson = gson.toJson(jsonData);
        // resultJson is encoded a second time so it reaches JavaScript as a quoted string. A
        // timeout, for example, passes the text {"success":false,"message":"print timeout"} to the
        // page callback as a string. The callback id is quoted the same way.
        String script = "window.ValriRioStore.onNativeCallFinish(" + gson.toJson(callbackId) + ", " + gson.toJson(resultJson) + ");";
        Logger2.debug(REQUEST_TAG, "jsCallback=" + script);
        // Posted because this method is called from nativeCall, from the executor task and from
        // the timeout runnable.
        webView.post(() -> webView.evaluateJavascript(script, null));
    }

    // 获取打印错误消息
    private String errorMessage(PrintEvent event) {
        if (!TextUtils.isEmpty(event.getPrintErrorMsg())) {
            return event.getPrintErrorMsg();
        }
        return "print failed";
    }


    // 处理打印事件，打印完成或失败时回调 JS
    public void onPrintEvent(PrintEvent event) {
        // Only events for web-template print jobs are considered.
        if (event == null || event.getClazz() != WebTemplatePrinter.class) {
            return;
        }
        // Uids never registered here, or already answered or timed out, are ignored.
        String callbackId = pendingCallbacks.get(event.getUid());
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        // Other statuses leave the entry pending; status 3 is reported as success with an empty
        // message, and status 4 as a failure.
        int status = event.getStatus();
        // 完成或失败
        if (status == 3 || status == 4) {
            pendingCallbacks.remove(event.getUid());
            boolean success = status == 3;
            invokeCallback(callbackId, success, success ? "" : errorMessage(event));
        }
    }
}
