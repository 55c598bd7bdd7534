/*
 * Shows two pop-ups on the activity: a remark pop-up and a guider selector. Each one is created by
 * its factory, configured with setters, given the listener and added through addFragment.
 * showGuiderSelectorDefault delegates to showGuiderSelector with the technician flag false.
 */
package app.adapter

import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.SdkGuider

/**
 * 弹窗导航辅助类 - 管理 PopupRemark / PopupGuiderSelector 等弹窗的创建和显示。
 */
class PopupNavigator(private val activity: BaseActivity) {

    /** 显示备注弹窗 */
    fun showRemarkPopup(remark: String?, onDataGetListener: PopupRemark.RemarkListener?, type: Int) {
        val popupRemark = PopupRemark.newInstance(remark)
        // type reaches the pop-up only through setTagMode; the remark text goes to the factory.
        popupRemark.setTagMode(type)
        popupRemark.setRemarkListener(onDataGetListener)
        activity.addFragment(popupRemark)
    }

    /** 显示导购员选择器 */
    fun showGuiderSelector(
        selectedGuiders: List<SdkGuider>?,
        listener: PopupGuiderSelector.OnGuiderSelectedListener?,
        singleSelect: Boolean,
        isSelectTechnician: Boolean
    ) {
        // singleSelect and the preselected guiders go to the factory, while the listener and
        // technician flag are applied afterwards by setters.
        val templateGuiderSelector = PopupGuiderSelector.newInstance(selectedGuiders, singleSelect)
        templateGuiderSelector.setOnGuiderSelectedListener(listener)
        templateGuiderSelector.setTechnician(isSelectTechnician)
        activity.addFragment(templateGuiderSelector)
    }

    /** 显示导购员选择器（默认不选技师） */
    fun showGuiderSelectorDefault(
        selectedGuiders: List<SdkGuider>?,
        listener: PopupGuiderSelector.OnGuiderSelectedListener?,
        singleSelect: Boolean
    ) {
        showGuiderSelector(selectedGuiders, listener, singleSelect, false)
    }
}
