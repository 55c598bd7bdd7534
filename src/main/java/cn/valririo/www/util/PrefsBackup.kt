/*
 * Backs up the valririo.options shared preferences and printer and product tables into per-account
 * files, using Java serialization, and restores them later. backupAll writes the preferences file,
 * then the user and label printer lists. restoreAll needs that preferences file. It restores
 * preferences except the kept and SKIP_ keys, replays each list file into its table, then reloads
 * PrintConfig from the tables. Every read goes through openBackupStream, which refuses classes
 * outside backupClassPrefixes. reloadKeptPrefs resets settings but carries the kept keys over the
 * reset.
 */
@file:JvmName("BackupUtil")

package cn.valririo.www.util

import android.content.Context
import android.content.SharedPreferences
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.vo.LocalClientPrinter
import cn.valririo.www.vo.SdkZenveFenProduct
import cn.valririo.www.vo.SdkUserLabelPrinter
import config.AppSettings as ConfigManager
import app.config.RamStatic
import app.db.NoBarcodeProductDao
import app.db.PrinterTable
import app.db.UserLabelPrinterTable
import app.db.UserPrinterTable
import settings.AppSettings
import app.settings.StoragePaths
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass
import java.util.HashMap
import log.Logger2
import app.config.PrintConfig

/**
 * Top-level paths are computed once, when this file's class is first loaded, so they use the
 * account set in RamStatic at that moment.
 */
private val spPath: String = StoragePaths.rootPath + RamStatic.valririoAccount.account + "_sp"
// 恢复备份时跳过这些 key；重置配置时保留这些 key 的值
private val keptPrefKeys = listOf(
    "account_login_time",
    "clerk_last",
    "clerk_serial",
    "demoAccount",
    "dispatch_configs",
    "firstCashierLogin",
    "industryCode",
    "last_sdkcashier",
    "LocalDeviceUid",
    "needSyncVersion",
    "newWsHost",
    "newWsPort",
    "nextQueryStartTime",
    "oldVersion",
    "osVersion",
    "sdkConfiguration",
    "push_datetime",
    "sdkUser",
    "sdkUserOption",
    "sync_accessToken",
    "sync_accessTokenExpire",
    "sync_account",
    "sync_datetime",
    "sync_isMaster",
    "sync_password",
    "sync_refreshToken",
    "sync_userId",
    "FaceDetectTotalCnt",
    "MaxSizeOfQuerySyncByEntityKeys",
    "isChildStore",
    "FaceDetectUsedCnt",
    "FaceDetectedCnt",
    "targetDensityDpi",
    "sync_accessTokenExpiresAt",
    "query_sync_datetime",
    "ImageRecognitionRemainingTimes",
    "WxInvokeToken",
    "localStockTakingPlan",
    "labelPrintTail",
    "InvoicePosNo",
    "KitchenPrintCustomer",
    "ScaleContinueMode",
    "is_need_print_barcode",
    "XmsmkWhiteListUpdateTime",
    "PostBackKey",
    "sync_refreshToken",
    "store_info",
    "store_phone",
    "sync_password",
    "store_name",
    "InvoiceBranchNo",
    "BookInvoiceNumbers",
    "InvoicePid",
    "InvoiceSequenceNumber",
    "splashUrl",
    "splashStartTime",
    "splashEndTime",
    "splashWebUrl",
    "domain",
    "lastQueueDate",
    "isNewVersion",
    "UnionPayNo",
    "worldPayLaneIDSetting",
    "worldPayTicketNumber",
    "ImageRecognitionRemainingTimes",
    "TodayMenuValue",
    "XmsmkUseTime",
    "xmsmkLimitAmount",
    "FjInvoiceCertiPath",
    "FjInvoiceCertPwd",
    "FjInvoiceCertPAC",
    "FjInvoiceTaxAuthParams",
    "localStockTakingPlan",
    "hysWeeBoPay",
    "hysWeeBoPayMasterEnable",
    "hysWeeBoPayGrabPayEnable",
    "hysWeeBoPayPayNowEnable",
    "hysWeeBoPayWechatPayEnable",
    "hysWeeBoPayAliPayEnable",
    "hysWeeBoPayEzlinkEnable",
    "hysWeeBoPaySingtelDashEnable",
    "hysWeeBoPayNetsFlashEnable"
)

/**
 * Only classes under these prefixes (the app's own, its synced entities among them) may be
 * deserialized from a backup file; anything else is rejected before it is loaded.
 */
private val backupClassPrefixes = listOf("java.lang.", "java.util.", "java.math.", "kotlin.", "cn.valririo.www.", "cn.garravan.valririo.")

