/*
 * Lets the user pick a scale type and a serial port for the scale, each through a popup list
 * anchored to its text view. Each choice is written to AppSettings as soon as it is picked and
 * shown in the view at once. The type text comes from indexing the scale_type_items array with the
 * stored type. The port list comes from the serial ports found when the view is created.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android_serialport_api.SerialPortFinder
import app.kds.widget.KeyWordPopup
import app.prefs.AppSettings
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingScaleBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil

class SettingScaleFragment : BaseFragment() {
    private lateinit var binding: FragmentSettingScaleBinding
    /** 标记当前 Fragment 的视图是否处于活跃状态（即已创建但未销毁） */
    private var viewActive = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSettingScaleBinding.inflate(layoutInflater)
        rootView = binding.root
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewActive = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewActive = true

        val scaleTypeItems = resources.getStringArray(R.array.scale_type_items).toList()
        // The stored scale type must be a valid index into scale_type_items, or this lookup
        // throws.
        binding.scaleTypeTv.text = scaleTypeItems[AppSettings.getScaleType()]
        binding.scaleTypeTv.setOnClickListener {
            KeyWordPopup.create(
                context,
                scaleTypeItems,
                {
                    // A missing position extra falls back to 0, which selects the first entry.
                    val position = it.getIntExtra("position", 0)
                    settings.AppSettings.setScaleType(position)
                    binding.scaleTypeTv.text = scaleTypeItems[position]
                },
                null
            ).showLeftOfAnchor(binding.scaleTypeTv)
        }

        // The device list is read once per view creation, so ports that appear later show up only
        // after the view is recreated.
        val allDevicesPath = SerialPortFinder().allDevicesPathList
        val scaleDevPath = settings.AppSettings.getSerialScalePort()
        // The stored path is shown even when no ports are found, but in that case the text gets no
        // click listener.
        binding.scalePortTv.text = scaleDevPath
        if (ListUtil.isNotEmpty(allDevicesPath)) {
            binding.scalePortTv.setOnClickListener {
                KeyWordPopup.create(
                    context,
                    allDevicesPath,
                    {
                        val position = it.getIntExtra("position", 0)
                        val path = allDevicesPath?.get(position)
                        settings.AppSettings.setSerialScalePort(path)
                        binding.scalePortTv.text = path
                    },
                    null
                ).showLeftOfAnchor(binding.scalePortTv)
            }
        }
    }

    /**
     * Always returns true.
     */
    fun isAvailable(): Boolean {
        return true
    }
}
