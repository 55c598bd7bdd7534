/*
 * Pop-up cashier check in which the user types a job number and a password, and confirming
 * succeeds only if an enabled cashier with both values exists in the cashier table. Two text
 * watchers toggle a companion view for each field and enable the confirm button only while both
 * fields hold text. On success the fragment dispatches RESULT_OK and goes back; on failure it
 * shows an error toast and refocuses the number field.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentEvvovelCashierAuthBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import app.db.CashierDao

class PopEvvoVelCashierAuthFragment : BaseFragment(), View.OnClickListener {

    private var _binding: FragmentEvvovelCashierAuthBinding? = null
    private val binding: FragmentEvvovelCashierAuthBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEvvovelCashierAuthBinding.inflate(inflater, container, false)
        this.registerBus()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.e.setOnClickListener(this)
        binding.j.setOnClickListener(this)
        binding.k.setOnClickListener(this)
        binding.c.setOnClickListener(this)
        binding.f.setOnClickListener(this)

        binding.i.requestFocus()
        binding.i.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable falls to the else branch, so the view stays visible.
                if (s != null && s.length == 0) binding.j.visibility = View.GONE
                else binding.j.visibility = View.VISIBLE
                // Both fields must be non-empty; for example, number "12" with an empty password
                // leaves the button disabled and not activated.
                binding.f.isEnabled = !binding.i.text.isNullOrEmpty() && !binding.l.text.isNullOrEmpty()
                binding.f.isActivated = binding.f.isEnabled
            }
        })

        binding.l.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == 0) binding.k.visibility = View.GONE
                else binding.k.visibility = View.VISIBLE
                binding.f.isEnabled = !binding.i.text.isNullOrEmpty() && !binding.l.text.isNullOrEmpty()
                binding.f.isActivated = binding.f.isEnabled
            }
        })
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before any action runs.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.close_iv -> activity?.onBackPressed()
            R.id.numbers_clear_iv -> binding.i.setText("")
            R.id.pwd_clear_iv -> binding.l.setText("")
            // This button leaves just like the close icon, without checking credentials.
            R.id.check_btn -> activity?.onBackPressed()
            R.id.confirm_btn -> login()
        }
    }

    private fun login() {
        val number = binding.i.text.toString().trim()
        val pwd = binding.l.text.toString().trim()

        // Matches job number, password and an enable flag of "1" together; any matching row counts
        // as success.
        val list = CashierDao.getInstance().queryCashiers(
            "jobNumber=? AND password=? AND enable=?",
            arrayOf(number, pwd, "1"),
        )
        if (list.isNotEmpty()) {
            // The result goes out before the pop-up closes, with no data payload.
            dispatchActivityResult(Activity.RESULT_OK, null)
            activity?.onBackPressed()
        } else {
            showToastRes(R.string.cashier_login_error)
            // On failure the entered text is kept and the number field gets focus again.
            binding.i.requestFocus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {
        fun newInstance() = PopEvvoVelCashierAuthFragment()
    }
}
