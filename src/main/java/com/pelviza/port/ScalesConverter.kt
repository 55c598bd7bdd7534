/*
 * Converts between PC-side data and weighing scales and pushes the results to many scales at once.
 * Every public operation builds one input callback and two per-scale callbacks, then hands them to
 * processScales. That method splits the scale list into a TWS group and an FTP group, runs the
 * input callback once, and then runs the matching per-scale callback for each scale on a thread
 * pool. For imports, the input callback sends each CSV row through the JSON template expressions
 * into fieldDataList. converterMap turns those values into master rows, and each master's
 * serialized text is collected in convertInfoList before any scale is contacted. lstTwsScales,
 * lstFtpScales, convertInfoList and fieldDataList live on the instance and are reset or refilled
 * by each call.
 */
package com.pelviza.port

import com.pelviza.gson.Gson
import com.pelviza.gson.annotations.SerializedName
import com.pelviza.internal.common.Common
import com.pelviza.internal.common.ConverterMap
import com.pelviza.internal.common.GlobalSettings
import com.pelviza.internal.common.ICallbackInput
import com.pelviza.internal.common.ICallbackResult
import com.pelviza.internal.common.IMasterFactory
import com.pelviza.internal.common.IScaleContext
import com.pelviza.internal.common.IScaleContext.Companion.LEVEL_ERROR
import com.pelviza.internal.common.IScaleContext.Companion.LEVEL_INFO
import com.pelviza.internal.common.IScaleReport
import com.pelviza.internal.common.Result
import com.pelviza.internal.common.ScaleDataException
import com.pelviza.internal.common.StrParser
import com.pelviza.internal.common.TableData
import com.pelviza.internal.common.PROTO_FTP
import com.pelviza.internal.common.PROTO_TWS
import com.pelviza.internal.common.SCALE_TYPE_SM100
import com.pelviza.internal.common.SCALE_TYPE_SM110
import com.pelviza.internal.common.SCALE_TYPE_SM120
import com.pelviza.internal.common.CSV_TO_SCALE_SUFFIX
import com.pelviza.internal.common.decode
import com.pelviza.internal.doyaaaaaken.kotlincsv.client.CsvReader
import com.pelviza.internal.sm110.MasterFactory
import com.pelviza.internal.sm110.ScdMaster
import com.pelviza.internal.sm110.Sm120TWS
import com.pelviza.internal.sm110.TWS
import com.pelviza.internal.sm120.FTP120

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.Executors

/**
 * Holds the scale lists and import buffers that its operations share, so one instance keeps state
 * between calls. converterMap decides which tables and columns each template field lands in, and
 * with no converter a protocol produces no rows. scaleContext receives log lines, progress and the
 * success list, and every use is null-safe. mUserName and mPassword are only used as fallback
 * credentials for non-SM110 entries in processScales that give no user or password of their own.
 */
