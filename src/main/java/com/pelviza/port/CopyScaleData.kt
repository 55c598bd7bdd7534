/*
 * Reads master data files from scales and writes them back, over FTP or TWS depending on the
 * scale. Both public methods hand three callbacks to processScales: an input callback that runs
 * once, and one result callback for FTP scales and one for TWS scales, called once per scale. The
 * callbacks share local maps built in the enclosing method. Reading gathers each file's lines
 * under its file name and returns them as "File:line" text. Writing first groups the input lines
 * by tag, then sends each group to every scale through the master that the protocol's factory
 * builds for that tag.
 */
package com.pelviza.port

import com.pelviza.internal.common.ICallbackInput
import com.pelviza.internal.common.ICallbackResult
import com.pelviza.internal.common.IMaster
import com.pelviza.internal.common.IMasterFactory
import com.pelviza.internal.common.IScaleContext
import com.pelviza.internal.common.IScaleContext.Companion.LEVEL_ERROR
import com.pelviza.internal.common.IScaleContext.Companion.LEVEL_INFO
import com.pelviza.internal.common.PROTO_FTP
import com.pelviza.internal.common.PROTO_TWS
import com.pelviza.internal.common.Result
import com.pelviza.internal.sm110.TWS
import com.pelviza.internal.sm120.FTP120

/**
 * Passes null as the first ScalesConverter argument; the user name and password default to
 * "admin".
 */
