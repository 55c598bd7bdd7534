/*
 * Keeps a local table of customer face features, with one row per userId and customerUid pair,
 * alongside the ValririoOfflineFaceApi feature store. saveFace chooses between deleting, updating
 * and inserting. Its update branch and deleteFace both call deleteFeature for the uid after the
 * row changes. queryFeatures turns stored Base64 text back into FeatureWithFaceID byte arrays.
 * clear empties both the feature store and the table.
 */
package app.db

import android.content.ContentValues
import android.util.Base64
import app.log.SdkLogger
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi
import cn.valririo.www.vo.face.CustomerFaceOfflineInfo
import com.pospalface.bean.FeatureWithFaceID
import log.Logger2 as Logger

object CustomerFaceDao : BaseTable() {
    init {
        tableName = "customerfaceofflineinfo"
    }

    override fun createTable(): Boolean {
        // UNIQUE(userId,customerUid) makes a second insert for the same pair fail, so saveFace has
        // to check exists before it chooses to insert.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "feature TEXT," +
                    "customerUserId INTEGER," +
                    "customerUid INTEGER," +
                    "updateDateTime TEXT," +
                    "userId INTEGER," +
                    "UNIQUE(userId,customerUid));"
        )
        return true
    }

    /**
     * The feature store is cleared first; the null where clause then deletes every row.
     */
    fun clear() {
        ValririoOfflineFaceApi.clearFeature()
        database.delete(tableName, null, null)
        SdkLogger.getInstance().debug("清空本地人脸表")
    }

    /**
     * 保存会员人脸信息
     */
    @Synchronized
    fun saveFace(customerFaceOfflineInfo: CustomerFaceOfflineInfo) {
        // A record that fails useableData counts as a removal, so an unusable record deletes any
        // matching row instead of being stored.
        if (!customerFaceOfflineInfo.useableData()) {
            deleteFace(customerFaceOfflineInfo)
        } else if (exists(customerFaceOfflineInfo)) {
            val cv = ContentValues()
            cv.put("feature", customerFaceOfflineInfo.feature)
            cv.put("customerUserId", customerFaceOfflineInfo.customerUserId)
            cv.put("customerUid", customerFaceOfflineInfo.customerUid)
            cv.put("updateDateTime", customerFaceOfflineInfo.updateDateTime)
            cv.put("userId", customerFaceOfflineInfo.userId)
            // Matches on the same customerUid and userId pair as exists, so the UNIQUE constraint
            // allows at most one row to change.
            val result = database.update(
                tableName,
                cv,
                "customerUid=? AND userId=?",
                arrayOf(customerFaceOfflineInfo.customerUid, customerFaceOfflineInfo.userId.toString())
            )
            if (result > -1){
                // After the update, the uid's feature is removed from the face library; the insert
                // branch below makes no such call.
                ValririoOfflineFaceApi.deleteFeature(customerFaceOfflineInfo.customerUid)
                Logger.debug("jcs---->人脸更新成功 ",customerFaceOfflineInfo.customerUid)
            }else{
                SdkLogger.getInstance()
                    .debug("人脸更新失败：result = " + result + ",customerUid = " + customerFaceOfflineInfo.customerUid)
            }
        } else {
            val cv = ContentValues()
            cv.put("feature", customerFaceOfflineInfo.feature)
            cv.put("customerUserId", customerFaceOfflineInfo.customerUserId)
            cv.put("customerUid", customerFaceOfflineInfo.customerUid)
            cv.put("updateDateTime", customerFaceOfflineInfo.updateDateTime)
            cv.put("userId", customerFaceOfflineInfo.userId)

            // insert returns the new row id; -1 is treated as failure and is only logged.
            val result = database.insert(tableName, null, cv)
            if (result > -1){
                Logger.debug("jcs---->人脸插入成功 ",customerFaceOfflineInfo.customerUid)
            }else{
                SdkLogger.getInstance()
                    .debug("人脸插入失败：result = " + result + ",customerUid = " + customerFaceOfflineInfo.customerUid)
            }
        }
    }

    /**
     * Both this method and saveFace lock the CustomerFaceDao object, so they never run at the same
     * time. saveFace's exists check and its write therefore cannot interleave with another save or
     * delete.
     */
    @Synchronized
    fun deleteFace(customerFaceOfflineInfo: CustomerFaceOfflineInfo) {
        val result = database.delete(
            tableName,
            "customerUid=? AND userId=?",
            arrayOf(
                customerFaceOfflineInfo.customerUid,
                customerFaceOfflineInfo.userId.toString()
            )
        )
        if (result > -1) {
            if (customerFaceOfflineInfo.customerUid != null) {
                ValririoOfflineFaceApi.deleteFeature(customerFaceOfflineInfo.customerUid)
            }
            Logger.debug("jcs---->删除人脸成功 ", customerFaceOfflineInfo.customerUid)
        } else {
            SdkLogger.getInstance().debug("删除人脸失败 result = " + result + ",customerUid = " + customerFaceOfflineInfo.customerUid)
        }
    }

    fun exists(customerFaceOfflineInfo: CustomerFaceOfflineInfo) = exists(
        "customerUid=? AND userId=?",
        arrayOf(customerFaceOfflineInfo.customerUid, customerFaceOfflineInfo.userId.toString())
    )

    /**
     * 统计所有会员人数
     *
     * @return 所有会员人数
     */
    fun countAll(): Long = countRows(null, null)

    /**
     * updateDateTime is sorted as text, so the top row is the newest only if every value uses the
     * same fixed-width layout with the largest unit first; an empty table gives null.
     */
    fun getLastUpdateTime(): String? = database.rawQuery(
        "SELECT updateDateTime FROM $tableName ORDER BY updateDateTime DESC LIMIT 1",
        null
    ).use {
        // use closes the cursor whether or not a row was found.
        if (it.moveToFirst()) it.getString(0) else null
    }.also {
        Logger.debug("jcs---->", "lastQueryTime = " + it)
    }

    fun queryFeatures(
        searchKeywords: String?,
        values: Array<String>?,
        orderBy: String?,
        limit: String?
    ): ArrayList<FeatureWithFaceID> {
        val list = ArrayList<FeatureWithFaceID>()

        // The limit string goes straight into the LIMIT clause. With a null column list the reads
        // follow table order: position 1 is feature and position 3 is customerUid.
        database.query(tableName, null, searchKeywords, values, null, null, orderBy, limit)?.let{
            if (it.count > 0) {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    val feature = it.getString(1)
                    val customerUid = it.getString(3)
                    list.add(FeatureWithFaceID().apply {
                        faceID = customerUid
                        // Features are stored as Base64 text and decoded here with NO_WRAP; text
                        // that is not valid Base64 makes Base64.decode throw.
                        this.feature = Base64.decode(feature,Base64.NO_WRAP)
                    })
                    Logger.debug("查询 faceId：" + customerUid)
                    it.moveToNext()
                }
            }
            it.close()
        }

        return list
    }

    /**
     * Same as queryFeatures with no ordering or limit, so every matching row comes back.
     */
    fun queryFeaturesByCondition(searchKeywords: String?, values: Array<String>?)
            = queryFeatures(searchKeywords, values, null, null)

}