@Suppress("MemberVisibilityCanBePrivate", "HardCodedStringLiteral", "unused","CanBeVal")
open class ScalesConverter(
    /**
     * 转换Descplu/Plu的映射
     */
    val converterMap: ConverterMap? = convertDescPlu,
    /**
     * 上下文接口，实现输入输出的交互
     */
    val scaleContext: IScaleContext? = null,
    /**
     * ftp用户名,默认值admin
     */
    private val mUserName: String? = "admin",
    /**
     * ftp密码,默认值admin
     */
    private val mPassword: String? = "admin"
) {

    //语法分析处理
    private val strParser = StrParser()

    //两种协议的转换接口
    protected var masterFactory: Map<String, IMasterFactory> =
        mapOf<String, IMasterFactory>(
            PROTO_TWS to MasterFactory(), PROTO_FTP to com.pelviza.internal.sm120.MasterFactory()
        )

    //TWS协议的秤
    protected var lstTwsScales: ArrayList<Result> = ArrayList()

    //FTP协议的秤
    protected var lstFtpScales: ArrayList<Result> = ArrayList()

    //保存模板导入的信息
    protected data class TemplateEntry(
        @SerializedName("source_expr")
        val sourceExpr: String, @SerializedName("source_from")
        val sourceFrom: Int, @SerializedName("source_to")
        val sourceTo: Int, @SerializedName("target_field") //key
        val targetField: String, @SerializedName("ignored_scale_type")
        val ignoredScaleType: String?
    )

    //整合分析数据
    protected data class Templates(
        //表达式
        val sourceExpr: String = "",
        val sourceFrom: Int = 0,
        val sourceTo: Int = 0,
        //对应的key,来自TargetField
        val targetField: String = "",
        //忽略的秤类型
        val ignoredScaleType: Array<String>? = arrayOf()
    )

    /**
     * Pairs one template's target field with the value its expression produced for the current CSV
     * row, and carries the scale types that must not receive it.
     */
    protected data class TemplateJsonLine(
        val key: String, val value: String, val ignoredScaleType: Array<String>? = arrayOf()
    )

    /**
     * Working set of an import: the parsed templates plus one TableData per protocol, where
     * masters maps a table name to its nullable master and scaleData maps a table name to the
     * serialized blocks waiting to be sent.
     */
    protected data class ConvertInfoList(
        //通过模板导入数据，保存模板到字段的信息
        var globalInformation: ArrayList<Templates> = ArrayList(),
        //TWS数据
        var twsTableData: TableData = TableData(),
        //FTP数据
        var ftpTableData: TableData = TableData()
    )

    //实际工作内容存储
    protected val convertInfoList: ConvertInfoList = ConvertInfoList()

    //当前行的数据,Map<ScaleType,Map<"相对列",数值>>用于描述表多行的映射
    //fieldDataList["110"]!!["A1"]="可乐" fieldDataList["120"]!!["A1"]="可乐"
    private val fieldDataList = mutableMapOf<String, MutableMap<String, String>>(
        SCALE_TYPE_SM110 to mutableMapOf<String, String>(),
        SCALE_TYPE_SM120 to mutableMapOf<String, String>()
    )

    //处理每行语句
    private fun processImportLine(
        curLineNo: Int,
        curRow: Array<Any?>
    ) {
        //透传行号
        val connRefTbl = mapOf("CurLineNo" to curLineNo.toString())

        //convertInfoList.globalInformation的数据来自csv.template
        for (templates in convertInfoList.globalInformation) {
            // Each template is evaluated against the whole row, so one CSV column can feed several
            // target fields and a field can combine several columns.
            val sourceExpr = templates.sourceExpr
            // targetField becomes the key in fieldDataList, and converterMap later looks values up
            // by that key.
            val targetField = templates.targetField

            // Evaluation always starts at row index 0 of the current row, and connRefTbl gives
            // expressions the 1-based line number under the key CurLineNo.
            val evalRet = try {
                strParser.eval(
                    0, sourceExpr, curRow, null, connRefTbl, true
                )
            } catch (e: Exception) {
                // A failing expression does not abort the row: the field is still written, with an
                // empty string as its value.
                e.printStackTrace()
                ""
            }
            // A null ignore list means the field is excluded from no scale type.
            val templateJsonLine = TemplateJsonLine(targetField, evalRet, templates.ignoredScaleType)
            //将字段数据存入当前行数据表中,可能会失败，因为有过滤掉的数据
            if (templateJsonLine.ignoredScaleType?.contains(SCALE_TYPE_SM110) != true) {
                // The SM110 map keeps the value unless SM110 is in the ignore list. fieldDataList
                // is not cleared per row, so each row overwrites the previous row's value for
                // every field that is not ignored.
                try {
                    //fieldDataList["110"]!!["DescPlu"]="可乐"
                    fieldDataList[SCALE_TYPE_SM110]!![templateJsonLine.key] = templateJsonLine.value
                } catch (e: Exception) {
                }
            }
            // The SM120 check runs independently of the SM110 check, so a field can go to one map,
            // both maps or neither.
            if (templateJsonLine.ignoredScaleType?.contains(SCALE_TYPE_SM120) != true) {
                // Both scale-type keys are put into fieldDataList when it is initialized, so the
                // non-null assertion finds its map.
                try {
                    // The SM120 map feeds the FTP converter below, and the SM110 map feeds the TWS
                    // converter.
                    fieldDataList[SCALE_TYPE_SM120]!![templateJsonLine.key] = templateJsonLine.value
                } catch (e: Exception) {
                }
            }
        }

        //TWS&FTP库映射
        data class ValueList(
            //Map<表名，Map<行#，行数据>>
            val twsValue: MutableMap<String, MutableMap<Int, Map<String, Array<String>>?>>,
            val ftpValue: MutableMap<String, MutableMap<Int, Map<String, Array<String>>?>>
        )

        //当前行的data 支持多行
        //Map<表名，Map<行#，数据>>
        val valToCurr = ValueList(mutableMapOf(), mutableMapOf())
        // lstTwsScales is filled by processScales before it calls the input callback, so rows are
        // only built for a protocol that at least one target scale uses.
        if (lstTwsScales.size > 0) {
            /**
             * The converter reports each mapped value as table, column, value and row index. The
             * row index lets one CSV line produce several rows in the same table, and valToCurr
             * collects them per table and row before anything is added to a master.
             */
            converterMap?.twsConverter?.run(
                curLineNo, fieldDataList[SCALE_TYPE_SM110] ?: mutableMapOf()
            ) { tblName, columnName, newColValue, row ->
                //填充空的表
                if (!convertInfoList.twsTableData.masters.containsKey(tblName)) {
                    // Masters are created lazily by the TWS factory on first use of a table name.
                    // They stay in twsTableData.masters across rows and across later imports on
                    // the same instance.
                    convertInfoList.twsTableData.masters[tblName] =
                        masterFactory[PROTO_TWS]?.createMaster(tblName)
                }
                // Missing tables, rows or columns surface here as null-assertion exceptions. They
                // are printed, and only that single value is lost.
                try {
                    //初始化多行数据
                    if (!valToCurr.twsValue.containsKey(tblName)) {
                        //Map<名，Map<行#，数据>>
                        valToCurr.twsValue[tblName] = mutableMapOf()
                    }
                    // A row is created once per table and row index, and later values for the same
                    // row fill other columns of the same map. Each column holds its value in
                    // element 0 of an array, so a column name that createRow does not produce
                    // throws, and the exception is caught below.
                    if (!valToCurr.twsValue[tblName]!!.containsKey(row)) {
                        //Map<名，Map<行#，数据>> row 行号
                        valToCurr.twsValue[tblName]!![row] =
                            //Map<列名，Array<T>>
                            convertInfoList.twsTableData.masters[tblName]?.createRow()
                    }
                    //替换值
                    valToCurr.twsValue[tblName]!![row]!![columnName]!![0] = newColValue
                } catch (e: Exception) {
                    // The converter keeps calling back for the remaining values even after one of
                    // them fails.
                    e.printStackTrace()
                }
            }
            /**
             * Rows are only added after the converter has finished, so each row is complete when
             * the master receives it.
             */
            for ((tblName, tblData) in valToCurr.twsValue) {
                // Rows are added in ascending row index regardless of callback order: indices
                // reported as 2, 0, 1 are added as 0, 1, 2.
                for ((_, row) in tblData.toList().sortedBy { (key, _) -> key }) {
                    try {
                        // A row is null when the table has no master. The assertion then throws
                        // and only that row is skipped.
                        convertInfoList.twsTableData.masters[tblName]?.addRow(row!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Mirrors the TWS branch with the SM120 field map and the FTP master factory, and feeds
        // ftpTableData instead.
        if (lstFtpScales.size > 0) {
            // Unlike the TWS branch, master creation here sits inside the try, so a factory
            // failure is caught per value.
            converterMap?.ftpConverter?.run(
                curLineNo, fieldDataList[SCALE_TYPE_SM120] ?: mutableMapOf()
            ) { tblName, columnName, newColValue, row ->
                try {
                    //填充空的表结构
                    if (!convertInfoList.ftpTableData.masters.containsKey(tblName)) {
                        // FTP masters come from the FTP factory even when GlobalSettings later
                        // sends them over Sm120TWS.
                        convertInfoList.ftpTableData.masters[tblName] =
                            masterFactory[PROTO_FTP]?.createMaster(tblName)
                    }
                    //初始化多行之间的偏移
                    if (!valToCurr.ftpValue.containsKey(tblName)) {
                        // One map per table holds the rows this CSV line produces for that table.
                        valToCurr.ftpValue[tblName] = mutableMapOf()
                    }
                    //初始化当前行
                    if (!valToCurr.ftpValue[tblName]!!.containsKey(row)) {
                        // The row starts with createRow's defaults, and only the columns the
                        // converter reports are overwritten.
                        valToCurr.ftpValue[tblName]!![row] =
                            convertInfoList.ftpTableData.masters[tblName]?.createRow()
                    }
                    // The value is written to element 0 of the column's array, the same layout the
                    // TWS branch uses.
                    valToCurr.ftpValue[tblName]!![row]!![columnName]!![0] = newColValue
                } catch (e: Exception) {
                    // A failure loses only this one value, and the converter goes on with the
                    // rest.
                    e.printStackTrace()
                }
            }
            // Rows are added table by table once the converter has returned.
            for ((tblName, tblData) in valToCurr.ftpValue) {
                // Sorting by row index keeps a table's rows in their logical order, as in the TWS
                // branch.
                for ((_, row) in tblData.toList().sortedBy { (key, _) -> key }) {
                    try {
                        // A null row or a missing master skips only that row.
                        convertInfoList.ftpTableData.masters[tblName]?.addRow(row!!)
                    } catch (e: Exception) {
                        // Exceptions from addRow are printed and do not stop the other rows.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * 检查连接
     *
     * @param scaleStringList 秤的列表,如"192.168.1.20:120:admin:admin,192.168.1.20:110:admin,..."
     *
     * @return 是否全部连接成功
     */
    fun checkConnection(scaleStringList: String): Boolean {
        // For non-SM110 scales, a successful connection or FTP check is the whole test. Nothing is
        // read or written.
        val callbackCheckConnectionProcessFTP = object : ICallbackResult {
            override fun getResult(result: Result): Boolean {
                val scaleIpAddress = result.scaleIpAddress
                val userName = result.userName
                val password = result.password
                // With isTwsForSm120 set, SM120-group scales are reached over Sm120TWS at their
                // address alone, and the FTP credentials are not used.
                return if (GlobalSettings.isTwsForSm120) {
                    // use closes the connection object whether or not connect succeeds.
                    Sm120TWS(scaleContext).use { tws ->
                        tws.connect(scaleIpAddress)
                    }
                } else {
                    // FTP120 gets the per-scale user and password that processScales resolved,
                    // which may be the constructor defaults.
                    FTP120(scaleIpAddress, userName = userName, password = password, scaleContext = scaleContext).use { ftp ->
                        ftp.checkConnection()
                    }
                }
            }
        }

        // SM110 scales are only tested with a TWS connect.
        val callbackCheckConnectionProcessTWS = object : ICallbackResult {
            override fun getResult(result: Result): Boolean {
                val scaleIpAddress = result.scaleIpAddress
                // The connect result is the scale's result, and it decides whether its address
                // lands in sendOkList.
                return TWS(scaleContext).use { tws ->
                    tws.connect(scaleIpAddress)
                }
            }
        }

        // The input step always returns true because a connection check needs no data prepared in
        // advance. The result is true only when every listed scale connects.
        return processScales(
            scaleStringList,
            object : ICallbackInput {
                override fun proc(existTwsScale: Boolean, existFtpScale: Boolean): Boolean = true
            },
            callbackCheckConnectionProcessFTP,
            callbackCheckConnectionProcessTWS
        )
    }

    /**
     * Delete From MASTER
     *
     * @param scaleStringList 秤的列表,"192.168.1.20:120:admin:admin,192.168.1.20:110:admin,..."
     * @param masterName 模板的名称,"Tbt"
     * @param records 模板的ID,"Barcode,A\r\nBarcode,B\r\nBarcode,C"
     *
     * @return Boolean 删除成功与否
     */
    fun deleteFromMaster(
        scaleStringList: String, masterName: String, records: String
    ): Boolean {
        // Removes individual records from one master on non-SM110 scales.
        val callbackDeleteFromMasterProcessFTP = object : ICallbackResult {
            override fun getResult(result: Result): Boolean {
                val scaleIpAddress = result.scaleIpAddress
                val userName = result.userName
                val password = result.password
                scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                // In TWS mode the master still comes from the FTP factory, and its fileNo selects
                // the file whose records are deleted.
                return if (GlobalSettings.isTwsForSm120) {// SM120:TWS
                    val master = masterFactory[PROTO_FTP]?.createMaster(masterName)
                        ?: //不合法的报表名单
                        return false.also {
                            // The error is logged for each scale that hits the unknown name.
                            scaleContext?.log(LEVEL_ERROR, "Master Name Error $masterName")
                        }
                    // The records text is passed unchanged and unparsed to deleteRecords.
                    TWS(scaleContext).use { tws ->
                        var deleteFromMasterResult = false
                        if (tws.connect(scaleIpAddress)) {
                            scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                            // The result stays false when the connection fails.
                            deleteFromMasterResult = tws.deleteRecords(master.fileNo, records)
                        }
                        deleteFromMasterResult
                    }
                } else {//SM120:FTP
                    // FTP mode deletes by uploading rows marked for deletion rather than by
                    // sending a delete command.
                    val master = masterFactory[PROTO_FTP]?.createMaster(masterName)
                        ?: //不合法的报表名单
                        return false.also {
                            scaleContext?.log(LEVEL_ERROR, "Master Name Error $masterName")
                        }
                    // The FTP object is created before the rows are built, and use closes it when
                    // this branch ends.
                    FTP120(
                        scaleIpAddress, userName = userName, password = password, scaleContext = scaleContext
                    ).use { ftp ->
                        var deleteFromMasterResult = false
                        // With no non-blank lines, no rows are added and an empty master is still
                        // serialized and sent.
                        val deleteList = ArrayList<String>()
                        // The FTP delete keeps every non-blank line. Each line is read as CSV and
                        // its values fill the master's key fields in order.
                        val recordList = records.split("\r\n")
                        for (rec in recordList) {
                            if (rec.isNotBlank()) {
                                deleteList.add(rec)
                            }
                        }
                        for (i in deleteList) {
                            // Each record gets its own fresh row, so fields it does not supply
                            // keep createRow's defaults.
                            val rowToArray = master.createRow()
                            // A line such as "Barcode,A" reads as [["Barcode","A"]]. Its first
                            // value goes to the first key in fieldKeys and its second to the
                            // second key, values beyond the key count are dropped, and keys
                            // without a value keep their defaults.
                            val ss: List<List<String>> = CsvReader().readAll(i)
                            //只取第一行,按字段顺序填充
                            ss.firstOrNull()?.let { values ->
                                master.fieldKeys.split(",").forEachIndexed { index, key ->
                                    values.getOrNull(index)?.let { rowToArray[key]?.set(0, it) }
                                }
                            }
                            // The DeleteFlag column is set to "1" only when the row has that
                            // column, because the safe call skips it otherwise.
                            rowToArray["DeleteFlag"]?.set(0, "1")
                            // Rows accumulate in the master, so every record goes out in one
                            // upload.
                            master.addRow(rowToArray)
                        }
                        // The data is serialized before connecting, so a failed connection still
                        // leaves the built rows in this local master.
                        val dataToSend = master.createDat()
                        if (ftp.connect()) {
                            scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                            // The scale counts as successful only when sendData reports success.
                            deleteFromMasterResult = master.sendData(ftp, dataToSend)
                        }
                        deleteFromMasterResult
                    }
                }
            }
        }

        // SM110 scales pass the raw records text to the TWS deleteRecords call.
        val callbackDeleteFromMasterProcessTWS = object : ICallbackResult {
            override fun getResult(result: Result): Boolean {
                val scaleIpAddress = result.scaleIpAddress
                // The master is looked up per scale, so an invalid name fails every SM110 scale
                // separately.
                val master = masterFactory[PROTO_TWS]?.createMaster(masterName)
                    ?: //不合法的报表名单
                    return false.also {
                        scaleContext?.log(LEVEL_ERROR, "report name Error for $scaleIpAddress")
                    }
                // The unknown-name error above is logged before this connect message, and no
                // connection is made for that name.
                scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                return TWS(scaleContext).use { tws ->
                    var deleteFromMasterResult = false
                    if (tws.connect(scaleIpAddress)) {
                        scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                        // master.fileNo selects the file whose records the scale deletes.
                        deleteFromMasterResult = tws.deleteRecords(master.fileNo, records)
                    }
                    deleteFromMasterResult
                }
            }
        }
        return processScales(
            scaleStringList,
            object : ICallbackInput {
                override fun proc(existTwsScale: Boolean, existFtpScale: Boolean): Boolean = true
            },
            callbackDeleteFromMasterProcessFTP,
            callbackDeleteFromMasterProcessTWS
        )
    }

    /**
     * Deletes whole masters, given as a comma-separated name list, from every listed scale. A
     * scale succeeds only if every name on it is deleted.
     */
    fun deleteMaster(
        scaleStringList: String, masterNames: String
    ): Boolean {
        val callbackDeleteMasterProcessFTP = object : ICallbackResult {
            override fun getResult(result: Result): Boolean {
                val scaleIpAddress = result.scaleIpAddress
                val userName = result.userName
                val password = result.password
                return if (GlobalSettings.isTwsForSm120) {
                    Sm120TWS(scaleContext).use { tws ->
                        scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                        if (tws.connect(scaleIpAddress)) {
                            scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                            // Names are split on commas without trimming, so each name must match
                            // the factory's naming exactly.
                            val masterNameList = masterNames.split(",")
                            // A name the factory does not know gets fileNo 0.
                            val masterSeqList = masterNameList.map {
                                Pair(
                                    it, masterFactory[PROTO_FTP]?.createMaster(it)?.fileNo ?: 0
                                )
                            }
                            // Names with fileNo 0 are dropped before deleteFile is called, so they
                            // are never sent but still count as failures. For "A,B" with only A
                            // known, 1 of 2 is deleted and the scale fails.
                            val deletedMasterList =
                                masterSeqList.filter { it.second != 0 && tws.deleteFile(it.second) }
                            for (each in deletedMasterList) {
                                // sentList collects the deleted names for the log line and is not
                                // reset here.
                                result.sentList.add(each.first)
                            }
                            // Success requires the count of deleted names to equal the count of
                            // requested names.
                            if (deletedMasterList.size == masterNameList.size) {
                                val masters = result.sentList.joinToString(",")
                                scaleContext?.log(
                                    LEVEL_INFO, "delete $masters from $scaleIpAddress ok"
                                )
                                true
                            } else {
                                scaleContext?.log(
                                    LEVEL_ERROR, "delete masters to $scaleIpAddress failed"
                                )
                                false
                            }
                        } else {
                            scaleContext?.log(LEVEL_ERROR, "Failed to Connect to $scaleIpAddress")
                            false
                        }
                    }
                } else {
                    // The FTP path deletes by file name instead of by fileNo.
                    FTP120(
                        scaleIpAddress, userName = userName, password = password, scaleContext = scaleContext
                    ).use { ftp ->
                        scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                        if (ftp.connect()) {
                            scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                            // Names are processed one at a time, and each one is logged before its
                            // delete.
                            val masterNameList = masterNames.split(",")
                            val masterSeqList = ArrayList<String>()
                            for (masterName in masterNameList) {
                                scaleContext?.log(LEVEL_INFO, "delete $masterName")
                                // When the factory has no master for a name, the file name falls
                                // back to the name plus CSV_TO_SCALE_SUFFIX. So on this path an
                                // unknown name is still tried.
                                val fullFileName =
                                    masterFactory[PROTO_FTP]?.createMaster(masterName)?.ftpSendingFullFileName
                                        ?: "$masterName$CSV_TO_SCALE_SUFFIX"
                                // Only names whose delete succeeds are kept, and a failure does
                                // not stop the remaining names.
                                if (ftp.deleteData(fullFileName)) {
                                    masterSeqList.add(masterName)
                                }
                            }
                            for (each in masterSeqList) {
                                result.sentList.add(each)
                            }
                            // As in the TWS branch, one failed name makes the whole scale fail.
                            if (masterSeqList.size == masterNameList.size) {
                                val masters = result.sentList.joinToString(",")
                                scaleContext?.log(
                                    LEVEL_INFO, "delete $masters from $scaleIpAddress ok"
                                )
                                true
                            } else {
                                scaleContext?.log(
                                    LEVEL_ERROR, "delete masters from $scaleIpAddress failed"
                                )
                                false
                            }
                        } else {
                            scaleContext?.log(LEVEL_ERROR, "Failed to Connect to $scaleIpAddress")
                            false
                        }
                    }
                }
            }
        }
        // SM110 scales use the TWS factory's fileNo values, with the same all-or-nothing rule.
        val callbackDeleteMasterProcessTWS = object : ICallbackResult {
            override fun getResult(result: Result): Boolean {
                val scaleIpAddress = result.scaleIpAddress
                return TWS(scaleContext).use { tws ->
                    scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                    if (tws.connect(scaleIpAddress)) {
                        scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                        val masterNameList = masterNames.split(",")
                        // A name the TWS factory does not know gets fileNo 0 here as well.
                        val masterSeqList =
                            masterNameList.map {
                                Pair(
                                    it, masterFactory[PROTO_TWS]?.createMaster(it)?.fileNo ?: 0
                                )
                            }
                        // The 0 check short-circuits, so deleteFile only runs for known names.
                        val deletedMasterList =
                            masterSeqList.filter { it.second != 0 && tws.deleteFile(it.second) }
                        for (each in deletedMasterList) {
                            result.sentList.add(each.first)
                        }
                        // A scale with any unknown or failed name lands in sendNgList.
                        if (deletedMasterList.size == masterNameList.size) {
                            val masters = result.sentList.joinToString(",")
                            scaleContext?.log(
                                LEVEL_INFO, "delete $masters from $scaleIpAddress ok"
                            )
                            true
                        } else {
                            scaleContext?.log(
                                LEVEL_ERROR, "delete masters from $scaleIpAddress failed"
                            )
                            false
                        }
                    } else {
                        scaleContext?.log(LEVEL_ERROR, "Failed to Connect to $scaleIpAddress")
                        false
                    }
                }
            }
        }
        return processScales(
            scaleStringList,
            object : ICallbackInput {
                override fun proc(existTwsScale: Boolean, existFtpScale: Boolean): Boolean = true
            },
            callbackDeleteMasterProcessFTP,
            callbackDeleteMasterProcessTWS
        )
    }

    /**
     * Import Master
     *
     * @param scaleStringList 秤的列表,"192.168.1.20:120:admin:admin,192.168.1.20:110:admin,..."
     *
     * @param csvFileData 数据高复杂度,需要JsonTemplate配合,描述如何解析字段
     * CSV data, including PLUNo, DescPlu, Price, G/KG, #, D/W, DSP, TRF etc.
     * @param jsonTemplate
     * "[{ "source_expr": "$(1)","target_field": "PLUNo"},{ "source_expr": "$(2)","target_field": "DescPlu"},{ "source_expr": "$(3)","target_field": "Price"},{ "source_expr": "$(4)","target_field": "G/KG"},{ "source_expr": "$(5)","target_field": "#"},{ "source_expr": "$(6)","target_field": "D/W"},{ "source_expr": "$(7)","target_field": "DSP"},{ "source_expr": "$(8)","target_field": "TRF"}]"
     * Json Template, describe how to pack CSV data fields to Master. Every Template Entry has 3 fields:
     * 1. source_expr => to indicate where the data comes from, like: $(1), means first field in a csv line.
     * 2. target_field => Mater field name
     * 3. ignored_scale_type => to specify when to pack the field to Master(means the scales are not in this option will be ignored).
     * @param bVerifyScaleType 通过连接到其他秤的类型来确定是否忽略部分字段
     * if true then detect scale type and check if to ignore the specified fields by ignored_scale_type.
     */
    @JvmOverloads
    fun importMaster(
        scaleStringList: String,
        csvFileData: String,
        jsonTemplate: String,
        bVerifyScaleType: Boolean = false
    ): Boolean {

        // Template entries are parsed in full before any scale is contacted.
        val es: Array<TemplateEntry>
        try {
            val gSon = Gson()
            // A template that cannot be parsed returns false without touching the scales or the
            // previous templates.
            es = gSon.fromJson(jsonTemplate, Array<TemplateEntry>::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        // Templates from an earlier importMaster on the same instance are replaced by this call's
        // templates, and their field values are dropped. sourceFrom and sourceTo are always 0 here.
        convertInfoList.globalInformation.clear()
        // Clearing the field maps keeps values from a previous import from leaking into rows whose
        // fields are ignored for a scale type.
        fieldDataList.values.forEach { it.clear() }
        es.forEach {
            // The ignore list is split on commas without trimming. "100,110" becomes
            // ["100","110"], while "100, 110" gives " 110", which matches no scale type.
            val ignoredScaleType = it.ignoredScaleType?.split(",")?.toTypedArray()
            convertInfoList.globalInformation.add(
                Templates(it.sourceExpr, 0, 0, it.targetField, ignoredScaleType)
            )
        }

        // processScales runs this once, after the scale list is parsed and before any connection,
        // so every scale receives the same prepared data.
        val callbackImportMasterToSenderInput = object : ICallbackInput {
            override fun proc(existTwsScale: Boolean, existFtpScale: Boolean): Boolean {
                val csvReader = CsvReader()
                // Only the collected blocks are cleared. Master objects from earlier imports stay
                // in masters and are sent again if they have data.
                convertInfoList.twsTableData.scaleData.clear()
                convertInfoList.ftpTableData.scaleData.clear()

                //TWS数据表
                val twsSent: MutableMap<String, String> = mutableMapOf()
                //FTP数据表
                val ftpSent: MutableMap<String, String> = mutableMapOf()
                // The whole CSV is read into memory, one list of strings per line.
                val csvLines = csvReader.readAll(csvFileData)
                var curLineNo = 0
                for (curRow in csvLines) {
                    // Progress is reported before the line is processed. With 4 lines it reports
                    // 0, 25, 50 and 75, then 100 after the loop.
                    scaleContext?.parseProgress(
                        (curLineNo.toFloat() / csvLines.size * 100).toInt()
                    )
                    curLineNo++
                    //处理每行数据
                    try {
                        // Line numbers passed on are 1-based.
                        processImportLine(curLineNo, curRow.toTypedArray<Any?>())
                    } catch (e: ScaleDataException) {
                        // A ScaleDataException aborts the whole import. processScales then returns
                        // false without contacting any scale.
                        scaleContext?.log(LEVEL_ERROR, e.message.orEmpty())
                        return false
                    }
                    // Each master is serialized after every CSV line and then cleared, so a master
                    // never holds more than one line's rows. The text is appended to twsSent with
                    // a CRLF separator.
                    for ((key, value) in convertInfoList.twsTableData.masters) {
                        //确保每张表都有对应的数据列表
                        if (!convertInfoList.twsTableData.scaleData.containsKey(key)) {
                            // Every table gets a list, even when it produces no data.
                            convertInfoList.twsTableData.scaleData[key] = ArrayList()
                        }
                        value?.let {
                            try {
                                it.createDat().run {
                                    if (this.isNotEmpty()) {
                                        twsSent[key] =
                                            twsSent[key].orEmpty() + this + "\r\n"
                                    }
                                }
                            } catch (_: Exception) { }
                            it.clear()
                        }
                    }
                    // The FTP masters are serialized and cleared per line in the same way.
                    for ((key, value) in convertInfoList.ftpTableData.masters) {
                        if (!convertInfoList.ftpTableData.scaleData.containsKey(key)) {
                            convertInfoList.ftpTableData.scaleData[key] = ArrayList()
                        }
                        value?.let {
                            try {
                                it.createDat().run {
                                    if (this.isNotEmpty()) {
                                        // Each non-empty serialization is appended with a trailing
                                        // CRLF.
                                        ftpSent[key] = ftpSent[key].orEmpty() + this + "\r\n"
                                    }
                                }
                            } catch (_: Exception) { }
                            // The clear happens even when createDat threw, as in the TWS loop.
                            it.clear()
                        }
                    }
                }
                // Once all lines are done, each table's text becomes one block. For example,
                // "a\r\n" + "b\r\n" trims to "a\r\nb", and all-empty output adds nothing.
                for ((key, _) in convertInfoList.twsTableData.masters) {
                    if (!convertInfoList.twsTableData.scaleData.containsKey(key)) {
                        convertInfoList.twsTableData.scaleData[key] = ArrayList()
                    }
                    // Trimming removes only the outer CR and LF characters, so the separators
                    // between lines stay.
                    twsSent[key]?.trim('\r', '\n')?.let {
                        if (it.isNotEmpty()) {
                            convertInfoList.twsTableData.scaleData[key]?.add(it)
                        }
                    }
                }
                // FTP tables are finalized the same way, with at most one block per table per
                // import.
                for ((key, _) in convertInfoList.ftpTableData.masters) {
                    if (!convertInfoList.ftpTableData.scaleData.containsKey(key)) {
                        convertInfoList.ftpTableData.scaleData[key] = ArrayList()
                    }
                    ftpSent[key]?.trim('\r', '\n')?.let {
                        if (it.isNotEmpty()) {
                            convertInfoList.ftpTableData.scaleData[key]?.add(it)
                        }
                    }
                }
                // The final 100 is reported only when every line got through without a
                // ScaleDataException.
                scaleContext?.parseProgress(100)
                return true
            }
        }
        // Sends every prepared FTP-side block to one SM120-group scale. Any failed block marks the
        // scale as failed, but the other blocks are still sent.
        val callbackImportMasterToSenderProcessFTP = object : ICallbackResult {
            override fun getResult(result: Result): Boolean {
                val scaleIpAddress = result.scaleIpAddress
                val userName = result.userName
                val password = result.password
                var hasError = false
                // The protocol is chosen globally, not per scale, so every SM120-group scale uses
                // the same transport.
                if (GlobalSettings.isTwsForSm120) {
                    Sm120TWS(scaleContext).use { tws ->
                        scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                        if (tws.connect(scaleIpAddress)) {
                            scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                            // Blocks go table by table in masters' iteration order. Each block is
                            // sent with the master object of its own table.
                            for ((key, value) in convertInfoList.ftpTableData.masters) {
                                value?.let { master ->
                                    convertInfoList.ftpTableData.scaleData[key]?.let {
                                        for (i in it) {
                                            if (!master.sendData(tws, i)) {
                                                hasError = true
                                            } else {
                                                // sentList gets the table name once for each
                                                // successful block.
                                                result.sentList.add(key)
                                            }
                                        }
                                    }
                                }
                            }
                            // The scale counts as successful only when no block failed.
                            if (!hasError) {
                                val s = result.sentList.joinToString(",")
                                scaleContext?.log(LEVEL_INFO, "send $s to $scaleIpAddress ok")
                            } else {
                                scaleContext?.log(
                                    LEVEL_ERROR, "send masters to $scaleIpAddress failed"
                                )
                            }
                        } else {
                            // A scale that cannot be reached is marked failed, and nothing is sent
                            // to it.
                            hasError = true
                            scaleContext?.log(LEVEL_ERROR, "Failed to Connect to $scaleIpAddress")
                        }
                    }
                } else {//SM120:FTP
                    // The FTP transport sends the same blocks as the Sm120TWS path, using this
                    // scale's own credentials.
                    FTP120(
                        scaleIpAddress, userName = userName, password = password, scaleContext = scaleContext
                    ).use { ftp ->
                        scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                        if (ftp.connect()) {
                            scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                            for ((key, value) in convertInfoList.ftpTableData.masters) {
                                value?.let { master ->
                                    convertInfoList.ftpTableData.scaleData[key]?.let {
                                        for (i in it) {
                                            // sendData gets the FTP connection and the serialized
                                            // block together.
                                            if (!master.sendData(ftp, i)) {
                                                hasError = true
                                            } else {
                                                result.sentList.add(key)
                                            }
                                        }
                                    }
                                }
                            }
                            if (!hasError) {
                                val s = result.sentList.joinToString(",")
                                scaleContext?.log(LEVEL_INFO, "send $s to $scaleIpAddress ok")
                            } else {
                                scaleContext?.log(
                                    LEVEL_ERROR, "send masters to $scaleIpAddress failed"
                                )
                            }
                        } else {
                            hasError = true
                            scaleContext?.log(LEVEL_ERROR, "Failed to Connect to $scaleIpAddress")
                        }
                    }
                }
                // hasError covers connection failures as well as send failures.
                return !hasError
            }
        }
        // Sends the TWS blocks to one SM110 scale, optionally checking its board type first.
        val callbackImportMasterToSenderProcessTWS = object : ICallbackResult {
            override fun getResult(result: Result): Boolean {
                val scaleIpAddress = result.scaleIpAddress
                return TWS(scaleContext).use { tws ->
                    var hasError = false
                    scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                    if (tws.connect(scaleIpAddress)) {
                        scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                        // With verification on, the SCD master is read from the scale.
                        // scale_mainboard_type 10 maps to SM100, 11 to SM110 and anything else to
                        // "unknown".
                        if (bVerifyScaleType) {
                            scaleContext?.log(LEVEL_INFO, "Checking type of $scaleIpAddress")
                            val scdMaster = ScdMaster()
                            val scdReceivedData = scdMaster.receiveData(tws)
                            // With no SCD data or no SCD rows, the scale is marked failed and
                            // nothing is sent.
                            if (scdReceivedData.isNotEmpty()) {
                                scdMaster.addRows(scdReceivedData)
                                val allData = scdMaster.allData
                                if (allData.isNotEmpty()) {
                                    val data = allData[0]
                                    result.scaleType =
                                        when (data["scale_mainboard_type"]?.get(0)?.toInt()) {
                                            10 -> SCALE_TYPE_SM100
                                            11 -> SCALE_TYPE_SM110
                                            else -> "unknown"
                                        }
                                    scaleContext?.log(LEVEL_INFO, "scaleType is ${result.scaleType}")
                                } else {
                                    hasError = true
                                }
                            } else {
                                hasError = true
                            }
                        }
                        // Without verification the send always runs, and with verification it runs
                        // only when the type was read.
                        if (!bVerifyScaleType || !hasError) {
                            for ((key, value) in convertInfoList.twsTableData.masters) {
                                // A verified scale of any type but SM110 skips the Tbt table and
                                // gets every other table.
                                if (bVerifyScaleType && result.scaleType != SCALE_TYPE_SM110 && key == "Tbt") {
                                    println("Old scale not support 2d barcode, ignored!")
                                    continue
                                }
                                value?.let { master ->
                                    convertInfoList.twsTableData.scaleData[key]?.let {
                                        for (i in it) {
                                            // Each block is sent over this scale's TWS connection,
                                            // and a failure does not stop the rest.
                                            if (!master.sendData(tws, i)) {
                                                hasError = true
                                            } else {
                                                result.sentList.add(key)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            hasError = true
                        }
                        // The verification outcome and the send outcome both feed the same
                        // hasError flag.
                        if (!hasError) {
                            val s = result.sentList.joinToString(",")
                            scaleContext?.log(LEVEL_INFO, "send $s to $scaleIpAddress ok")
                        } else {
                            scaleContext?.log(LEVEL_ERROR, "send masters to $scaleIpAddress failed")
                        }
                    } else {
                        // A failed TWS connection skips both verification and sending.
                        hasError = true
                        scaleContext?.log(LEVEL_ERROR, "Failed to Connect to $scaleIpAddress")
                    }
                    !hasError
                }
            }
        }
        return processScales(
            scaleStringList,
            callbackImportMasterToSenderInput,
            callbackImportMasterToSenderProcessFTP,
            callbackImportMasterToSenderProcessTWS
        )
    }

    /**处理秤内容的解析,划分秤的类型为不同的接口*/
    protected fun processScales(
        scaleStringList: String,
        callbackInput: ICallbackInput,
        callbackProcessFtp: ICallbackResult,
        callbackProcessTws: ICallbackResult
    ): Boolean {
        // Fresh lists are assigned on every call, so only the scales named in this call are
        // processed.
        lstTwsScales = ArrayList()
        lstFtpScales = ArrayList()
        // Each entry has the form host:type:user:password. "host:110" goes to TWS, a bare "host"
        // is treated as SM120, and "host:120:u" uses user u with the default password.
        val allScales = scaleStringList.split(",")
        for (i in allScales) {
            val each = i.trim()
            // Blank entries, for example from a trailing comma, are skipped and not counted.
            if (each.isEmpty()) continue
            val scalesSplit = each.split(":")
            val scaleIpAddress = scalesSplit[0]
            //如果:后面有内容则IP地址后面的参数必是scaleType否则默认为SM120
            val scaleType = if (scalesSplit.size > 1) scalesSplit[1] else SCALE_TYPE_SM120
            // Only an exact SM110 type goes to the TWS group. Every other value, unknown ones
            // included, goes to the FTP group.
            if (scaleType == SCALE_TYPE_SM110) {
                lstTwsScales.add(
                    Result(
                        scaleIpAddress = scaleIpAddress, scaleType = scaleType
                    )
                )
            } else {  // NOT SM110 ,so may be SM120 or SM100
                // User and password are resolved only for the FTP group, from the entry or the
                // constructor defaults.
                val fUserName = if (scalesSplit.size > 2) scalesSplit[2] else mUserName!!
                val fPassword = if (scalesSplit.size > 3) scalesSplit[3] else mPassword!!
                lstFtpScales.add(
                    Result(
                        scaleIpAddress = scaleIpAddress,
                        scaleType = scaleType,
                        userName = fUserName,
                        password = fPassword
                    )
                )
            }
        }

        // The input callback learns which groups are non-empty. If it returns false, no scale is
        // contacted and getSuccessScales is not called.
        if (!callbackInput.proc(lstTwsScales.size > 0, lstFtpScales.size > 0)) return false
        val sendOkList = ArrayList<String>()
        val sendNgList = ArrayList<String>()
        //多线程
        val executor = Executors.newFixedThreadPool(20) //线程池
        // Each scale gets its own task, so one slow or unreachable scale does not hold up the
        // others.
        for (result in lstFtpScales) {
            //ftp发给秤
            executor.execute {
                // The result lists are shared by the pool threads, so every add is synchronized. A
                // callback that throws puts its scale in neither list.
                if (callbackProcessFtp.getResult(result)) {
                    synchronized(sendOkList) { sendOkList.add(result.scaleIpAddress) }
                } else {
                    synchronized(sendNgList) { sendNgList.add(result.scaleIpAddress) }
                }
            }
        }
        for (result in lstTwsScales) {
            //tws发给秤
            executor.execute {
                if (callbackProcessTws.getResult(result)) {
                    synchronized(sendOkList) { sendOkList.add(result.scaleIpAddress) }
                } else {
                    synchronized(sendNgList) { sendNgList.add(result.scaleIpAddress) }
                }
            }
        }
        // shutdown lets queued tasks finish, and the loop polls every 20 ms until all of them end,
        // so this method blocks the caller until every scale is done.
        executor.shutdown()
        while (true) {
            if (executor.isTerminated) {
                break
            }
            // Afterwards getSuccessScales receives the successful addresses in completion order.
            // The result is true only if every parsed scale succeeded, and an empty list gives 0
            // == 0, which is true.
            Thread.sleep(20)
        }
        //所有Scale处理完成
        scaleContext?.getSuccessScales(sendOkList.joinToString(","))
        //全部成功
        return sendOkList.size == lstTwsScales.size + lstFtpScales.size
    }

    /**
     * Retrieve Report
     *
     * @param scaleStringList 秤的列表,"192.168.1.20:120:admin:admin,192.168.1.20:110:admin,..."
     * @param reportMasterName 报表的名字,"PluD"
     * @param callbackScaleReport 接收报表数据的回调
     *
     * @return 是否全部成功
     */
    fun retrieveReport(
        scaleStringList: String,
        reportMasterName: String,
        callbackScaleReport: IScaleReport?
    ): Boolean {
        // Reads one report master from an SM120-group scale and passes its CSV export to
        // callbackScaleReport. That callback can run on several pool threads at once.
        val callbackRetrieveReportProcessFTP = object : ICallbackResult {
            override fun getResult(result: Result): Boolean {
                val scaleIpAddress = result.scaleIpAddress
                val userName = result.userName
                val password = result.password
                return if (GlobalSettings.isTwsForSm120) {
                    var retrieveReportResult = false
                    // An unknown report name fails the scale before it connects.
                    val report = masterFactory[PROTO_FTP]?.createMaster(reportMasterName) ?:
                        //不合法的报表名单
                        return false.also {
                            scaleContext?.log(LEVEL_ERROR, "Report Name Error $reportMasterName")
                        }
                    scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                    Sm120TWS(scaleContext).use { tws ->
                        if (tws.connect(scaleIpAddress)) {
                            scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                            // Data is received and parsed into the report's rows. The callback
                            // gets the export even when addRows returns false.
                            val receivedData = report.receiveData(tws)
                            retrieveReportResult = report.addRows(receivedData)
                            callbackScaleReport?.retrieveData(scaleIpAddress, report.exportCsv())
                        }
                        retrieveReportResult
                    }
                } else {
                    // The report is created once per scale, so rows from different scales never
                    // mix.
                    val report = masterFactory[PROTO_FTP]?.createMaster(reportMasterName) ?:
                        //不合法的报表名单
                        return false.also {
                            scaleContext?.log(LEVEL_ERROR, "Report Name Error $reportMasterName")
                        }
                    scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                    FTP120(
                        scaleIpAddress, userName = userName, password = password, scaleContext = scaleContext
                    ).use { ftp ->
                        if (ftp.connect()) {
                            scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                            // The report names the file to fetch from the scale.
                            val dataRecv = ftp.recvData(report.ftpReceivingFullFileName)
                            // Because use is inline, this return leaves getResult directly. A null
                            // download counts as failure, and the callback is not called.
                            return if (dataRecv != null) {
                                val receivedData = report.addRows(
                                    Common.convertScaleToPc(dataRecv).decode()
                                )
                                callbackScaleReport?.retrieveData(scaleIpAddress, report.exportCsv())
                                receivedData
                            } else {
                                false
                            }
                        }
                        // This is reached only when the FTP connection fails.
                        false
                    }
                }
            }
        }
        // SM110 scales read the report through the TWS factory's master.
        val callbackRetrieveReportContinueTWS = object : ICallbackResult {
            override fun getResult(result: Result): Boolean {
                val scaleIpAddress = result.scaleIpAddress
                // An invalid report name is logged together with the scale address and fails that
                // scale.
                val report = masterFactory[PROTO_TWS]?.createMaster(reportMasterName) ?:
                    //不合法的报表名单
                    return false.also {
                        scaleContext?.log(
                            LEVEL_ERROR, "report name Error for $scaleIpAddress"
                        )
                    }
                scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                return TWS(scaleContext).use { tws ->
                    if (tws.connect(scaleIpAddress)) {
                        scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                        // receiveData pulls the report over the open TWS connection.
                        val receivedData = report.receiveData(tws)
                        val addResult = report.addRows(receivedData)
                        // The callback gets the export even when addRows reports failure.
                        callbackScaleReport?.retrieveData(scaleIpAddress, report.exportCsv())
                        addResult
                    } else {
                        // A failed connection returns false without calling the callback.
                        return@use false
                    }
                }
            }
        }
        return processScales(
            scaleStringList,
            object : ICallbackInput {
                override fun proc(existTwsScale: Boolean, existFtpScale: Boolean): Boolean = true
            },
            callbackRetrieveReportProcessFTP,
            callbackRetrieveReportContinueTWS
        )
    }

    /**
     * Sends the current local date and time as a one-line CSV import to every listed scale.
     */
    fun syncDateTime(
        scaleStringList: String
    ): Boolean {
        // The pattern yields five comma-separated two-digit fields, which the template maps in
        // order to Year, Month, Day, Hour and Minute. The literal expression 255 fills
        // DateTimeCode, and the scale type is not verified.
        val dateFormat: DateFormat = SimpleDateFormat("yy,MM,dd,HH,mm")
        val calendar = Calendar.getInstance()
        val date = dateFormat.format(calendar.time)
        return importMaster(
            scaleStringList,
            date, "[" + "{ \"source_expr\": \"255\", \"target_field\": \"DateTimeCode\"}," + "{ \"source_expr\": \"$(1)\", \"target_field\": \"Year\"}," + "{ \"source_expr\": \"$(2)\", \"target_field\": \"Month\"}," + "{ \"source_expr\": \"$(3)\", \"target_field\": \"Day\"}," + "{ \"source_expr\": \"$(4)\", \"target_field\": \"Hour\"}," + "{ \"source_expr\": \"$(5)\", \"target_field\": \"Minute\"}" + "]", false
        )
    }

}
