/*
 * Keeps customer face features in a local table and keeps ValririoOfflineFaceApi in step with it.
 * save chooses between delete, update and insert for a customer: a delete or update also drops
 * that customer's feature from ValririoOfflineFaceApi, and an insert does not. clearAll empties
 * both at once. queryFeatures turns rows back into FeatureWithFaceID objects, decoding the Base64
 * feature text and using the customerUid column as the face id. Table name, db, hasRows and
 * countRows all come from BaseTable.
 */
package app.db

import android.content.ContentValues
import android.util.Base64
import app.log.AppLogger
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi
import cn.valririo.www.vo.face.CustomerFaceOfflineInfo
import com.pospalface.bean.FeatureWithFaceID
import com.tencent.wcdb.Cursor
import log.Logger2

/**
 * Local store of offline face features, at most one row per (userId, customerUid) pair, kept in
 * step with the feature set held by ValririoOfflineFaceApi.
 */
object CustomerFaceOfflineDao : BaseTable() {
    /**
     * Exposes the object to Java callers as a plain static field.
     */
    @JvmField
    val instance = this


    /**
     * The UNIQUE pair makes a second insert for the same userId and customerUid fail, which is why
     * save checks exists before choosing insert or update.
     */
    override fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "feature TEXT," +
                "customerUserId INTEGER," +
                "customerUid INTEGER," +
                "updateDateTime TEXT," +
                "userId INTEGER," +
                "UNIQUE(userId,customerUid)" +
                ");")
        return true
    }

    init {
        tableName = "customerfaceofflineinfo"
    }

    /**
     * 清空本地人脸表
     */
    fun clearAll() {
        // The feature set is cleared first, then every row is deleted, because a null where clause
        // matches all rows.
        ValririoOfflineFaceApi.clearFeature()
        db.delete(tableName, null, null)
        AppLogger.getInstance().logMessage("清空本地人脸表")
    }

    /**
     * 删除客户的本地人脸数据
     */
    @Synchronized
    fun deleteByCustomer(customerFaceOfflineInfo: CustomerFaceOfflineInfo) {
        val result = db.delete(
            tableName, "customerUid=? AND userId=?",
            arrayOf(
                customerFaceOfflineInfo.customerUid, customerFaceOfflineInfo.userId.toString()
            )
        )
        // delete reports a row count, so this branch is also taken when no row matched, and the
        // feature is still removed.
        if (result > -1) {
            // Skipped when customerUid is null.
            customerFaceOfflineInfo.customerUid?.let { ValririoOfflineFaceApi.deleteFeature(it) }
            Logger2.debug("jcs---->删除人脸成功 ", customerFaceOfflineInfo.customerUid);
        } else {
            AppLogger.getInstance().logMessage("删除人脸失败 result = ${result},customerUid = ${customerFaceOfflineInfo.customerUid}")
        }
    }

    /**
     * 获取最新的更新时间
     */
    fun getLastUpdateTime(): String? {
        // Text ordering: this returns the newest time only if updateDateTime strings sort in time
        // order.
        val sql = "SELECT updateDateTime FROM $tableName ORDER BY updateDateTime DESC LIMIT 1"
        // use closes the cursor; an empty table yields null.
        val lastQueryTime = db.rawQuery(sql, null).use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
        Logger2.debug("jcs---->", "lastQueryTime = $lastQueryTime")
        return lastQueryTime
    }

    /**
     * Arguments go straight to db.query, and limit is a SQL LIMIT string such as "100".
     */
    fun queryFeatures(
        searchKeywords: String?,
        values: Array<String>?,
        orderBy: String?,
        limit: String?
    ): ArrayList<FeatureWithFaceID> {
        val cursor: Cursor? = db.query(
            tableName,
            null,
            searchKeywords,
            values,
            null,
            null,
            orderBy,
            limit
        )
        val lists = ArrayList<FeatureWithFaceID>()
        cursor?.let {
            if (it.count > 0) {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    // Indexes follow createTable's column order, so 1 is feature and 3 is
                    // customerUid.
                    val feature = it.getString(1)
                    val faceId = it.getString(3)
                    val featureWithFaceID = FeatureWithFaceID()
                    featureWithFaceID.apply {
                        this.faceID = faceId
                        // The stored text is expected to be Base64; malformed text makes
                        // Base64.decode throw IllegalArgumentException.
                        this.feature = Base64.decode(feature, Base64.NO_WRAP)
                    }
                    lists.add(featureWithFaceID)
                    Logger2.debug("查询 faceId：${featureWithFaceID.faceID}")
                    it.moveToNext()
                }
            }
            it.close()
        }
        return lists
    }

    fun exists(customerFaceOfflineInfo: CustomerFaceOfflineInfo): Boolean {
        return hasRows("customerUid=? AND userId=?", arrayOf(
            customerFaceOfflineInfo.customerUid, customerFaceOfflineInfo.userId.toString()))
    }

    @Synchronized
    fun save(customerFaceOfflineInfo: CustomerFaceOfflineInfo) {
        // Data that fails useableData is treated as a request to delete that customer's face.
        if (!customerFaceOfflineInfo.useableData()) {
            // 无效数据判断为删除
            deleteByCustomer(customerFaceOfflineInfo)
            return
        }

        // Update path: every column is rewritten for the same userId and customerUid pair.
        if (exists(customerFaceOfflineInfo)) {
            val values = ContentValues().apply {
                put("feature", customerFaceOfflineInfo.feature)
                put("customerUserId", customerFaceOfflineInfo.customerUserId)
                put("customerUid", customerFaceOfflineInfo.customerUid)
                put("updateDateTime", customerFaceOfflineInfo.updateDateTime)
                put("userId", customerFaceOfflineInfo.userId)
            }
            val result = db.update(tableName, values, "customerUid=? AND userId=?", arrayOf(
                customerFaceOfflineInfo.customerUid, customerFaceOfflineInfo.userId.toString()))
            if (result > -1) {
                // Only a successful update drops the old feature from ValririoOfflineFaceApi.
                ValririoOfflineFaceApi.deleteFeature(customerFaceOfflineInfo.customerUid)
                Logger2.debug("jcs---->人脸更新成功 ", customerFaceOfflineInfo.customerUid);
            } else {
                AppLogger.getInstance().logMessage("人脸更新失败：result = ${result},customerUid = ${customerFaceOfflineInfo.customerUid}")
            }
        } else {
            val values = ContentValues().apply {
                put("feature", customerFaceOfflineInfo.feature)
                put("customerUserId", customerFaceOfflineInfo.customerUserId)
                put("customerUid", customerFaceOfflineInfo.customerUid)
                put("updateDateTime", customerFaceOfflineInfo.updateDateTime)
                put("userId", customerFaceOfflineInfo.userId)
            }
            // insert returns -1 on failure, for example when the unique pair already exists.
            val result = db.insert(tableName, null, values)
            if (result > -1) {
                Logger2.debug("jcs---->人脸插入成功 ", customerFaceOfflineInfo.customerUid);
            } else {
                AppLogger.getInstance().logMessage("人脸插入失败：result = ${result},customerUid = ${customerFaceOfflineInfo.customerUid}")
            }
        }
    }

    fun queryFeatureList(
        searchKeywords: String?,
        values: Array<String>?
    ): ArrayList<FeatureWithFaceID> {
        // No ordering or limit, so every matching row is returned.
        return queryFeatures(searchKeywords, values, null, null)
    }

    fun count(): Long {
        // Counts every row in the table.
        return countRows(null, null)
    }
}