/**
 * Checks every class named in the stream before it is resolved. A name outside the allowed
 * prefixes throws InvalidClassException and stops the read.
 */
private fun openBackupStream(input: InputStream): ObjectInputStream {
    return object : ObjectInputStream(input) {
        override fun resolveClass(desc: ObjectStreamClass): Class<*> {
            val name = desc.name.trimStart('[').removePrefix("L")
            if (name.length > 1 && backupClassPrefixes.none { name.startsWith(it) }) {
                throw InvalidClassException(desc.name, "unexpected class in backup file")
            }
            return super.resolveClass(desc)
        }

        /**
         * Dynamic proxy classes are never accepted.
         */
        override fun resolveProxyClass(interfaces: Array<out String>): Class<*> {
            throw InvalidClassException("proxy", "unexpected class in backup file")
        }
    }
}

private val zenveFenPath: String = StoragePaths.rootPath + RamStatic.valririoAccount.account + "_qcp"
private val labelPrinterPath: String = StoragePaths.rootPath + RamStatic.valririoAccount.account + "_lps"
private val userPrinterPath: String = StoragePaths.rootPath + RamStatic.valririoAccount.account + "_kps"
private val clientPrinterPath: String = StoragePaths.rootPath + RamStatic.valririoAccount.account + "_rps"

/**
 * Returns true only when the file could not be created. An empty list returns false without
 * touching any existing file.
 */
private fun writeListToFile(searchDatas: List<*>, path: String): Boolean {
    if (!searchDatas.isEmpty()) {
        val f = File(path)
        if (f.exists()) {
            f.delete()
        }
        // A false result here means nothing was written, and the caller reads that as a failed
        // backup.
        if (!f.createNewFile()) {
            return true
        }

        val fos = FileOutputStream(path)
        val oos = ObjectOutputStream(fos)
        oos.writeObject(searchDatas)
        oos.flush()

        oos.close()
        fos.close()
    }
    return false
}

/**
 * Returns true when the list was written or was empty. IO errors from the write propagate.
 */
fun backupUserPrinters(): Boolean {
    val searchDatas = UserPrinterTable.getInstance().queryPrinters(null, null)
    return !writeListToFile(searchDatas, userPrinterPath)
}

fun backupLabelPrinters(): Boolean {
    val searchDatas = UserLabelPrinterTable.getInstance().queryPrinters(null, null)
    return !writeListToFile(searchDatas, labelPrinterPath)
}

fun backupZenveFenProducts(): Boolean {
    val searchDatas = NoBarcodeProductDao.getInstance().queryZenveFenProducts(null, null)
    return !writeListToFile(searchDatas, zenveFenPath)
}

/**
 * Returns false if the preferences file cannot be recreated or written. The printer backups run
 * afterwards, and their results do not affect the return value.
 */
fun backupAll(): Boolean {
    val spFile = File(spPath)
    if (spFile.exists()) {
        spFile.delete()
    }
    if (!spFile.createNewFile()) return false

    if (!writePrefsToFile(spFile)) return false

    backupUserPrinters()
    backupLabelPrinters()
    return true
}

/** Deletes the backup files, so the backup is offered only once. */
fun clearBackup() {
    for (path in listOf(spPath, userPrinterPath, labelPrinterPath, clientPrinterPath, zenveFenPath)) {
        File(path).delete()
    }
}

/**
 * Only the preferences file is checked, and an empty file counts as no backup.
 */
fun hasBackupFile(): Boolean {
    val f = File(spPath)
    return f.exists() && f.isFile && f.length() > 0
}

