/*
 * A mandatory store password update that re-signs in the store account with a new password. Close,
 * cancel and back all go through closeActivity, which is overridden to show a warning instead of
 * finishing, so the screen stays up. OK validates the account and password fields, requires the
 * account to equal the one in RamStatic, then posts a sign-in whose payload is encrypted with the
 * new password. Only a successful response with a parsable token saves the new token and password,
 * clears the update flag and finishes with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CryptoUtil2 as CryptoUtil
import cn.valririo.www.util.JsonUtil
import com.andreabaccega.widget.FormEditText
import com.android.volley.Response
import com.android.volley.VolleyError
import app.config.RamStatic
import app.net.ApiConfig
import app.callback.ApiRequest
import org.json.JSONException
import org.json.JSONObject
import settings.AppSettings
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class UpdateStorePasswordActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Declared as an extension inside the companion so it can call the activity's hideLoading
         * and show a dialog. It shows the generic network warning whatever the error was.
         */
        private fun UpdateStorePasswordActivity.handleSignInError(error: VolleyError) {
            hideLoading()
            val netWarningDialogFragment = NetWarningDialogFragment.newInstance()
            netWarningDialogFragment.showInActivity(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_store_password)
        findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        findViewById<Button>(ViewIds.cancel_btn).setOnClickListener(this)
        findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.close_ib,  R.id.cancel_btn -> {
                closeActivity()
            }
            R.id.ok_btn -> {
                val accountEt = findViewById<FormEditText>(ViewIds.account_tv)
                // An invalid account stops here before the password field is checked, so only the
                // account's error is shown.
                if (!accountEt.testValidity()) {
                    return
                }
                val passwordEt = findViewById<FormEditText>(ViewIds.password_tv)
                if (passwordEt.testValidity()) {
                    val account = accountEt.text.toString()
                    // A well-formed but different account is rejected locally, with no request
                    // sent.
                    if (!RamStatic.valririoAccount.account.equals(account)) {
                        showToastRes(R.string.enter_correct_account)
                    } else {
                        submitSignIn(passwordEt.text.toString())
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Never finishes; successful sign-in calls finish directly instead.
     */
    override fun closeActivity() {
        showToastRes(R.string.update_store_password_warn)
    }

    private fun submitSignIn(newPassword: String) {
        showLoadingDefault()
        val requestPath = ApiConfig.buildUrl("auth/user/signin/")
        // Sized for the three body fields set below.
        val jsonObject = HashMap<String, Any?>(3)
        jsonObject["account"] = RamStatic.valririoAccount.account
        jsonObject["terminalType"] = 200
        jsonObject["clientDeviceUid"] = ClickGuard.getDeviceId()
        // Combines the activity's tag with the endpoint path to label this request.
        val requestTag = tag + "auth/user/signin/"
        // The new password is the encryption key for the JSON of the body, so the server can only
        // decrypt it with that password.
        val encryptedParam = CryptoUtil.encrypt(JsonUtil.gson().toJson(jsonObject), newPassword)
        val apiRequest = ApiRequest<Any?>(requestPath, jsonObject, null, requestTag, encryptedParam)
        ManagerApp.requestQueue().add(apiRequest)
        apiRequest.setSuccessListener(object : Response.Listener<ApiRespondData<*>> {
            override fun onResponse(data: ApiRespondData<*>) {
                hideLoading()
                if (data.isSuccess) {
                    try {
                        // The token field is itself a JSON string, which is then deserialized into
                        // ValririoTocken.
                        val tocken = JSONObject(data.getRaw()).getString("token")
                        val valririoToken = JsonUtil.gson().fromJson<ValririoTocken>(tocken, ValririoTocken::class.java)
                        RamStatic.valririoAccount.valririoTocken = valririoToken
                        // The password is stored only after the token parses, so a failed parse
                        // leaves the old credentials in place.
                        RamStatic.valririoAccount.password = newPassword
                        AppSettings.saveSyncAccount(RamStatic.valririoAccount)
                        // Clearing this flag is what stops the app from demanding the update
                        // again.
                        AppSettings.setUpdateStorePassword(false)
                        showToastRes(R.string.login_success)
                        setResult(RESULT_OK)
                        finish()
                    } catch (e: JSONException) {
                        // Loading is already hidden, so a malformed token leaves the user on this
                        // screen with no message.
                        e.printStackTrace()
                    }
                } else {
                    // A non-success reply keeps the screen open, so the user can try again.
                    showToast(data.allErrorMessage)
                }
            }
        }).setErrorListener { error ->
            handleSignInError(error)
        }
    }
}
