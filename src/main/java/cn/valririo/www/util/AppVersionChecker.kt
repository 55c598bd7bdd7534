/*
 * Asks the server for the latest release of this app's edition and decides whether to offer it.
 * checkForUpdate builds the edition from the device form and AppSettings.shopType, then sends it
 * with the current version name. On reply it compares the server's number with the client's
 * through compareVersions. Only a strictly newer version with a download URL reaches the
 * UpdateCallback, and a non-empty choosableNumber narrows that to clients on exactly that version.
 * The "already latest" and failure toasts appear only when isShowToast is true.
 */
package cn.valririo.www.util

import android.app.Activity
import android.text.TextUtils
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import app.net.ApiConfig
import cn.valririo.www.app.ManagerApp
import config.AppSettings
import cn.valririo.www.http.vo.ApiRespondData
import app.callback.ApiCallback
import app.callback.ApiClient
import cn.valririo.www.vo.SdkVersion

/**
 * Singleton version check.
 */
class AppVersionChecker {

    /**
     * Receives the server's version record only when an update should be offered. It is never
     * called for up-to-date, URL-less or failed checks.
     */
    interface UpdateCallback {
        fun onVersionFound(sdkVersion: SdkVersion)
    }

    fun checkForUpdate(activity: Activity, isPad: Boolean, isShowToast: Boolean, matchUpdateCallback: UpdateCallback?) {
        val params = HashMap<String, Any>(4)
        val edition = (if (isPad) "android_pos_pad" else "android_pos_phone") + "_" + AppSettings.shopType
        val clientVersion = ClickGuard.getVersionName()
        params["edition"] = edition
        params["clientVersion"] = clientVersion

        ApiClient.addRequest(ApiConfig.buildUrl("version/get/"), activity, params, SdkVersion::class.java, null, object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess && response.result != null) {
                    val sdkVersion = response.result as SdkVersion
                    // Versions are compared component by component, so "1.10" sorts after "1.9". An empty
                    // server number, or one not above the client's, counts as already up to date.
                    if (TextUtils.isEmpty(sdkVersion.number) || compareVersions(sdkVersion.number, clientVersion) <= 0) {
                        if (isShowToast) {
                            ManagerApp.getInstance().showResToast(R.string.version_new_already)
                        }
                    } else if (TextUtils.isEmpty(sdkVersion.url)) {
                        if (isShowToast) {
                            ManagerApp.getInstance().showResToast(R.string.version_new_already)
                        }
                    } else if (!TextUtils.isEmpty(sdkVersion.choosableNumber)) {
                        // This is an exact string match, not compareVersions, so a client on any
                        // other version, older or newer, gets no callback.
                        if (clientVersion == sdkVersion.choosableNumber) {
                            matchUpdateCallback?.onVersionFound(sdkVersion)
                        }
                    } else {
                        matchUpdateCallback?.onVersionFound(sdkVersion)
                    }
                } else if (isShowToast) {
                    ManagerApp.getInstance().showResToast(R.string.version_new_error)
                }
            }

            override fun error(response: ApiRespondData<*>?) {
                if (isShowToast) {
                    ManagerApp.getInstance().showResToast(R.string.version_new_error)
                }
            }
        })
    }

    /**
     * Returns negative, zero or positive like compareTo, and the first differing part decides.
     * Missing parts count as "0", so "2.0" equals "2". Parts that both parse as Int compare by
     * value; otherwise they compare by string order. Example: "1.10" against "1.9" compares 10
     * with 9 and returns a positive value.
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i) ?: "0"
            val y = pb.getOrNull(i) ?: "0"
            val nx = x.toIntOrNull()
            val ny = y.toIntOrNull()
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

    companion object {
        /**
         * The instance is created on first access. Kotlin's default lazy mode is synchronized, so
         * concurrent first calls share one object.
         */
        val instance: AppVersionChecker by lazy { AppVersionChecker() }
    }
}