@Suppress("UNCHECKED_CAST")
private fun restorePrefsFromFile(src: File): Boolean {
    var ois: ObjectInputStream? = null
    try {
        ois = openBackupStream(FileInputStream(src))

        val editor = ManagerApp.getInstance().getSharedPreferences("valririo.options", Context.MODE_PRIVATE).edit()
        // A stream whose top object is not a Map throws ClassCastException, which these catches do
        // not handle.
        val map = ois.readObject() as Map<String, *>
        for ((key, value) in map) {
            Logger2.debug("key = $key")
            if (keptPrefKeys.contains(key) || key.startsWith("SKIP_")) {
                continue
            }
            putPrefValue(value, editor, key)
        }
        // commit writes synchronously, so the restored values are on disk before the printer
        // tables are replayed.
        editor.commit()
        return true
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    } finally {
        ois?.let {
            try {
                it.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    return false
}

/**
 * A missing path or a directory is a no-op. If the file does not hold a List, it is skipped as
 * well. Read errors propagate to the caller after the streams are closed.
 */
fun <T> forEachInFile(path: String, filter: (T) -> Unit) {
    val userPrinterFile = File(path)
    if (!userPrinterFile.exists() || !userPrinterFile.isFile) {
        return
    }

    // step 1. original backup list
    val fis = FileInputStream(path)
    fis.use {
        val ois = openBackupStream(fis)
        @Suppress("UNCHECKED_CAST")
        val originList = ois.readObject() as? List<T>
        // step 2. filter in backup list
        if (!originList.isNullOrEmpty()) {
            originList
                .forEach(filter)
        }
        ois.close()
        fis.close()
    }
}

/**
 * Resets all and device settings, keeps the values of keptPrefKeys, marks the settings as already
 * entered, and reloads PrintConfig from the printer tables.
 */
fun reloadKeptPrefs() {
    // part1. store all kept prefs to temp datas
    val tmpKeptPrefs = HashMap<String, Any?>()
    val prefs = ManagerApp.getInstance().getSharedPreferences("valririo.options", Context.MODE_PRIVATE)
    val map = prefs.all
    for ((key, value) in map) {
        if (keptPrefKeys.contains(key)) {
            tmpKeptPrefs[key] = value
        }
    }
    ConfigManager.resetAllSettings()
    ConfigManager.resetDeviceSettings()
    // part2. write back
    val tmpPrefs = ManagerApp.getInstance().getSharedPreferences("valririo.options", Context.MODE_PRIVATE)
    val prefEdit = tmpPrefs.edit()
    // Kept values of a type putPrefValue does not handle are lost across the reset.
    for ((key, value) in tmpKeptPrefs) {
        putPrefValue(value, prefEdit, key)
    }
    prefEdit.commit()

    AppSettings.setFirstEnterSetting(false)
    // Refreshes the in-memory printer config so it matches the tables after the reset.
    PrintConfig.userPrinters = UserPrinterTable.getInstance().getAllPrinters()

    PrintConfig.userPrinter = UserPrinterTable.getInstance().defaultPrinter

    PrintConfig.labelPrinters = UserLabelPrinterTable.getInstance().queryPrinters(null, null)

    PrintConfig.clientPrinters = PrinterTable.queryPrinters(null, null)
}

fun restoreAll(): Boolean {
    if (!hasBackupFile()) return false

    if (!restorePrefsFromFile(File(spPath))) return false

    // Runs only after the preferences restore succeeded. A missing list file is skipped, but a
    // read error throws out of restoreAll before PrintConfig is refreshed.
    forEachInFile<LocalUserPrinter>(userPrinterPath) { UserPrinterTable.getInstance().savePrinter(it) }
    forEachInFile<SdkUserLabelPrinter>(labelPrinterPath) { UserLabelPrinterTable.getInstance().updatePrinter(it) }
    forEachInFile<LocalClientPrinter>(clientPrinterPath) { PrinterTable.updateIp(it) }

    // Reloads PrintConfig so the replayed rows take effect without a restart.
    PrintConfig.userPrinters = UserPrinterTable.getInstance().allPrinters
    PrintConfig.userPrinter = UserPrinterTable.getInstance().defaultPrinter
    PrintConfig.labelPrinters = UserLabelPrinterTable.getInstance().queryPrinters(null, null)
    PrintConfig.clientPrinters = PrinterTable.queryPrinters(null, null)
    return true
}

/**
 * Serializes the whole preferences map into dst. It returns true once the map is written, and
 * false after a logged open or write error.
 */
private fun writePrefsToFile(dst: File): Boolean {
    var oos: ObjectOutputStream? = null
    try {
        oos = ObjectOutputStream(FileOutputStream(dst))
        val sp = ManagerApp.getInstance().getSharedPreferences("valririo.options", Context.MODE_PRIVATE)
        oos.writeObject(sp.all)

        return true
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        if (oos != null) {
            try {
                // Flush and close run in finally. A failure here is only logged, so a true result
                // stands.
                oos.flush()
                oos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    return false
}

/**
 * Null and any type other than these five, such as a string set, write nothing for that key.
 */
private fun putPrefValue(value: Any?, prefEdit: SharedPreferences.Editor, key: String) {
    if (value is Boolean) {
        prefEdit.putBoolean(key, value)
    } else if (value is Float) {
        prefEdit.putFloat(key, value)
    } else if (value is Int) {
        prefEdit.putInt(key, value)
    } else if (value is Long) {
        prefEdit.putLong(key, value)
    } else if (value is String) {
        prefEdit.putString(key, value)
    }
}

fun clearZenveFenProducts() {
    // Inserts each product read from the zenveFen backup file into NoBarcodeProductDao. A missing
    // file does nothing.
    forEachInFile<SdkZenveFenProduct>(zenveFenPath) { NoBarcodeProductDao.getInstance().insert(it) }
}
