/*
 * Decides whether a customer pay method can be used on the POS. It combines two lists held in
 * RamStatic, third-party drive configs and drive tips, both matched by pay method code.
 * checkPayMethodEnabled calls all three lookups. A method that is banned but not hidden stays
 * enabled, but the tip message and jump URL are written onto the passed object.
 */
@file:JvmName("ThirdPartyPayCheckKt")

package paycheck

import android.text.TextUtils
import app.config.RamStatic
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.ThirdPartyDrivePayConfig
import cn.valririo.www.vo.ThirdPartyDrivePayTip

/**
 * 客户支付方式，是否可以在pos上进行，正常为true，
 * 禁用但不隐藏时，设置禁用提醒信息和跳转链接
 */
fun checkPayMethodEnabled(payMethod: SdkCustomerPayMethod): Boolean {
    // Null here also covers configs that exist but are disabled or bound to another device, which
    // is why hasDriveConfig is consulted later.
    val config = findDriveConfig(payMethod.code)
    val tip = findDriveTip(payMethod.code)
    var enable = true
    //两部分信息都有与无的组合，各状态的处理
    if (config != null) {
        // A usable config with no tip means the method is enabled.
        if (tip == null) {
            //具备驱动配置信息，而不具备禁用提示配置信息时，就看是否开放，开放true
            enable = true
        } else {
            //表示不可用
            if (tip.enable == 0) {
                //是否隐藏
                if (tip.hideWhenBan == 1) {
                    enable = false
                } else {
                    // The result stays true; the method is only marked with the ban message and
                    // link.
                    payMethod.tipMsg = tip.tipMsg
                    payMethod.jumpUrl = tip.jumpUrl
                }
                //表示可用
            } else if (tip.enable == 1) {
                // Any tip.enable value other than 0 or 1 also leaves the result true.
                enable = true
            }
        }
    } else {
        if (tip != null) {
            //是否隐藏
            if (tip.hideWhenBan == 1) {
                enable = false
            } else {
                payMethod.tipMsg = tip.tipMsg
                payMethod.jumpUrl = tip.jumpUrl
            }
        } else {
            // With neither a usable config nor a tip, the method is disabled only if some config
            // exists for this code, for example a disabled one. With no config at all it stays
            // enabled.
            if (hasDriveConfig(payMethod.code)) {
                enable = false
            }
        }
    }

    return enable
}

fun findDriveConfig(code: Int): ThirdPartyDrivePayConfig? {
    if (RamStatic.thirdPartyPayConfigs.isNullOrEmpty()) {
        return null
    } else {
        val c = RamStatic.thirdPartyPayConfigs.filter {
            it.payMethodCode == code
        }
        if (ListUtil.isNotEmpty(c)) {
            //1.判断集合个数，等于1，且符合下面正式条件则OK.
            if (c.size == 1 &&
                c[0].enable == 1 &&
                (TextUtils.equals(c[0].deviceId, "DEFAULT_DEVICE_NO") || TextUtils.equals(
                    c[0].deviceId,
                    ClickGuard.getDeviceId()
                ))
            ) {
                // The lone match is returned only if it is enabled and bound to the default device
                // or to this device.
                return c[0]
            } else {
                //2.大于1的话，先判断DEFAULT_DEVICE_NO，优先选择设备的
                var config: ThirdPartyDrivePayConfig? = null
                // An enabled match for this device wins and stops the loop; otherwise the last
                // enabled default match is kept. For [default enabled, this device enabled] the
                // device entry is returned, and if none is enabled the result is null.
                for (i in c) {
                    if (i.enable == 1 && TextUtils.equals(i.deviceId, "DEFAULT_DEVICE_NO")) {
                        config = i
                    }
                    if (i.enable == 1 && TextUtils.equals(i.deviceId, ClickGuard.getDeviceId())) {
                        config = i
                        break
                    }
                }
                return config
            }
        } else {
            return null
        }
    }
}

fun findDriveTip(code: Int): ThirdPartyDrivePayTip? {
    val c = RamStatic.thirdPartyPayTips.filter {
        it.payMethodCode == code
    }
    return if (ListUtil.isNotEmpty(c)) {
        // Only the first matching tip is used; later duplicates are ignored.
        c[0]
    } else {
        null
    }
}

fun hasDriveConfig(code: Int): Boolean {
    // Counts every config for the code regardless of enable flag or device, with no null or empty
    // guard.
    val c = RamStatic.thirdPartyPayConfigs.filter {
        it.payMethodCode == code
    }
    return c.isNotEmpty()
}
