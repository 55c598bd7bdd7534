/*
 * Collects a member's phone number and password, looks the member up through CustomerApi and
 * checks the match before attaching it to the shared session. Text watchers keep the login button
 * enabled only while both fields hold text. A click on it runs attemptLogin, whose success
 * callback passes the search result to handleSearchResult, which calls finishLogin only for a
 * single valid match. finishLogin writes the customer into RamStatic.session, reprices the sale,
 * reports RESULT_OK and closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.jalsazo.CustomerApi
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentEvvoVelMemberLoginBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.StringUtil2 as StringUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerSearch
import app.config.RamStatic
import app.settings.NetworkUtil

class PopEvvoVelMemberLoginFragment : BaseFragment(), View.OnClickListener {

    private var _binding: FragmentEvvoVelMemberLoginBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout, so every view access must come
     * after that point.
     */
    private val binding get() = _binding!!

    /**
     * Holds the single match picked in handleSearchResult; finishLogin copies it into the session.
     */
    private var customer: SdkCustomer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentEvvoVelMemberLoginBinding.inflate(inflater, container, false)
        registerBus()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeIv.setOnClickListener(this)
        binding.telClearIv.setOnClickListener(this)
        binding.pwdClearIv.setOnClickListener(this)
        binding.loginBtn.setOnClickListener(this)

        binding.tel.requestFocus()

        binding.tel.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.telClearIv.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
                // Each watcher checks its own text and the other field, so typing in either field
                // updates the button, and clearing either one disables it.
                binding.loginBtn.isEnabled = !s.isNullOrEmpty() && !binding.pwd.text.isNullOrEmpty()
                // Activated mirrors enabled so the button's look follows its state.
                binding.loginBtn.isActivated = binding.loginBtn.isEnabled
            }
        })

        binding.pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.pwdClearIv.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
                binding.loginBtn.isEnabled = !s.isNullOrEmpty() && !binding.tel.text.isNullOrEmpty()
                binding.loginBtn.isActivated = binding.loginBtn.isEnabled
            }
        })
    }

    private fun attemptLogin() {
        // Checked before the loading message is shown, so an offline click only opens the warning
        // dialog and starts no request.
        if (!NetworkUtil.isNetworkConnected()) {
            NetWarningDialogFragment.newInstance().showInFragment(this)
            return
        }

        // Both values are read at click time; the password captured here is the one compared after
        // the reply, even if the field changes meanwhile.
        val telString = binding.tel.text.toString()
        val pwdString = binding.pwd.text.toString()

        showLoadingMessageRes(R.string.member_login)

        CustomerApi.requestCustomerByEqualsCondition(telString)
            .setSuccessListener { result ->
                hideLoading()
                // A reply that is not a success shows the server's error message and skips the
                // customer checks.
                if (result.isSuccess) {
                    handleSearchResult(result.result, pwdString)
                } else {
                    showToast(result.volleyErrorMessage)
                }
            }
            .setErrorListener {
                hideLoading()
                // The warning dialog is shown only while the fragment is resumed; otherwise a
                // toast reports the network error.
                if (resumed) {
                    NetWarningDialogFragment.newInstance().showInFragment(this)
                } else {
                    hideLoading()
                    showToastRes(R.string.net_error_warning)
                }
            }
    }

    private fun handleSearchResult(customerSearch: SdkCustomerSearch?, inputPassword: String) {
        if (customerSearch == null) {
            showToastRes(R.string.search_no_customers)
            return
        }

        // A missing list is treated as empty, so it gives the same no-customers message as a null
        // search.
        val customers = customerSearch.sdkCustomers ?: emptyList()
        if (customers.isEmpty()) {
            showToastRes(R.string.search_no_customers)
        } else if (customers.size == 1) {
            customer = customers[0]
            val expectedPassword = customer!!.password
            // An empty or null stored password lets any input through; e.g. stored "" with input
            // "123" passes, while stored "456" with input "123" fails.
            if (!expectedPassword.isNullOrEmpty() && customer!!.password != inputPassword) {
                showToast(resources.getString(R.string.customer_password_error))
                return
            }

            // Only the value 0 blocks login; any other enable value passes this check.
            if (customer!!.enable == 0) {
                showToastRes(R.string.customer_disable)
                return
            }

            val expiryDate = customer!!.expiryDate
            if (!StringUtil.isEmpty(expiryDate)) {
                val nowTime = DateUtil.getNowDateTime()
                // The dates are compared as strings, so the order is right only when both use the
                // same fixed-width format; a result below zero means the expiry is already past.
                if (expiryDate.compareTo(nowTime) < 0) {
                    showToastRes(R.string.customer_expired)
                    return
                }
            }

            finishLogin()
        } else {
            showToastRes(R.string.customer_error)
        }
    }

    private fun finishLogin() {
        val session = RamStatic.session
        session.sellingData.customer = customer
        // The discount is refreshed before recalculate so that the new totals include this
        // member's discount.
        session.refreshCustomerDiscount()
        RamStatic.session.recalculate()

        showToastRes(R.string.login_success)
        // The result is sent before the screen closes, so the caller receives RESULT_OK.
        dispatchActivityResult(Activity.RESULT_OK, null)
        activity?.onBackPressed()
    }

    override fun onClick(view: View?) {
        // Clicks that ClickGuard marks as too fast are ignored, which keeps a double tap from
        // sending two login requests.
        if (ClickGuard.isFastClick()) return

        when (view?.id) {
            R.id.close_iv -> activity?.onBackPressed()
            R.id.tel_clear_iv -> binding.tel.setText("")
            R.id.pwd_clear_iv -> binding.pwd.setText("")
            R.id.login_btn -> attemptLogin()
        }
    }

    companion object {
        fun newInstance(): PopEvvoVelMemberLoginFragment {
            return PopEvvoVelMemberLoginFragment()
        }
    }
}
