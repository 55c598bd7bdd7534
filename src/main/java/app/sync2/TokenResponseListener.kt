/*
 * Handles the sign-in reply from signIn: it stores the new token and restarts notification sync.
 */
package app.sync2

import app.config.RamStatic
import app.notify.sync.NotifySyncManager
import app.notify.sync.SyncStampCache
import settings.AppSettings
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.util.JsonUtil
import com.android.volley.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * 登录 / Token listener
 *
 * 验证完成后还要重新启动同步服务
 */
object TokenResponseListener : Response.Listener<ApiRespondData<*>> {

    override fun onResponse(response: ApiRespondData<*>) {
        if (response.isSuccess) {
            try {
                // The raw body is a JSON object whose token field is itself a JSON string, which
                // is parsed again into ValririoTocken.
                val jsonObject = JSONObject(response.raw)
                val tockenStr = jsonObject.getString("token")
                val syncTocken =
                    JsonUtil.gson().fromJson(tockenStr, ValririoTocken::class.java)

                // 登录成功后保存token
                AppSettings.saveSyncTocken(syncTocken)

                // 更新token
                RamStatic.valririoAccount.setValririoTocken(syncTocken)

                // 终止之前的同步任务
                NotifySyncManager.getInstance().stop()

                // 重新开启同步任务
                SyncStampCache.clearCache()
                // Sync is stopped first and the stamp cache cleared before start, so the restarted
                // sync begins with an empty cache.
                NotifySyncManager.getInstance().start()

            } catch (e: JSONException) {
                // A missing token field or bad JSON leaves the old token in place and the sync
                // running unchanged.
                e.printStackTrace()
            }
        }
    }
}
