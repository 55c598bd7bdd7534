/*
 * Holds the records of one numbered scale file and converts them between hex DAT lines, CSV text
 * and in-memory rows. The constructor turns the Field descriptions into an ordered FieldInfo list
 * plus a by-name lookup, and records the key fields and the size field. A row is made by
 * createRow, filled, and then passed to importLine, either from addRow or from importDat through
 * addRows. importLine updates the status-byte bits, turns BIN cells back into strings, and stores
 * the row in dataMap under a tab-joined key, or appends it to dataList when there are no key
 * fields. createDat and exportCsv read the stored rows back out, and the copy and send/receive
 * methods pass text through an IReadWrite under fileNo.
 */
package com.pelviza.internal.sm110

import com.pelviza.internal.common.IMaster
import com.pelviza.internal.common.IReadWrite
import com.pelviza.internal.common.hexToInt
import com.pelviza.internal.common.toHex
import kotlin.math.min

class Master(
    argName: String,
    argFileNo: Int,
    argFieldData: Array<Field>,
) : IMaster {
    companion object {
        /**
         * Header transform: each field's name becomes one CSV column heading.
         */
        private val exportCsvFieldTransform =
            { it: FieldInfo -> it.name }
        /**
         * Used for keyed data: for a stored row, gives a per-field function that joins that
         * field's string array into one cell, or an empty cell when the row has no such field.
         */
        private val exportCsvRowTransform3 =
            { dataRow: Map<String, Array<String>> ->
                { it: FieldInfo -> dataRow[it.name]?.joinToString("") ?: "" }
            }
        /**
         * Used for unkeyed data: same as the keyed transform, except that BARCODEDATA values are
         * wrapped in double quotes, so 12,34 becomes one cell "12,34".
         */
        private val exportCsvRowTransform6 =
            { dataRow: Map<String, Array<String>> ->
                { it: FieldInfo ->
                    if (it.type == "BARCODEDATA")
                        "\"${dataRow[it.name]?.joinToString("") ?: ""}\""
                    else
                        dataRow[it.name]?.joinToString("") ?: ""
                }
            }
        /**
         * Builds one key field's part of the composite key from the first element of its stored
         * array; a null array yields the text "null", because of Kotlin's nullable toString.
         */
        private val importLineKeyTransform: (Array<String>?) -> String =
            {
                if (listOf("ASCII", "BARCODEDATA").contains(it?.get(0).toString())) {
                    it?.get(0).toString().trim()
                } else {
                    it?.get(0).toString()
                }
            }
        /**
         * Same rule as importLineKeyTransform; used by importLine_old.
         */
        private val importLineOldKeyTransform: (Array<String>?) -> String =
            {
                if (listOf("ASCII", "BARCODEDATA").contains(it?.get(0).toString())) {
                    it?.get(0).toString().trim()
                } else {
                    it?.get(0).toString()
                }
            }
    }

    private val name = argName
    override val fileNo: Int = argFileNo
    /**
     * Names of fields flagged key, in declared order; their values joined form the dataMap key,
     * and an empty list sends rows to dataList instead.
     */
    private var keyFieldNames = arrayListOf<String>()
    /**
     * Holds one entry for each Field that was read without an exception, in constructor order;
     * each FieldInfo index is the position in argFieldData.
     */
    private var fieldsInfo = arrayListOf<FieldInfo>()
    /**
     * Refers to the same FieldInfo objects by name; with a duplicate name, the later field
     * replaces the earlier entry here but both stay in fieldsInfo.
     */
    private var fieldsInfoDic = linkedMapOf<String, FieldInfo>()
    /**
     * Position of the field whose isSize() returned 1; it stays -1 when there is none, and the
     * last one wins if there are several.
     */
    private var recordSizeFieldIndex = -1

    /**
     * Each field is read on its own, so an exception is logged and only that field is left out.
     */
    init {
        argFieldData.forEachIndexed { i, field ->
            try {
                val name = field.name
                val len = field.length
                val type = field.type
                val isSize = field.isSize()
                val disable = field.disable

                // Only BIN fields keep their bit layout; every other type gets an empty detail
                // array.
                var detail = arrayOf<Map<String, Int>>()
                if (type == "BIN") {
                    detail = field.detail
                }

                val visible = field.visible
                val printable = field.printable
                val related = field.related

                if (isSize == 1) {
                    this.recordSizeFieldIndex = i
                }
                if (field.key == 1) {
                    this.keyFieldNames.add(name)
                }
                this.fieldsInfo.add(
                    FieldInfo(
                        i,
                        len, name, type, disable, field.fixed, detail, visible, printable, related
                    )
                )
                this.fieldsInfoDic[name] = this.fieldsInfo.last()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds one DAT line from a stored row by walking the fields in order and appending each
     * field's hex text from its type's converter in callList. Disabled fields, fields absent from
     * the row, and fields whose visibility bit is 0 are left out entirely, so they take no space
     * in the line.
     */
    private fun convertToDat(newRow: Map<String, Array<String>>): String {
        val datRows: ArrayList<String> = arrayListOf()
        for (f in fieldsInfo) {
            try {
                if (f.disable == 1) {
                    continue
                }
                val name = f.name
                val visible = f.visible
                val type = f.type
                val len = f.len * 2 //to hex
                val index = f.index
                if (index == recordSizeFieldIndex) {
                    // Writes zeros as a placeholder of the size field's full width (a len of 2
                    // gives "0000"), so that the size computed below counts the size field itself.
                    datRows.add("0".repeat(fieldsInfo[recordSizeFieldIndex].len * 2))
                    continue
                }
                if (!newRow.containsKey(name)) {
                    continue
                }

                var skip = false
                // The controlling BIN field's CSV text is parsed into status-byte maps;
                // visible.byte is 1-based and bit value 0 drops this field. If the controlling
                // value is not a String, the field is kept.
                if (visible != null) {
                    val prevData = newRow[visible.name]?.get(0)
                    if (prevData is String) {
                        val prevStatusBytes =
                            BINReader().csvToCell(
                                prevData,
                                0,
                                fieldsInfoDic[visible.name] as FieldInfo
                            ) as Array<*>
                        val bits = prevStatusBytes[visible.byte - 1] as MutableMap<*, *>
                        skip = bits[visible.bit] == 0
                    }
                }
                if (skip) {
                    continue
                }

                // Only the first element of the row's array is used; a null becomes an empty
                // string before conversion.
                var dest: Any? = (newRow[name] as Array<*>)[0]
                if (dest == null) {
                    dest = ""
                }
                // An unknown type or a null converter result adds an empty string, which adds
                // nothing to the length.
                datRows.add(callList[type]?.csvToDat(dest, len, f) as String? ?: "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The size is in bytes (hex characters / 2): 40 hex characters give 20, written as
        // toHex(20, fieldLength) in upper case.
        val size = datRows.joinToString("").length / 2

        val fieldLength = fieldsInfo[recordSizeFieldIndex].len * 2
        datRows[recordSizeFieldIndex] = toHex(size, fieldLength).uppercase()
        return datRows.joinToString("").uppercase()
    }

    /**
     * Converts one field's cell in place. For BIN, an empty or null value becomes fresh zeroed
     * status bytes and a non-empty string is parsed; a value that is already an array is left
     * alone, so repeated calls do no harm. For other types, a failed conversion, including a null
     * value, silently leaves the cell unchanged.
     */
    private fun csvToCell(newRow: Map<Any, Array<Any?>>, fieldInfo: FieldInfo) {
        val name = fieldInfo.name
        val visible = fieldInfo.visible
        val type = fieldInfo.type
        val len = fieldInfo.len
        var csvData = newRow[name]?.get(0)
        if (type == "BIN") {
            val arrData = csvData as? Array<Any?>
            val strData = csvData as? String
            if ((strData == null || strData.isEmpty()) && arrData == null) {
                try {
                    newRow[name]!![0] = initStatusByte(fieldInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (strData != null && strData.isNotEmpty()) {
                try {
                    newRow[name]!![0] =
                        BINReader().csvToCell(strData, fieldInfo.len * 2, fieldInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            try {
                newRow[name]!![0] = callList[type]!!.csvToCell(csvData!!, len, fieldInfo)
            } catch (e: Exception) {
            }
        }
    }

    // Length in hex characters of the ASCII data at the start of cellDataArg, including padding and terminator
    private fun getLengthOfAscii(cellDataArg: String, maxLength: Int): Int {
        var result = 0
        var cellData = cellDataArg
        while (cellData.isNotEmpty()) {
            // Each segment's data length is the byte at hex characters 2..3, and the segment spans
            // that many bytes plus a 4-character header; for example, "03" gives 3*2+4 = 10.
            var index = hexToInt(cellData.slice(2..3)) * 2 + 4
            result += index
            // Every bound is min(maxLength, length of the remaining text).
            if (index >= min(maxLength, cellData.length)) {
                break
            }
            // A 0C byte right after a segment ends the data; it is counted, so "0103AABBCC0C"
            // measures 12.
            if (cellData.slice(index..index + 1) == "0C") {
                result += 2
                break
            }
            // Padding bytes 00 and 0D after a segment are counted and skipped before the next
            // segment is read.
            while (index < min(maxLength, cellData.length) &&
                listOf("00", "0D").contains(cellData.slice(index..index + 1))
            ) {
                result += 2
                index += 2
            }
            if (index >= min(maxLength, cellData.length)) {
                break
            }
            cellData = cellData.substring(index)
        }
        return result
    }

    /**
     * Parses one DAT line into a fresh row, walking the enabled fields in order with a running hex
     * offset. A field whose visibility bit is 0 in an already decoded status field is treated as
     * absent from the line and takes no characters. A status field placed after the fields it
     * controls is still null at that point, so the lookup throws, the status counts as 0, and
     * those fields are skipped.
     */
    private fun importDat(line: String): Boolean {
        val newRow = createRow()
        try {
            val csvRows: ArrayList<String> = arrayListOf()
            var index = 0
            val importFieldMap = ArrayList<String>()
            for (f in this.fieldsInfo) {
                if (f.disable == 1) {
                    continue
                }

                val name = f.name
                val visible = f.visible
                var visibleStatus = 0
                if (visible != null) {
                    try {
                        visibleStatus =
                            (BINReader().csvToCell(
                                newRow[visible.name]?.get(0)!!,
                                fieldsInfoDic[visible.name]!!.len * 2,
                                fieldsInfoDic[visible.name]!!,
                            ) as Array<*>).filterIsInstance<MutableMap<*, *>>()[visible.byte - 1]
                            [visible.bit] as Int
                    } catch (e: Exception) {
                        visibleStatus = 0
                    }
                }
                if (visible != null && visibleStatus == 0) {
                    continue
                }

                importFieldMap.add(name)

                val type = f.type
                val len = f.len * 2 //to hex
                // ASCII length is measured from the data, BARCODEDATA takes the rest of the line,
                // and every other type takes its fixed len*2 characters.
                val datLen = when (type) {
                    "ASCII" -> {
                        getLengthOfAscii(line.substring(index), len)
                    }
                    "BARCODEDATA" -> {
                        line.length - index
                    }
                    else -> {
                        f.len * 2
                    }
                }
                // A line too short for this slice throws outside the inner try, and the outer
                // catch makes the whole line fail.
                val dest = line.slice(index until index + datLen)

                try {
                    // A type with no converter gives the text "null" here, through the nullable
                    // toString.
                    val strDest = callList[type]?.datToCsv(dest, datLen, f).toString()
                    (newRow[name] as Array<Any?>)[0] = strDest
                    csvRows.add(strDest)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                index += datLen
            }

            // The decoded row is then stored in the same way as a row from addRow.
            return importLine(newRow)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Gives one map per detail entry with every bit name set to 0, keeping the bit order; a null
     * detail gives an empty array.
     */
    private fun initStatusByte(fieldInfo: FieldInfo): Array<Any?> {
        val detail = fieldInfo.detail
        val statusBytes = arrayListOf<Map<String, Int>>()
        if (detail != null) {
            for (statusByte in detail) {
                val bits = linkedMapOf<String, Int>()
                for (bitName in statusByte.keys) {
                    bits[bitName] = 0
                }
                statusBytes.add(bits)
            }
        }
        return statusBytes.toArray()
    }

    /**
     * Takes a row shaped by createRow and stores it through importLine.
     */
    override fun addRow(newRow: Map<Any, Array<Any?>>, syncStatusBytes: Boolean): Boolean {
        return importLine(newRow, syncStatusBytes)
    }

    /**
     * Runs in two passes. The first, in reverse field order, sets the status-byte bits of fields
     * that have data and converts BIN cells to maps. The second, in forward order, turns every
     * enabled field into its stored string form and files the row.
     */
    private fun importLine(newRow: Map<Any, Array<Any?>>, syncStatusBytes: Boolean = true): Boolean {
        val fieldValues = arrayListOf<Array<String>>()
        val importFieldMap = ArrayList<String>()

        for (f in this.fieldsInfo.reversed()) {
            if (f.disable == 1) {
                continue
            }

            val name = f.name
            val visible = f.visible
            val printable = f.printable
            val dest = newRow[name]?.get(0)
            val type = f.type
            val related = f.related

            // null when the field has no related field
            val relatedHasData: Boolean? = if (related != null) {
                val relatedField = fieldsInfoDic[related]
                val relatedCsvData =
                    if (relatedField != null) newRow[relatedField.name]?.get(0) else null
                if (relatedField == null || relatedField.fixed != 1) {
                    !((relatedCsvData as? String)?.isEmpty() == true || relatedCsvData == null)
                } else {
                    true
                }
            } else {
                null
            }

            // A field counts as having data when its related field has data, when it is fixed, or
            // when its own value is non-null and non-empty.
            val hasData = if (relatedHasData != true && f.fixed != 1) {
                !((dest as? String)?.isEmpty() == true || dest == null)
            } else {
                true
            }

            if (hasData) {
                if (visible != null) {
                    try {
                        csvToCell(newRow, fieldsInfoDic[visible.name]!!)
                        val statusBytes = (newRow[visible.name]!![0] as Array<*>)
                            .filterIsInstance<MutableMap<*, *>>()
                        val current = statusBytes[visible.byte - 1][visible.bit] as? Int
                        // value is always 1 inside this branch, and OR-ing it with the current bit
                        // means this pass only sets visibility bits and never clears them.
                        val value = if (hasData) 1 else 0
                        @Suppress("UNCHECKED_CAST")
                        (statusBytes[visible.byte - 1] as MutableMap<String, Int>)[visible.bit] =
                            current?.or(value) ?: value
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                if (printable != null) {
                    try {
                        csvToCell(newRow, fieldsInfoDic[printable.name]!!)
                        val statusBytes = (newRow[printable.name]!![0] as Array<*>)
                            .filterIsInstance<MutableMap<*, *>>()
                        @Suppress("UNCHECKED_CAST")
                        (statusBytes[printable.byte - 1] as MutableMap<String, Int>)[printable.bit] =
                            if (hasData) 1 else 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A related BIN field with no data is also given zeroed status bytes, so that it
                // can be serialized in the second pass.
                if (type == "BIN") {
                    csvToCell(newRow, f)
                    if (related != null && relatedHasData == false) {
                        fieldsInfoDic[related]?.let {
                            if (it.type == "BIN") {
                                csvToCell(newRow, it)
                            }
                        }
                    }
                }
            }
        }

        // An enabled field with no visibility link and an empty value is stored as "0"; BIN maps
        // are turned back into text by their converter, and any failure silently drops that field
        // from the row.
        for (f in fieldsInfo) {
            if (f.disable == 1) {
                continue
            }
            val name = f.name
            val visible = f.visible
            val type = f.type
            val len = f.len
            var dest = newRow[name]?.get(0)

            if (visible == null && ((dest as? String)?.isEmpty() == true || dest == null)) {
                try {
                    fieldValues.add(arrayOf("0"))
                    importFieldMap.add(name)
                } catch (e: Exception) {
                }
            } else {
                try {
                    if (type == "BIN") {
                        dest = callList[type]!!.cellToCsv(dest!!, len, f)
                    }
                    fieldValues.add(arrayOf(dest.toString()))
                    importFieldMap.add(name)
                } catch (e: Exception) {
                }
            }
        }

        // With key fields set, a row whose key equals an earlier one replaces it, and the key
        // keeps its first insertion position in the linked map; key values "12" and "3" give the
        // key "12\t3".
        if (importFieldMap.size > 0 && fieldValues.size > 0) {
            val result = importFieldMap.zip(fieldValues).toMap().toMutableMap()
            if (keyFieldNames.size > 0) {
                val key = keyFieldNames.map { result[it] }
                    .joinToString("\t", transform = importLineKeyTransform)
                dataMap[key] = result
                return true
            } else {
                return dataList.add(result)
            }
        }
        return false
    }

    /**
     * Older form of importLine. It first parses every cell with forced BIN creation. When
     * syncStatusBytes is set, it writes each visibility and printable bit as 1 or 0 from the
     * field's own value, so empty fields clear their bits. It has no related-field handling, and
     * every field is converted with cellToCsv.
     */
    private fun importLine_old(newRow: Map<Any, Array<Any?>>, syncStatusBytes: Boolean = true): Boolean {
        var added = true
        csvToCell(newRow, true)
        val fieldValues = arrayListOf<Array<String>>()
        val importFieldMap = ArrayList<String>()

        if (syncStatusBytes) {
            for (f in this.fieldsInfo.reversed()) {
                if (f.disable == 1) {
                    continue
                }

                val name = f.name
                val visible = f.visible
                val printable = f.printable
                val dest = newRow[name]?.get(0)
                val hasData = !((dest as? String)?.isEmpty() == true || dest == null)

                if (visible != null) {
                    try {
                        val statusBytes = (newRow[visible.name]!![0] as Array<*>)
                            .filterIsInstance<MutableMap<*, *>>()
                        @Suppress("UNCHECKED_CAST")
                        (statusBytes[visible.byte - 1] as MutableMap<String, Int>)[visible.bit] =
                            if (hasData) 1 else 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                if (printable != null) {
                    try {
                        val statusBytes = (newRow[printable.name]!![0] as Array<*>)
                            .filterIsInstance<MutableMap<*, *>>()
                        @Suppress("UNCHECKED_CAST")
                        (statusBytes[printable.byte - 1] as MutableMap<String, Int>)[printable.bit] =
                            if (hasData) 1 else 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        for (f in fieldsInfo) {
            if (f.disable == 1) {
                continue
            }
            val name = f.name
            val visible = f.visible
            val type = f.type
            val len = f.len
            val dest = newRow[name]?.get(0)
            val isEmptyWithoutStatus =
                visible == null && ((dest as? String)?.isEmpty() == true || dest == null)

            try {
                if (isEmptyWithoutStatus) {
                    fieldValues.add(arrayOf("0"))
                    importFieldMap.add(name)
                    continue
                }
                fieldValues.add(arrayOf(callList[type]!!.cellToCsv(dest!!, len, f).toString()))
                importFieldMap.add(name)
            } catch (e: Exception) {
            }
        }

        if (importFieldMap.size <= 0 || fieldValues.size <= 0) {
            return false
        }
        val result = importFieldMap.zip(fieldValues).toMap().toMutableMap()
        if (keyFieldNames.size > 0) {
            val key = keyFieldNames.map { result[it] }
                .joinToString("\t", transform = importLineOldKeyTransform)
            dataMap[key] = result
        } else {
            added = dataList.add(result)
        }
        return added
    }

    /**
     * Converts every enabled cell in place. The row must come from createRow, because a missing
     * field name makes the cast throw out of this method. With bForceCreate, an empty BIN always
     * gets zeroed status bytes; without it, only a BIN field with no visibility link does.
     */
    private fun csvToCell(newRow: Map<Any, Array<Any?>>, bForceCreate: Boolean = true) {
        for (f in fieldsInfo) {
            if (f.disable == 1) {
                continue
            }
            val name = f.name
            val visible = f.visible
            val type = f.type
            val len = f.len
            val dest = (newRow[name] as Array<*>)[0]

            if (type == "BIN") {
                val strData = dest as? String
                if ((visible == null || bForceCreate) && (strData == null || strData.isEmpty())) {
                    try {
                        newRow[name]!![0] = initStatusByte(f)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (strData != null && strData.isNotEmpty()) {
                    try {
                        newRow[name]!![0] = BINReader().csvToCell(strData, f.len * 2, f)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                try {
                    newRow[name]!![0] = callList[type]!!.csvToCell(dest!!, len, f)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * trimEnd removes a trailing carriage return from CRLF text. The first line that fails stops
     * the import and returns false, and rows stored before it are kept.
     */
    override fun addRows(data: String): Boolean {
        val lines = data.split("\n")
        for (line in lines) {
            if (!importDat(line.trimEnd())) return false
        }
        return true
    }

    /**
     * Both stores are emptied, because which one is used depends on keyFieldNames.
     */
    override fun clear() {
        dataList.clear()
        dataMap.clear()
    }

    override fun copyDataFromScale(readWrite: IReadWrite): String {
        val data = receiveData(readWrite)
        return data
    }

    override fun copyDataToScale(readWrite: IReadWrite, data: String): Boolean {
        val result = sendData(readWrite, data)
        return result
    }

    /**
     * Makes one DAT line per stored row, keyed rows in map insertion order, drops empty results
     * and joins the rest with \n.
     */
    override fun createDat(): String {
        val datRows = if (keyFieldNames.size > 0) {
            dataMap.values.map { convertToDat(it) }
        } else {
            dataList.map { convertToDat(it) }
        }
        val dat = datRows.filter { it.isNotEmpty() }.reduce { acc, s -> "$acc\n$s" }
        return dat
    }

    /**
     * Each field gets one single-element array reachable both by its 1-based position and by its
     * name; it is the same array object, so a write under either key is seen through the other.
     * For example, a first field "PLU" is both row[1] and row["PLU"].
     */
    override fun createRow(): Map<Any, Array<Any?>> {
        val row = mutableMapOf<Any, Array<Any?>>()
        var i = 0
        for (f in fieldsInfo) {
            row[++i] = arrayOf(null)
            row[f.name] = row[i]!!
        }
        return row
    }

    override val fieldKeys: String
        get() = keyFieldNames.joinToString(",")

    /**
     * The header lists every field, including disabled ones, and each data row is prefixed with
     * CRLF by the fold.
     */
    override fun exportCsv(): String {
        val header = this.fieldsInfo.joinToString(",", transform = exportCsvFieldTransform)
        val tsvRows = if (keyFieldNames.size > 0) {
            dataMap.values.map { dataRow ->
                val transform = exportCsvRowTransform3(dataRow)
                this.fieldsInfo.joinToString(",", transform = transform)
            }
        } else {
            dataList.map { dataRow ->
                val transform = exportCsvRowTransform6(dataRow)
                this.fieldsInfo.joinToString(",", transform = transform)
            }
        }.filter { it.isNotEmpty() }.fold("") { acc: String, s: String -> "$acc\r\n$s" }
        val tsv = "$header\r\n$tsvRows\r\n"
        return tsv
    }

    override val fileName: String
        get() = name
    /**
     * No FTP file names are given for this file type; both getters return empty strings.
     */
    override val ftpSendingFullFileName: String
        get() = ""
    override val ftpReceivingFullFileName: String
        get() = ""
    /**
     * Keyed data is returned as a new list of the map's values, while unkeyed data returns the
     * live dataList itself.
     */
    val allData: List<Map<String, Array<String>>>
        get() = if (keyFieldNames.size > 0) {
            ArrayList(dataMap.values)
        } else {
            dataList
        }

    /**
     * Stores the rows when there are no key fields, in insertion order.
     */
    private val dataList = arrayListOf<Map<String, Array<String>>>()
    /**
     * Stores the rows when there are key fields, keyed by the tab-joined key values, in
     * first-insertion order.
     */
    private val dataMap = linkedMapOf<String, Map<String, Array<String>>>()

    /**
     * Reads the text of this file number through readWrite, passing an empty string as the second
     * argument.
     */
    override fun receiveData(readWrite: IReadWrite): String {
        return readWrite.receiveIn(fileNo, "")
    }

    /**
     * Writes the data for this file number through readWrite and returns its result.
     */
    override fun sendData(readWrite: IReadWrite, data: String): Boolean {
        return readWrite.sendOut(fileNo, "", data)
    }
}
