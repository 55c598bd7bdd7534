/*
 * Lists the setting plans whose settingTypeUid is "2", shows which plan is current, and applies a
 * chosen plan by saving each of its items' option values into preferences. initData reads the plan
 * table when the view is created and hands the list to SettingPlanAdapter. PlanClickListener and
 * the update button both lead to applyPlan, which reads items on TaskExecutor and posts UI changes
 * back through the root view. A successful apply sets hasSaved, and the close button checks that
 * flag to decide whether SettingActivity.shutdownServices must succeed before going back with
 * RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.TaskExecutor
import app.callback.ResultCallback
import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlan
import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlanItem
import cn.valririo.www.mo.ClientSystemSettingOptionValueJson
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingPlanBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import config.AppSettings
import app.db.ClientSystemSettingPlanTable
import app.db.ClientSystemSettingPlanItemDao as SettingPlanItemDao
import app.ui.ResourceUtil
import app.log.SdkLogger
import settings.AppSettings as AppPrefs
import app.settings.OptionsStore

class SettingPlanFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: FragmentSettingPlanBinding

    /**
     * Becomes true only after a plan with items is applied; from then on, closing goes through
     * shutdownServices instead of going straight back.
     */
    private var hasSaved: Boolean = false
    /**
     * Uid of the plan shown as current, with 0 meaning none; PlanClickListener compares against it
     * to avoid reapplying the same plan.
     */
    var selectedPlanUid: Long = 0L
        private set
    /**
     * Filter value passed to queryPlans in initData, so only plans of this type are listed.
     */
    private val settingTypeUid: String = "2"

    init {
        animType = 3
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSettingPlanBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCloseButton()
        initData()
    }

    private fun initCloseButton() {
        binding.titleBar.findViewById<View>(R.id.close_ib).setOnClickListener(this)
    }

    /**
     * Only the close button is handled; both shutdownServices callbacks post their UI work to the
     * root view rather than touching views directly.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.close_ib) {
            if (hasSaved) {
                showLoading()
                SettingActivity.shutdownServices(object : ResultCallback {
                    override fun error(msg: String) {
                        binding.root.post {
                            hideLoading()
                            showError(msg)
                            SdkLogger.getInstance().warn("$tag$msg")
                        }
                    }

                    override fun success() {
                        binding.root.post {
                            hideLoading()
                            requireActivity().onBackPressed()
                            // RESULT_OK is passed on after going back.
                            dispatchActivityResult(Activity.RESULT_OK, null)
                        }
                    }
                })
            } else {
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * With no plans of this type, only the notice text is set and the list gets no adapter.
     * Otherwise the stored current uid is looked up, and the current-plan panel is hidden when
     * that uid is 0 or no longer in the table.
     */
    private fun initData() {
        val sysSettingPlanTable: ClientSystemSettingPlanTable = ClientSystemSettingPlanTable.instance
        val list: List<SyncClientSystemSettingPlan> = sysSettingPlanTable.queryPlans("settingTypeUid=?", arrayOf(settingTypeUid))
        if (list.isEmpty()) {
            binding.noticeTv.text = getString(
                R.string.setting_plan_notice2
            )
        } else {
            selectedPlanUid = AppPrefs.getCurrentClientSystemSettingPlanUid()
            if (selectedPlanUid != 0L) {
                val plans: List<SyncClientSystemSettingPlan> = sysSettingPlanTable.queryPlans(
                    "uid=?",
                    arrayOf(selectedPlanUid.toString())
                )
                if (ListUtil.isNotEmpty(plans)) {
                    showPlan(plans[0])
                } else {
                    showPlan(null)
                }
            } else {
                showPlan(null)
            }

            binding.planRv.layoutManager = LinearLayoutManager(context)
            binding.planRv.addItemDecoration(
                RecyclerViewItemDecoration(
                    ResourceUtil.getColorCompat(
                        R.color.white
                    ), getDimenPx(R.dimen.dp_8), 0
                )
            )
            binding.planRv.adapter = SettingPlanAdapter(list, this, context)
        }
    }

    /**
     * A null plan hides the panel and leaves selectedPlanUid unchanged; a non-null plan becomes
     * the selection and its name is shown.
     */
    private fun showPlan(tmp: SyncClientSystemSettingPlan?) {
        if (tmp == null) {
            binding.currentPlanLl.visibility = View.GONE
            return
        }
        selectedPlanUid = tmp.uid
        binding.currentPlanLl.visibility = View.VISIBLE
        binding.currentPlanIv.isActivated = true
        binding.currentPlanNameTv.text = tmp.planName
        // The update button appears only when SettingPlanItemDao.hasNewerItems() is true, and it
        // reapplies this same plan with isFromChoose false, which picks the update-success toast.
        if (SettingPlanItemDao.hasNewerItems()) {
            binding.updateBtn.visibility = View.VISIBLE

            binding.updateBtn.setOnClickListener(View.OnClickListener { view ->
                val plan: SyncClientSystemSettingPlan? = tmp
                applyPlan(plan!!, false)
            })
        } else {
            binding.updateBtn.visibility = View.GONE
        }
    }

    /**
     * Applies the clicked plan unless its uid matches the current selection. For example, with
     * selectedPlanUid 5, a plan with uid 5 only shows the already-selected toast, while uid 7
     * calls applyPlan(plan, true).
     */
    class PlanClickListener(private val fragment: SettingPlanFragment, private val plan: SyncClientSystemSettingPlan?) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (fragment.selectedPlanUid != plan?.uid) {
                fragment.applyPlan(plan!!, true)
            } else {
                fragment.showToastRes(R.string.setting_plan_already)
            }
        }
    }

    /**
     * ClickGuard.isFastClick drops repeated taps before loading is shown. Items with non-null JSON
     * are parsed into ClientSystemSettingOptionValueJson and saved one by one; a parse failure is
     * logged and only that item is skipped.
     */
    private fun applyPlan(plan: SyncClientSystemSettingPlan, isFromChoose: Boolean) {
        if (ClickGuard.isFastClick()) {
            return
        }
        showLoading()
        TaskExecutor.getInstance().execute {
            val planItems: List<SyncClientSystemSettingPlanItem> = SettingPlanItemDao.queryList("planUid=?", arrayOf(plan.getUid().toString()))
            if (ListUtil.isNotEmpty(planItems)) {
                for (it in planItems) {
                    if (it.optionValueJson != null) {
                        try {
                            val optionValue: ClientSystemSettingOptionValueJson? = JsonUtil.getGson().fromJson(it.optionValueJson!!, ClientSystemSettingOptionValueJson::class.java)
                            if (optionValue != null) {
                                AppPrefs.saveClientSystemSettingOption(optionValue)
                                // After each saved option, the mode type is read again from
                                // AppSettings, and when it equals 6 it is copied into OptionsStore
                                // as a string.
                                val modeType:Int = AppSettings.modeType;
                                if(6 ==modeType){
                                    OptionsStore.putString("modeType", modeType.toString())
                                }
                            }
                        } catch (e: Exception) {
                            SdkLogger.getInstance().debug("it.optionValueJson 异常：" + e)
                        }
                    }
                }

                // The current uid and the plan's item ids, as JSON, are stored only when the plan
                // has at least one item. The UI steps are posted because this block runs on the
                // executor thread.
                AppPrefs.setCurrentClientSystemSettingPlanUid(plan.getUid())
                OptionsStore.putString("settingPlanItems", JsonUtil.getGson().toJson(SettingPlanItemDao.getItemIds(plan.getUid())))
                binding.root.post(
                     {
                    hideLoading()
                    showPlan(plan)
                    showToast(
                        if (isFromChoose)
                            getString(
                                R.string.setting_plan_success
                            ) else
                            getString(
                                R.string.setting_plan_update_success
                            )
                    )
                    // From this point on, the close button must shut down services before leaving.
                    hasSaved = true
                })
            } else {
                // With no items, nothing is saved and the selection stays as it was; only an error
                // message is shown.
                binding.root.post(
                    {
                    hideLoading()
                    showError("找不到方案详情")
                })
            }
        }
    }

    // The back key is consumed here
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, event)
    }
}
