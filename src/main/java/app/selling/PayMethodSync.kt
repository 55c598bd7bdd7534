/*
 * Builds the pay-method list by taking local rows flagged isOem=1 and merging in the remote list
 * from launchHelper, matched by code. When the app type is landiERP, the local rows are dropped
 * and every remote entry is appended.
 */
package app.selling

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.SdkCustomerPayMethod
import config.AppSettings
import app.db.CustomPayMethodTable

/**
 * 将自定义支付方式与本地已有配置合并。
 */
object PayMethodSync {

    /** 合并本地与自定义支付方式，返回合并后的列表。 */
    @JvmStatic
    fun loadPayMethods(): List<SdkCustomerPayMethod> {
        // isOem==1 的数据视作本地已有配置
        val local = CustomPayMethodTable.getInstance().queryPayMethods("isOem=?", arrayOf("1"))

        val isLandiErp = "landiERP" == AppSettings.appType
        if (isLandiErp) {
            local.clear()
        }

        val remote = ManagerApp.launchHelper.getPayMethods()

        // 遍历自定义支付方式，如果不存在则新增，存在则更新
        for (r in remote) {
            // Remote entries get the same isOem flag as the queried local rows. A missing
            // useForRecharge defaults to 1.
            r.isOem = 1
            if (r.useForRecharge == null) r.useForRecharge = 1

            if (isLandiErp) {
                local.add(r)
                continue
            }

            // On a code match, the local object is updated in place and stays in the list. The
            // remote entry is not added.
            val old = local.firstOrNull { it.code == r.code }
            if (old != null) {
                old.displayNameId = r.displayNameId
                old.apiName = r.apiName
                old.showName = r.displayName
                old.payChannel = r.payChannel
                r.enable = old.enable  // 保留本地启用状态
                continue
            }

            // 本地没有，直接加
            local.add(r)
        }
        // The result holds local rows first, in query order, followed by unmatched remote entries
        // in remote order.
        return local
    }
}
