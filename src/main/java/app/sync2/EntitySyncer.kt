/*
 * Keeps local entity tables in step with the server when a system notification names them.
 * onSystemNotification turns the comma-separated content into entity classes, and syncEntities
 * pages through each class. syncEntityPage fetches one page of up to 2000 rows and writes it in
 * one database transaction. The first page of each class empties that class's configured tables,
 * so later pages add to the fresh copy. Each fetch blocks the calling thread for up to 45 seconds.
 */
package app.sync2

import android.text.TextUtils
import app.config.RamStatic
import app.db.DatabaseHelper
import app.log.AppLogger
import app.net.ApiConfig
import app.net.ApiFutureRequest2
import cn.garravan.valririo.sync.SyncDSL
import cn.garravan.valririo.sync.SyncDefinitionItem
import cn.garravan.valririo.sync.SyncService
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer
import cn.garravan.valririo.sync.entity.Entity
import cn.garravan.valririo.sync.query.Field
import cn.garravan.valririo.sync.query.QueryStep
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.http.vo.SyncData
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.mo.SdkSystemNotification
import com.android.volley.toolbox.RequestFuture
import log.Logger2
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 实体表同步：收到 [SdkSystemNotification] 时按其内容同步对应的实体表。
 */
class EntitySyncer {

    private fun clearEntityTable(entityCls: String) {

        // Configs are keyed by the entity's simple class name, and one name may map to several
        // tables.
        val configs = SyncConfigurationContainer.getInstance().get(entityCls)

        if (configs == null || configs.isEmpty()) return

        for (config in configs) {

            val table = config.tableName

            // Tables that don't exist are skipped; the null selection deletes every row of the
            // rest.
            if (DatabaseHelper.tableExists(table)) {
                DatabaseHelper.getDatabase().delete(table, null, null)
            }
        }
    }

    /**
     * 拉取单个实体的某一页；返回该页行数（<0 表示失败）。
     */
    private fun syncEntityPage(
        account: ValririoAccount,
        entityClz: Class<out Entity?>,
        limitStart: Int
    ): Int {
        return try {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/sync/sync")

            val selector =
                SyncDSL.select(entityClz).field(Field.field("*"))

            val syncDefinition = SyncService.buildSyncDefinition(
                "android_pos_58",
                *arrayOf<QueryStep>(selector)
            )

            // Only one select step is built, so paging is done by adjusting this first item.
            val item: SyncDefinitionItem = syncDefinition.syncDefinitionItems[0]

            item.limitStart = limitStart

            // 2000 is also the page-full value that syncEntities checks before asking for the next
            // page.
            item.limitSize = 2000

            val params: MutableMap<String, Any?> = HashMap<String, Any?>(3)
            params["account"] = account.account
            params["syncDefinition"] = syncDefinition

            val future = RequestFuture.newFuture<ApiRespondData<out SyncData?>>()

            val request = ApiFutureRequest2<SyncData>(
                url,
                params,
                SyncData::class.java,
                future,
                account.valririoTocken.accessToken
            )

            ManagerApp.requestQueue().add(request)

            Logger2.info("updateEntities 444 = " + DatabaseHelper.syncEntities.size)

            // A timeout or request error throws here and is caught by the outer catch, which gives
            // -1.
            val respondData = future.get(45L, TimeUnit.SECONDS)

            Logger2.info("updateEntities 555 = " + DatabaseHelper.syncEntities.size)

            if (!respondData.isSuccess) return -1

            val syncData = respondData.result

            // A null result throws here and is also turned into -1 by the outer catch.
            val results = syncData!!.syncDefinitionItemExecuteResults

            // No execute results counts as an empty page: it returns 0, ends paging, and clears
            // nothing.
            if (results == null || results.size <= 0) return 0

            val db = DatabaseHelper.getDatabase()
            var dbSize = 0
            var success = true

            try {

                db.beginTransaction()

                // 第一页时清掉原数据
                if (limitStart == 0) {
                    val entityName = entityClz.simpleName
                    // Only the first page clears, and it does so after beginTransaction, inside
                    // the same try as the inserts.
                    clearEntityTable(entityName)
                }

                for (result in results) {

                    val persistResult = result.result

                    val entityName = entityClz.simpleName

                    val ret = SyncService.persistSelectResult(
                        entityName,
                        persistResult
                    )

                    // A -1 from persistence stops the loop and leaves the transaction unmarked, so
                    // endTransaction does not commit it.
                    if (ret == -1) {
                        success = false
                        break
                    }

                    // The count comes from the last result's rows; one result of 2000 rows makes
                    // the page return 2000.
                    dbSize = persistResult.rowResults.size
                }

                if (success) {
                    db.setTransactionSuccessful()
                }

            } catch (e: Exception) {

                success = false

                e.printStackTrace()

                AppLogger.getInstance().logError(
                    "操作SyncSystemNotification失败!",
                    e.message
                )

            } finally {
                // Because it is in finally, endTransaction runs on success, on persist failure and
                // on exception alike.
                db.endTransaction()
            }

            // The result is -1 for failure, otherwise the number of rows written; the caller
            // continues paging only on exactly 2000.
            if (success) dbSize else -1

        } catch (ignore: Exception) {
            ignore.printStackTrace()
            -1
        }
    }

    /**
     * 同步一组实体类型（每种都会分页拉取）。
     */
    private fun syncEntities(clzs: List<Class<out Entity>>) {

        for (clz in clzs) {

            var skip = 0

            while (true) {

                // The account is read for every page, so a token replaced between pages is used
                // for the next page.
                val account = RamStatic.valririoAccount

                val dbSize = syncEntityPage(account, clz, skip)

                // For example, 4500 rows fetch pages at 0, 2000 and 4000, which return 2000, 2000
                // and 500, and paging stops after the third; a -1 or 0 ends this class and moves
                // on to the next.
                if (dbSize >= 0 && dbSize == 2000) {
                    skip += 2000
                } else {
                    break
                }
            }
        }
    }

    /**
     * 处理系统通知，按其内容同步对应的实体表。
     */
    fun onSystemNotification(systemNotification: SdkSystemNotification) {

        val notifyEventContent = systemNotification.content

        if (!TextUtils.isEmpty(notifyEventContent)) {

            val entityClazz = mutableListOf<Class<out Entity>>()

            if (notifyEventContent.contains(",")) {

                // Only trailing empty pieces are dropped; an empty piece in the middle names no
                // class, fails the lookup and is skipped.
                val entities = notifyEventContent.split(",".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()

                for (entity in entities) {

                    try {

                        // Each name is a simple class name, resolved in the sync entity package.
                        val slass = Class.forName(
                            "cn.garravan.valririo.sync.entity.$entity"
                        )

                        entityClazz.add(slass as Class<out Entity>)

                    } catch (e: ClassNotFoundException) {
                        // An unknown name is printed and skipped, so the remaining names still
                        // sync.
                        e.printStackTrace()
                    }
                }

            } else {

                try {

                    val slass = Class.forName(
                        "cn.garravan.valririo.sync.entity.$notifyEventContent"
                    )

                    entityClazz.add(slass as Class<out Entity>)

                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
            }

            // This runs even when no name resolved; an empty list does nothing.
            syncEntities(entityClazz)
        }
    }
}