open class CopyScaleData @JvmOverloads constructor(scaleContext: IScaleContext? = null, userName: String? = "admin", password: String? = "admin")
    : ScalesConverter(null, scaleContext, userName, password) {

    // Master types whose file on the scale is deleted before copying when clearBeforeCopy is set
    open val deleteFlagTable: Map<String, Boolean>
        get() = mapOf(
                "Prf" to true, "Pff" to true, "Plu" to true, "Spm" to true, "Ing" to true,
                "Tex" to true, "Flb" to true, "Kas" to true, "Ima" to true, "Tbt" to true,
                "Spe" to false)

    /**
     * files is a comma-separated list of master names. Returns the collected lines, or an empty
     * string when processScales returns false.
     */
    fun readDataFilesFromScale(scaleStringList: String, files: String) : String{
        // Matches a line that already starts with a word tag and a colon, such as "Plu:12". A line
        // like "a b:c" fails because a space comes before the colon.
        val regEx = Regex("^(\\w+):(.+)")
        val scaleFileNameList = files.split(",")

        // Keyed by file name in order of first insertion, so the output is grouped by file rather
        // than by scale. Access is synchronized on the map itself because both result callbacks
        // write into it.
        val scaleDataList: MutableMap<String, ArrayList<String>> = linkedMapOf()
        return if (processScales(scaleStringList, object:ICallbackInput{
                    override fun proc(existTwsScale: Boolean, existFtpScale: Boolean): Boolean {
                        // Reading needs no input parsing, so progress jumps straight to 100.
                        scaleContext?.parseProgress(100)
                        return true
                    }
                }, object: ICallbackResult{
                    override fun getResult(result: Result): Boolean {
                        var existError = false
                        // use closes the FTP session even when the early return below leaves the
                        // block.
                        FTP120(result.scaleIpAddress, userName = result.userName, password = result.password, scaleContext = scaleContext).use { ftp ->
                            scaleContext?.log(LEVEL_INFO, "Connecting to ${result.scaleIpAddress}")
                            if (!ftp.connect()){
                                // A failed connect returns false for this scale only; no files are
                                // read from it.
                                return false
                            }
                            scaleContext?.log(LEVEL_INFO, "Connected to ${result.scaleIpAddress}")
                            // If no factory is registered for FTP, every file is skipped and the
                            // scale still counts as a success.
                            val listMaster = masterFactory[PROTO_FTP] as IMasterFactory?

                            for (file in scaleFileNameList) {
                                // A file name the factory does not recognise gives a null master
                                // and is skipped silently.
                                val master = listMaster?.createMaster(file)
                                if (master != null) {
                                    try {
                                        for (line in master.copyDataFromScale(ftp).split("\n")) {
                                            // Empty lines are dropped, so a trailing newline adds
                                            // no entry.
                                            if (line.length > 0) {
                                                synchronized(scaleDataList) {
                                                    if (scaleDataList[file] == null) {
                                                        scaleDataList[file] = arrayListOf()
                                                    }
                                                    // For file "Plu", the line "123\r" becomes "Plu:123"
                                                    // and "Plu:7\r" stays "Plu:7". Carriage returns are
                                                    // stripped in both cases.
                                                    scaleDataList[file]?.add(if (regEx.find(line) != null) line.replace("\\r".toRegex(), "") else "$file:$line".replace("\\r".toRegex(), ""))
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        scaleContext?.log(LEVEL_ERROR, "Error Receiving On $file:${e.message}")
                                        // One failing file does not stop the others; it only makes
                                        // this scale report false.
                                        existError = true
                                    }
                                }
                            }
                            return !existError
                        }
                    }
                },
                object: ICallbackResult{
                    override fun getResult(result: Result): Boolean {
                        var existError = false
                        val scaleIpAddress = result.scaleIpAddress
                        TWS(scaleContext).use { tws ->
                            scaleContext?.log(LEVEL_INFO, "Connecting to $scaleIpAddress")
                            if (!tws.connect(scaleIpAddress)){
                                return false
                            }
                            scaleContext?.log(LEVEL_INFO, "Connected to $scaleIpAddress")
                            val listMaster = masterFactory[PROTO_TWS] as IMasterFactory?
                            for (file in scaleFileNameList) {
                                val master = listMaster?.createMaster(file)
                                if (master != null) {
                                    try {
                                        // Unlike the FTP path, TWS lines are always prefixed with
                                        // the file name, even if they already carry a tag.
                                        for (line in master.receiveData(tws).split("\n")){
                                            if (line.length > 0) {
                                                synchronized(scaleDataList) {
                                                    if (scaleDataList[file] == null) {
                                                        scaleDataList[file] = arrayListOf()
                                                    }
                                                    scaleDataList[file]?.add("$file:$line".replace("\\r".toRegex(), ""))
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        scaleContext?.log(LEVEL_ERROR, "Error Receiving On $file:${e.message}")
                                        existError = true
                                    }
                                }
                            }
                            return !existError
                        }
                    }
                })){
            // Lines within a file are joined by newlines, and the file blocks are joined by one
            // more newline.
            scaleDataList.toList().joinToString("\n"){
                it.second.filter{
                    it.length > 0
                }.joinToString ("\n")
            }
        } else {
            ""
        }
    }

    @JvmOverloads
    fun writeDatFileToScales(scaleStringList: String, dataInput: String, clearBeforeCopy: Boolean = true) : Boolean{
        val regEx = Regex("^(\\w+):(.+)")
        val scaleDataList: MutableMap<String, ArrayList<String>> = linkedMapOf()
        val scaleDataJoined : MutableMap<String, String> = linkedMapOf()
        return processScales(scaleStringList, object : ICallbackInput {
            override fun proc(existTwsScale: Boolean, existFtpScale: Boolean): Boolean {
                val list = dataInput.split("\n")
                for ((i, line) in list.withIndex()) {
                    // Progress is based on the line index; four lines report 0, 25, 50 and 75, and
                    // 100 follows after grouping.
                    scaleContext?.parseProgress((i.toFloat() / list.size * 100).toInt())
                    // Lines without a "word:" prefix are ignored.
                    val result = regEx.find(line)
                    if (result != null) {
                        // Group 1 is the tag and key; group 2 is the content with leading
                        // whitespace removed.
                        val currentScaleLine = result.groupValues[2].trimStart()
                        if (scaleDataList[result.groupValues[1]] == null) {
                            scaleDataList[result.groupValues[1]] = arrayListOf()
                        }
                        scaleDataList[result.groupValues[1]]?.add(currentScaleLine)
                    }
                }
                val data = mutableListOf<String>()

                for ((key, value) in scaleDataList) {
                    // Blank entries are dropped before joining; the per-tag list is then cleared
                    // because only the joined text is used later.
                    scaleDataJoined[key] = value.filter {
                        it.trim().length > 0
                    }.joinToString("\n")
                    value.clear()
                }
                scaleContext?.parseProgress(100)
                // Empty input is logged but still returns true; each result callback then returns
                // false for every scale.
                if (scaleDataJoined.size > 0) {
                    return true
                } else {
                    scaleContext?.log(LEVEL_ERROR, "Empty Data")
                    return true
                }
            }
        }, object : ICallbackResult{
            override fun getResult(result: Result): Boolean {
                if (scaleDataJoined.size > 0) {
                    var allSuccess = true
                    FTP120(result.scaleIpAddress, userName = result.userName, password = result.password, scaleContext = scaleContext).use { ftp ->
                        scaleContext?.log(LEVEL_INFO, "Connecting to ${result.scaleIpAddress}")
                        // On a failed connect this scale gets false and none of its tags are sent.
                        if (!ftp.connect()) {
                            return false
                        }

                        scaleContext?.log(LEVEL_INFO, "Connected to ${result.scaleIpAddress}")

                        val listMaster = masterFactory[PROTO_FTP] as IMasterFactory?
                        for ((key, data) in scaleDataJoined) {
                            val master: IMaster? = listMaster?.createMaster(key)
                            if (master != null) {
                                // The file is deleted only when clearBeforeCopy is set and the tag
                                // maps to true. "Spe", or a tag missing from the table, is copied
                                // without deletion. If the deletion fails, && skips
                                // copyDataToScale.
                                val success = (if (clearBeforeCopy && deleteFlagTable[key] == true) {
                                    ftp.deleteData(master.ftpSendingFullFileName)
                                } else {
                                    true
                                }) && master.copyDataToScale(ftp, data)
                                // Every tag is still tried after a failure; only the final result
                                // records it.
                                allSuccess = allSuccess && success
                                if (!success) {
                                    // Logs an error naming this scale's address.
                                    scaleContext?.log(LEVEL_ERROR, "\u53d1\u9001\u5230" + result.scaleIpAddress + " \u5931\u8d25")
                                }
                            }
                        }
                        return allSuccess
                    }
                }
                // Reached only when there was no input data to send.
                return false
            }
        }, object : ICallbackResult{
            override fun getResult(result: Result): Boolean {
                if (scaleDataJoined.size <= 0) {
                    return false
                }
                var allSuccess = true
                TWS(scaleContext).use { tws ->
                    scaleContext?.log(LEVEL_INFO, "Connecting to ${result.scaleIpAddress}")
                    if (!tws.connect(result.scaleIpAddress)) {
                        return false
                    }

                    scaleContext?.log(LEVEL_INFO, "Connected to ${result.scaleIpAddress}")

                    val listMaster = masterFactory[PROTO_TWS] as IMasterFactory?
                    for ((key, data) in scaleDataJoined) {
                        val master: IMaster? = listMaster?.createMaster(key)
                        if (master != null) {
                            // The TWS path has no deletion step, so clearBeforeCopy has no effect
                            // here.
                            val success = master.sendData(tws, data)
                            allSuccess = allSuccess && success
                            if (!success) {
                                scaleContext?.log(LEVEL_ERROR, "\u53d1\u9001\u5230" + result.scaleIpAddress + " \u5931\u8d25")
                            }
                        }
                    }
                    // true only if every tag with a known master was sent; tags without a master
                    // do not count against it.
                    return allSuccess
                }
            }
        })
    }
}
