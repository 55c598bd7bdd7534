/*
 * Sends print, label-print and printer-registration requests to a cloud printer HTTP API as form
 * POSTs. Before each builder is built, addSignature adds the account, a timestamp in seconds and a
 * signature to it. The request is then enqueued on the client from HttpClientHolder. Replies
 * arrive on OkHttp's callback thread and go to the caller's PrintCallback through three callback
 * classes that behave alike. Transport errors become a VolleyError, and other replies pass their
 * body text through.
 */
package printer.cloud

import android.graphics.Bitmap
import app.log.AppServices
import app.printer3.PrintCallback
import app.printer3.PrinterService
import com.android.volley.VolleyError
import cn.valririo.www.util.CryptoUtil2
import cn.valririo.www.mo.SdkCloudPrinter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class FeieyunPrinterClient : PrinterService {

    private val baseUrl = "https://api.feieyun.cn/Api/Open/"
    /**
     * The account is sent as the user field; the key itself is never sent, only mixed into the
     * signature.
     */
    private val userAccount = "YOUR_FEIEYUN_USER"
    private val userKey = "YOUR_FEIEYUN_UKEY"

    /**
     * Label content goes to printLabelMsg as a single request, without the <CUT> splitting that
     * printText does.
     */
    fun printLabel(printer: SdkCloudPrinter, content: String, printCallback: PrintCallback?) {
        val builder = FormBody.Builder()
            .add("apiname", "Open_printLabelMsg")
            .add("sn", printer.serverId)
            .add("content", content)
        addSignature(builder)

        val request = Request.Builder()
            .url(baseUrl + "printLabelMsg")
            .post(builder.build())
            .build()

        HttpClientHolder.client().newCall(request).enqueue(PrintLabelCallback(printCallback))
    }

    override fun verifyPrinter(printer: SdkCloudPrinter, remark: String?, printCallback: PrintCallback?) {
        // Registers one printer as serverId, serverSecretKey, remark and cardNo joined by #
        // characters.
        val printerContent = printer.serverId + "#" + printer.serverSecretKey + "#" + remark + "#" + printer.cardNo
        val builder = FormBody.Builder()
            .add("apiname", "Open_printerAddlist")
            .add("printerContent", printerContent)
        addSignature(builder)

        AppServices.logger.debug("addPrinter: toJson = " + builder)

        val request = Request.Builder()
            .url(baseUrl + "printerAddlist")
            .post(builder.build())
            .build()

        HttpClientHolder.client().newCall(request).enqueue(AddPrinterCallback(printCallback))
    }

    override fun printImage(printer: SdkCloudPrinter, bitmap: Bitmap, printCallback: PrintCallback?) {
    }

    override fun printContent(printer: SdkCloudPrinter, content: String, isLabel: Boolean, printCallback: PrintCallback?) {
        // Both branches report through the same PrintCallback.
        if (isLabel) printLabel(printer, content, printCallback) else printText(printer, content, printCallback)
    }

    override fun printText(printer: SdkCloudPrinter, content: String, printCallback: PrintCallback?) {
        AppServices.logger.debug("chlll content length = ", content.length)
        // Each non-empty piece between <CUT> markers is sent as its own request. For example,
        // "A<CUT><CUT>B" splits into A, an empty piece and B, and posts only A and B. The callback
        // is therefore invoked once per posted piece, and never when no piece is non-empty. The
        // requests are enqueued back to back without waiting for one another.
        for (content1 in content.split("<CUT>")) {
            if (content1.isNotEmpty()) {
                postPrint(printer, content1, printCallback)
            }
        }
    }

    private fun postPrint(printer: SdkCloudPrinter, content: String, printCallback: PrintCallback?) {
        val builder = FormBody.Builder()
            .add("apiname", "Open_printMsg")
            .add("sn", printer.serverId)
            .add("content", content)
        addSignature(builder)

        val request = Request.Builder()
            .url(baseUrl + "printMsg")
            .post(builder.build())
            .build()

        HttpClientHolder.client().newCall(request).enqueue(PrintMsgCallback(printCallback))
    }

    private fun addSignature(builder: FormBody.Builder) {
        // stime is in whole seconds, e.g. 12345678 ms becomes 12345. The same string feeds both
        // the field and the signature, so the two match.
        val timeStampSec = System.currentTimeMillis() / 1000
        builder.add("user", userAccount)
        builder.add("stime", timeStampSec.toString())
        val sign = sign(userAccount, userKey, timeStampSec.toString())
        // A null signature is sent as an empty sig field instead of failing locally.
        builder.add("sig", sign ?: "")
    }

    private fun sign(user: String, uKey: String, sTime: String): String? {
        // The signature input is the plain concatenation of user, key and time with no separators,
        // passed to CryptoUtil2.sha1Hex.
        return CryptoUtil2.sha1Hex(user + uKey + sTime)
    }

    class PrintMsgCallback(private val printCallback: PrintCallback?) : Callback {
        /**
         * A network failure or cancellation is wrapped in VolleyError for PrintCallback.onFailure,
         * with no body text.
         */
        override fun onFailure(call: Call, e: IOException) {
            if (printCallback != null) {
                printCallback.onFailure(VolleyError(e), null)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            // Success is judged only by the HTTP status. The body is read once and passed on as
            // raw text whatever the API reports in it, and an absent body becomes an empty string.
            val string = response.body?.string() ?: ""
            AppServices.logger.debug("onResponse: string = " + string)
            if (response.isSuccessful) {
                if (printCallback != null) {
                    printCallback.onSuccess(string)
                }
            } else {
                if (printCallback != null) {
                    printCallback.onFailure(null, string)
                }
            }
        }
    }

    /**
     * This handles label requests the same way PrintMsgCallback handles print requests.
     */
    class PrintLabelCallback(private val printCallback: PrintCallback?) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            if (printCallback != null) {
                printCallback.onFailure(VolleyError(e), null)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            val string = response.body?.string() ?: ""
            AppServices.logger.debug("onResponse: string = " + string)
            if (response.isSuccessful) {
                if (printCallback != null) {
                    printCallback.onSuccess(string)
                }
            } else {
                if (printCallback != null) {
                    printCallback.onFailure(null, string)
                }
            }
        }
    }

    /**
     * This handles registration replies the same way PrintMsgCallback handles print replies.
     */
    class AddPrinterCallback(private val printCallback: PrintCallback?) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            if (printCallback != null) {
                printCallback.onFailure(VolleyError(e), null)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            val string = response.body?.string() ?: ""
            AppServices.logger.debug("onResponse: string = " + string)
            if (response.isSuccessful) {
                if (printCallback != null) {
                    printCallback.onSuccess(string)
                }
            } else {
                if (printCallback != null) {
                    printCallback.onFailure(null, string)
                }
            }
        }
    }
}
